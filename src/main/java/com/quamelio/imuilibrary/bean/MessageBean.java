/*
 * Carries one chat message for the chat list as plain fields that parallel the columns of the Chat
 * entity, with readAt and messageStadus in place of Chat's read and message_state, plus an extra
 * showTime. It is filled either through the fourteen-argument constructor or field by field
 * through the setters. Nothing is checked or derived, and getItemType passes isComing straight
 * through.
 */
package com.quamelio.imuilibrary.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chat message as the chat list shows it; isComing is 1 for the peer's rows and 2 for own rows,
 * and is also the adapter's item type.
 */
public class MessageBean implements MultiItemEntity {
    /**
     * Only message_id has an initial value. A bean made with the no-argument constructor therefore
     * has a non-null id, while content, file_path and mediaId stay null and every number stays 0.
     */
    private String message_id = "";
    private int ownUserId;
    private int otherUserId;
    private String content;
    private long readAt;
    private int message_type;
    private long audioTime;
    private int isComing;
    private String file_path;
    private long sendTime;
    private int messageStadus;
    private String mediaId;
    private long voiceTime;
    private int giftId;
    /**
     * showTime is not a constructor parameter, so it stays 0 until setShowTime is called; nothing
     * in this class reads it.
     */
    private int showTime;

    public MessageBean() {
    }

    /**
     * Arguments are positional in field order. readAt, audioTime, sendTime and voiceTime are all
     * long, and the user ids and giftId are all int, so swapping two of the same type compiles and
     * goes unnoticed.
     */
    public MessageBean(String message_id, int ownUserId, int otherUserId, String content, long readAt,
                       int message_type, long audioTime, int isComing, String file_path, long sendTime,
                       int messageStadus, String mediaId, long voiceTime, int giftId) {
        this.message_id = message_id;
        this.ownUserId = ownUserId;
        this.otherUserId = otherUserId;
        this.content = content;
        this.readAt = readAt;
        this.message_type = message_type;
        this.audioTime = audioTime;
        this.isComing = isComing;
        this.file_path = file_path;
        this.sendTime = sendTime;
        this.messageStadus = messageStadus;
        this.mediaId = mediaId;
        this.voiceTime = voiceTime;
        this.giftId = giftId;
    }

    @Override
    public int getItemType() {
        // The value is read on each call, so setIsComing also changes the row type the item gets
        // when it is next bound.
        return isComing;
    }

    public String getMessage_id() { return message_id; }
    public void setMessage_id(String message_id) { this.message_id = message_id; }
    public int getOwnUserId() { return ownUserId; }
    public void setOwnUserId(int ownUserId) { this.ownUserId = ownUserId; }
    public int getOtherUserId() { return otherUserId; }
    public void setOtherUserId(int otherUserId) { this.otherUserId = otherUserId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getReadAt() { return readAt; }
    public void setReadAt(long readAt) { this.readAt = readAt; }
    public int getMessage_type() { return message_type; }
    public void setMessage_type(int message_type) { this.message_type = message_type; }
    public long getAudioTime() { return audioTime; }
    public void setAudioTime(long audioTime) { this.audioTime = audioTime; }
    public int getIsComing() { return isComing; }
    public void setIsComing(int isComing) { this.isComing = isComing; }
    public String getFile_path() { return file_path; }
    public void setFile_path(String file_path) { this.file_path = file_path; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public int getMessageStadus() { return messageStadus; }
    public void setMessageStadus(int messageStadus) { this.messageStadus = messageStadus; }
    public String getMediaId() { return mediaId; }
    public void setMediaId(String mediaId) { this.mediaId = mediaId; }
    public long getVoiceTime() { return voiceTime; }
    public void setVoiceTime(long voiceTime) { this.voiceTime = voiceTime; }
    public int getGiftId() { return giftId; }
    public void setGiftId(int giftId) { this.giftId = giftId; }
    public int getShowTime() { return showTime; }
    public void setShowTime(int showTime) { this.showTime = showTime; }
}
