package com.elrevan.livestream.bean;

/**
 * Response of POST user/token (purchase commit); every field is set by the client.
 */
public class RechargeMoneyBean extends BaseBean {
    private int gid;
    private String code;
    private String receipt;
    private boolean saveEvent;
    private boolean repeat;

    public RechargeMoneyBean() {
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public boolean isSaveEvent() {
        return saveEvent;
    }

    // Named getSaveEvent so that Kotlin callers can use the property `saveEvent`.
    public boolean getSaveEvent() {
        return saveEvent;
    }

    public void setSaveEvent(boolean saveEvent) {
        this.saveEvent = saveEvent;
    }

    public boolean isRepeat() {
        return repeat;
    }

    // Named getRepeat so that Kotlin callers can use the property `repeat`.
    public boolean getRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
