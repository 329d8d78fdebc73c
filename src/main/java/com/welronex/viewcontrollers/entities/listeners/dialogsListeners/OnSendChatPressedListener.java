package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback that passes on the chat message text to be sent.
 */
public interface OnSendChatPressedListener {

    /**
     * Occurs when a chat message is to be sent.
     */
    void onSendChat(String message);
}
