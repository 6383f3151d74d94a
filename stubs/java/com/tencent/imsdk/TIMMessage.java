package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent IM SDK's message: its elements, its sender and whether it is the user's own. */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String sender;
    boolean self;

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }
}
