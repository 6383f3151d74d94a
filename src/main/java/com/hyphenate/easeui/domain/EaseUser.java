/*
 * Plain holder for a chat user's name, id, avatar, nickname and type, with a getter and setter for
 * each field.
 */
package com.hyphenate.easeui.domain;

/**
 * 聊天用户：用户名、id、头像(地址或资源id)、昵称和类型
 */
public class EaseUser {

    private String username;
    private String id;
    private String avatar;
    private String nick;
    /**
     * Stays 0 until setType is called.
     */
    private int type;

    public EaseUser() {
    }

    /**
     * Sets only the username; id, avatar and nick stay null.
     */
    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
