package com.quamelio.imuilibrary.bean;

/**
 * A gift the chat can show; giftIcon is the drawable MessageGiftController picks for giftId.
 */
public class GiftBean {
    private int giftId;
    private String giftName;
    private int giftIcon;

    public GiftBean(int giftId, String giftName, int giftIcon) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftIcon = giftIcon;
    }

    public int getGiftId() { return giftId; }
    public String getGiftName() { return giftName; }
    public int getGiftIcon() { return giftIcon; }
    public void setGiftIcon(int giftIcon) { this.giftIcon = giftIcon; }
}
