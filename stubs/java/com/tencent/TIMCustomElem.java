// Stand-in for Tencent IM's TIMCustomElem: an app-defined part of a message (a command).
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
