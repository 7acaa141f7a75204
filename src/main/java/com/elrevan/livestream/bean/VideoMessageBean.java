/*
 * Carries one chat message in the live room with sender details, text, receiver, send time and
 * type fields. The full constructor sets all eleven fields in declaration order, while only
 * senderid, sendernickname, message, messagetype and isComing have getters and setters here.
 */
package com.elrevan.livestream.bean;

/**
 * RTM peer message in the live room, sent and received as JSON text (isComing: 1 = incoming, 2 = own).
 */
public class VideoMessageBean {
    private String senderid;
    private int sendergender;
    private int senderage;
    private String sendercover;
    private String sendernickname;
    private String message;
    private String receiverid;
    /**
     * sendtime is a double, not a long, so a time passed in keeps whatever fraction the caller
     * supplies.
     */
    private double sendtime;
    private int messagetype;
    private int senderrole;
    private int isComing;

    public VideoMessageBean() {
    }

    /**
     * Arguments are positional and several neighbours share a type, such as sendergender and
     * senderage, or messagetype, senderrole and isComing, so swapping two of them still compiles
     * and silently stores the wrong values.
     */
    public VideoMessageBean(String senderid, int sendergender, int senderage, String sendercover, String sendernickname, String message, String receiverid, double sendtime, int messagetype, int senderrole, int isComing) {
        this.senderid = senderid;
        this.sendergender = sendergender;
        this.senderage = senderage;
        this.sendercover = sendercover;
        this.sendernickname = sendernickname;
        this.message = message;
        this.receiverid = receiverid;
        this.sendtime = sendtime;
        this.messagetype = messagetype;
        this.senderrole = senderrole;
        this.isComing = isComing;
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getSendernickname() {
        return sendernickname;
    }

    public void setSendernickname(String sendernickname) {
        this.sendernickname = sendernickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public int getIsComing() {
        return isComing;
    }

    public void setIsComing(int isComing) {
        this.isComing = isComing;
    }
}
