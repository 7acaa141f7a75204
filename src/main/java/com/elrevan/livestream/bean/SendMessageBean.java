package com.elrevan.livestream.bean;

/**
 * Response of POST chat/message; messageId (the local id of the message sent) is set by the client.
 */
public class SendMessageBean extends BaseBean {
    private String messageId;
    private Data data;

    public SendMessageBean() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String msg_id;

        public Data() {
        }

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }
    }
}
