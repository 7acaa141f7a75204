/*
 * Carries the state of one gift sent in a call, filled through the setters; each getter hands back
 * exactly the last value set, or 0 or null when nothing was set.
 */
package com.elrevan.livestream.bean;

/**
 * Response of POST call/gift; every field is set by the client.
 */
public class SendGiftBean extends BaseBean {
    private int id;
    private int giftIcon;
    private String giftName;
    private String svagaPath;

    public SendGiftBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(int giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getSvagaPath() {
        return svagaPath;
    }

    public void setSvagaPath(String svagaPath) {
        this.svagaPath = svagaPath;
    }
}
