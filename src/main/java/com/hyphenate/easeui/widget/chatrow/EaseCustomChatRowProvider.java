package com.hyphenate.easeui.widget.chatrow;

/**
 * Rows of the app's own message kinds; the chat has none yet, so it has no members.
 */
public interface EaseCustomChatRowProvider {
}
