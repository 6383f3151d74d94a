package cn.melvirio.partymall.dialog;

/**
 * 猜性别年龄的弹窗：会员中心只声明了它，猜测改由DefaultHintDialog显示，故不含成员
 */
public class GuessUserSexDialog {
}
