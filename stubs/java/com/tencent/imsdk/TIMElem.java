package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's message element: a message holds one or more of its kinds. */
public abstract class TIMElem {
}
