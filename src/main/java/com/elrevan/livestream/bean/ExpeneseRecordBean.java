/*
 * Models the spending history as nested data objects: the bean holds one Data, Data holds a list
 * of Expends records, and each record carries a business code and name, a long occurred_on value,
 * an int amount and a Biz link whose OtherPeople Profile gives head and nickname. Readers descend
 * getData() and getExpends(), then go per record through getBiz().getOther_people().getProfile().
 * Every reference on that path starts out null and every number starts at 0.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET user/expends (spending history).
 */
public class ExpeneseRecordBean extends BaseBean {
    private Data data;

    public ExpeneseRecordBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stored and returned by reference; null, not empty, when never set.
         */
        private List<Expends> expends;

        public Data() {
        }

        public List<Expends> getExpends() {
            return expends;
        }

        public void setExpends(List<Expends> expends) {
            this.expends = expends;
        }

        public static class Expends {
            private int biz_code;
            private String biz_name;
            /**
             * A long, so values beyond the int range fit; its unit is not fixed by this class.
             */
            private long occurred_on;
            /**
             * An int, so only whole amounts can be held, with no fractional part.
             */
            private int amount;
            /**
             * Biz may be null for a record, so reaching a nickname needs a null check at each of
             * biz, other_people and profile.
             */
            private Biz biz;

            public Expends() {
            }

            public int getBiz_code() {
                return biz_code;
            }

            public void setBiz_code(int biz_code) {
                this.biz_code = biz_code;
            }

            public String getBiz_name() {
                return biz_name;
            }

            public void setBiz_name(String biz_name) {
                this.biz_name = biz_name;
            }

            public long getOccurred_on() {
                return occurred_on;
            }

            public void setOccurred_on(long occurred_on) {
                this.occurred_on = occurred_on;
            }

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public Biz getBiz() {
                return biz;
            }

            public void setBiz(Biz biz) {
                this.biz = biz;
            }

            public static class Biz {
                /**
                 * Unlike the OtherPeople in CallRecordBean, this one holds a Profile rather than
                 * an id.
                 */
                private OtherPeople other_people;

                public Biz() {
                }

                public OtherPeople getOther_people() {
                    return other_people;
                }

                public void setOther_people(OtherPeople other_people) {
                    this.other_people = other_people;
                }

                public static class OtherPeople {
                    private Profile profile;

                    public OtherPeople() {
                    }

                    public Profile getProfile() {
                        return profile;
                    }

                    public void setProfile(Profile profile) {
                        this.profile = profile;
                    }

                    public static class Profile {
                        private String head;
                        private String nickname;

                        public Profile() {
                        }

                        public String getHead() {
                            return head;
                        }

                        public void setHead(String head) {
                            this.head = head;
                        }

                        public String getNickname() {
                            return nickname;
                        }

                        public void setNickname(String nickname) {
                            this.nickname = nickname;
                        }
                    }
                }
            }
        }
    }
}
