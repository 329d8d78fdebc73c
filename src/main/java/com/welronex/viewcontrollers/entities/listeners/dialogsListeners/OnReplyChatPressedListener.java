package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback for the reply chat option; the reply text is not passed.
 */
public interface OnReplyChatPressedListener {

    /**
     * Occurs when the reply chat option is pressed.
     */
    void onReplyChat();
}
