// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose native SDK can't run here: the chat manager, keeping conversations in memory.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps each user's conversations in memory, by id. */
public class EMChatManager {

    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<String, Map<String, EMConversation>>();

    EMChatManager() {
    }

    /** Loads the conversations; they are already in memory, so this does nothing. */
    public void loadAllConversations() {
    }

    /** Returns the logged-in user's conversation with the id, making it if asked; else null when missing. */
    public EMConversation getConversation(String id, boolean createIfNotExists) {
        Map<String, EMConversation> conversations = getAllConversations();
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** The logged-in user's conversations, by id, in the order they were made. */
    public Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().currentUser();
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }
}
