// Stand-in for Tencent IM's TIMConversationType: a one-to-one or a group conversation.
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group
}
