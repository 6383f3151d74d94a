package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's custom element: a description of its kind and its data. */
public class TIMCustomElem extends TIMElem {
    private String desc;
    private byte[] data;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
