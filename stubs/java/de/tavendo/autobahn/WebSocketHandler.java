// Stand-in for Autobahn's WebSocketHandler (de.tavendo.autobahn is not served here): the callbacks
// WebSocketConnection calls on the main thread; subclasses override the ones they need.
package de.tavendo.autobahn;

public class WebSocketHandler {

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
