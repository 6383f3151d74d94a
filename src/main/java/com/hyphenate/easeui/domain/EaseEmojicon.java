package com.hyphenate.easeui.domain;

/**
 * A big expression of the input menu; the chat's menu offers none yet, so it has no members.
 */
public class EaseEmojicon {
}
