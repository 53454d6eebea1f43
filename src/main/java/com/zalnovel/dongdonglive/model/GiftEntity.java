/*
 * Holds one gift message. The constructor takes all eleven values at once, and getters expose most
 * of them to the code that shows the gift. Only isLocalGift can change afterwards.
 */
package com.zalnovel.dongdonglive.model;

/**
 * A gift message of a live room (code 6). isLocalGift "1" marks the copy played on the sender's
 * own screen; isContinuousDot "1" a batched gift, whose giftCount adds up per sender.
 */
public class GiftEntity {

    private int code;
    private int animationType;
    private int level;
    private String avatar;
    private String sendName;
    private String userId;
    private String giftName;
    private String giftIcon;
    /**
     * Text, not a number: adding counts needs a parse first, e.g. "3" and "2" give 5 only after
     * Integer.parseInt.
     */
    private String giftCount;
    /**
     * The flags are strings, so test them with "1".equals(flag); == would compare identity.
     */
    private String isLocalGift;
    private String isContinuousDot;

    /**
     * Arguments follow the field order. Several String parameters sit side by side, so swapping
     * two of them, e.g. giftName and giftIcon, still compiles.
     */
    public GiftEntity(int code, int animationType, int level, String avatar, String sendName, String userId,
                      String giftName, String giftIcon, String giftCount, String isLocalGift, String isContinuousDot) {
        this.code = code;
        this.animationType = animationType;
        this.level = level;
        this.avatar = avatar;
        this.sendName = sendName;
        this.userId = userId;
        this.giftName = giftName;
        this.giftIcon = giftIcon;
        this.giftCount = giftCount;
        this.isLocalGift = isLocalGift;
        this.isContinuousDot = isContinuousDot;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSendName() {
        return sendName;
    }

    public String getUserId() {
        return userId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public String getGiftCount() {
        return giftCount;
    }

    /**
     * The only field that can change after construction.
     */
    public void setIsLocalGift(String isLocalGift) {
        this.isLocalGift = isLocalGift;
    }

    public String getIsContinuousDot() {
        return isContinuousDot;
    }
}
