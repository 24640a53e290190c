// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose native SDK can't run here: a conversation, known by its id.
package com.hyphenate.chat;

/** A conversation with one user. */
public class EMConversation {

    private final String id;

    public EMConversation(String id) {
        this.id = id;
    }

    /** The conversation id. */
    public String conversationId() {
        return id;
    }
}
