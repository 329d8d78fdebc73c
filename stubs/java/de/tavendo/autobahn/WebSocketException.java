// Stand-in for Autobahn's WebSocketException (de.tavendo.autobahn is not served here): the checked
// exception WebSocketConnection.connect throws.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
