// Stand-in for Tencent IM's TIMMessage: a message of parts; a received one knows its sender and the
// conversation it came in.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    private String sender;
    private TIMConversation conversation;

    public TIMMessage() {
    }

    TIMMessage(TIMMessage sent, String sender, TIMConversation conversation) {
        elems.addAll(sent.elems);
        this.sender = sender;
        this.conversation = conversation;
    }

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
