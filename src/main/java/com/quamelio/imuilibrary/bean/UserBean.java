/*
 * Holds one row of the recent-conversations list: who the partner is (userId, nickName, headUrl,
 * role, onlineStadus) and a summary of the latest exchange (content, sendTime, read, messageType,
 * isCall). Values come in through the ten-argument constructor or the setters and are stored as
 * given, with no checks and no derived fields.
 */
package com.quamelio.imuilibrary.bean;

/**
 * A conversation partner as the recent list shows it, the same fields as the Room user row.
 */
public class UserBean {
    private String headUrl;
    private int userId;
    private String nickName;
    private int onlineStadus;
    private String content;
    private long sendTime;
    private int read;
    private int role;
    private int messageType;
    private int isCall;

    /**
     * Leaves headUrl, nickName and content null and every number 0 until the setters run.
     */
    public UserBean() {
    }

    /**
     * The last four parameters are all int, so passing read, role, messageType and isCall in the
     * wrong order compiles without complaint; sendTime is the only long.
     */
    public UserBean(String headUrl, int userId, String nickName, int onlineStadus, String content,
                    long sendTime, int read, int role, int messageType, int isCall) {
        this.headUrl = headUrl;
        this.userId = userId;
        this.nickName = nickName;
        this.onlineStadus = onlineStadus;
        this.content = content;
        this.sendTime = sendTime;
        this.read = read;
        this.role = role;
        this.messageType = messageType;
        this.isCall = isCall;
    }

    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public int getOnlineStadus() { return onlineStadus; }
    public void setOnlineStadus(int onlineStadus) { this.onlineStadus = onlineStadus; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public int getRead() { return read; }
    public void setRead(int read) { this.read = read; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public int getIsCall() { return isCall; }
    public void setIsCall(int isCall) { this.isCall = isCall; }
}
