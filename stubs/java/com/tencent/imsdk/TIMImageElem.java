package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's image element: the image file's local path. */
public class TIMImageElem extends TIMElem {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
