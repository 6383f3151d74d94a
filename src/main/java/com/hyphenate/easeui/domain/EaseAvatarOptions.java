/*
 * Holds the avatar shape value as given, with no range check.
 */
package com.hyphenate.easeui.domain;

/**
 * 头像样式：avatarShape为1时显示圆形头像
 */
public class EaseAvatarOptions {

    private int avatarShape;

    public void setAvatarShape(int avatarShape) {
        this.avatarShape = avatarShape;
    }
}
