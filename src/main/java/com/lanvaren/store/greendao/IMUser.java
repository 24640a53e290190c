package com.lanvaren.store.greendao;

/**
 * A chat user as the chat screens show it, cached by user name.
 */
public class IMUser {

    private String username;
    private String nickname;
    private String icon;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
