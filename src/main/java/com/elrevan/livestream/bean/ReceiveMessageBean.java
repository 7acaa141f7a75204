/*
 * Holds a page of chat messages plus two client-side long values, startTime and currentTime, on
 * the outer bean. Data wraps a messages list, and each Messages entry has a String msg_id, int
 * sender_id and to, long sent_at and read_at, and a Content. Content carries text, url, media_id
 * and gift_id side by side with an int type, so any field not filled for a given message stays
 * null or 0.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET chat/message/list; startTime and currentTime are set by the client.
 */
public class ReceiveMessageBean extends BaseBean {
    /**
     * Both times live outside Data, so replacing data with setData keeps them; each reads 0 until
     * its setter is called.
     */
    private long startTime;
    private long currentTime;
    private Data data;

    public ReceiveMessageBean() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Null when never set; the stored list is returned as is, so sorting or filtering it in
         * place changes this bean.
         */
        private List<Messages> messages;

        public Data() {
        }

        public List<Messages> getMessages() {
            return messages;
        }

        public void setMessages(List<Messages> messages) {
            this.messages = messages;
        }

        public static class Messages {
            /**
             * A String id, so comparisons between messages need equals, not ==.
             */
            private String msg_id;
            private int sender_id;
            /**
             * Both are ints, like the int ids in the other beans, so they compare with == against
             * those ids.
             */
            private int to;
            private long sent_at;
            /**
             * read_at is a primitive long, so it cannot be null; an absent value reads 0.
             */
            private long read_at;
            private Content content;

            public Messages() {
            }

            public String getMsg_id() {
                return msg_id;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }

            public int getSender_id() {
                return sender_id;
            }

            public void setSender_id(int sender_id) {
                this.sender_id = sender_id;
            }

            public int getTo() {
                return to;
            }

            public void setTo(int to) {
                this.to = to;
            }

            public long getSent_at() {
                return sent_at;
            }

            public void setSent_at(long sent_at) {
                this.sent_at = sent_at;
            }

            public long getRead_at() {
                return read_at;
            }

            public void setRead_at(long read_at) {
                this.read_at = read_at;
            }

            public Content getContent() {
                return content;
            }

            public void setContent(Content content) {
                this.content = content;
            }

            public static class Content {
                private String text;
                /**
                 * A raw int with no named values here; the other Content fields are independent of
                 * it and may each be unset.
                 */
                private int type;
                private String url;
                private String media_id;
                /**
                 * An int, unlike media_id, which is a String, so the two ids are compared in
                 * different ways.
                 */
                private int gift_id;

                public Content() {
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getMedia_id() {
                    return media_id;
                }

                public void setMedia_id(String media_id) {
                    this.media_id = media_id;
                }

                public int getGift_id() {
                    return gift_id;
                }

                public void setGift_id(int gift_id) {
                    this.gift_id = gift_id;
                }
            }
        }
    }
}
