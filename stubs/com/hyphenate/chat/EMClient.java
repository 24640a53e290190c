// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose native SDK can't run here: the client entry point, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/** The chat client; there is no chat server, so login only checks its input and keeps the user. */
public class EMClient {

    /** Error code for an empty user name or password. */
    private static final int ERROR_INVALID_USER = 101;

    private static final EMClient INSTANCE = new EMClient();

    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    private EMClient() {
    }

    /** Returns the single client. */
    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Logs in as the given user; fails on an empty user name or password. */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            if (callback != null) {
                callback.onError(ERROR_INVALID_USER, "user name or password is empty");
            }
            return;
        }
        currentUser = userName;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Whether a user is logged in. */
    public boolean isConnected() {
        return currentUser != null;
    }

    /** Logs out; returns 0. */
    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    /** The logged-in user, or null. */
    String currentUser() {
        return currentUser;
    }

    /** The group manager. */
    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** The chat manager. */
    public EMChatManager chatManager() {
        return chatManager;
    }
}
