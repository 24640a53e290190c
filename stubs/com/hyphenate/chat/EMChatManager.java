// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose native SDK can't run here: the chat manager, keeping conversations in memory.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the conversations in memory, by id. */
public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    EMChatManager() {
    }

    /** Loads the conversations; they are already in memory, so this does nothing. */
    public void loadAllConversations() {
    }

    /** Returns the conversation with the id, making it if asked; else null when missing. */
    public EMConversation getConversation(String id, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** All conversations, by id, in the order they were made. */
    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }
}
