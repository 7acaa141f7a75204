/*
 * Holds a call event as a Serializable tree: the bean wraps Data with an int direction, call_id
 * and type, and an OtherPeople holding an int id and a Profile with head, nickname and an int
 * gender. Every nested class implements Serializable as well, so the whole object can be written
 * with Java serialization only while each level keeps implementing it.
 */
package com.elrevan.livestream.bean;

import java.io.Serializable;

/**
 * Socket event 101 (new incoming or outgoing call).
 */
public class NewCallBean implements Serializable {
    /**
     * Java serialization also writes this field's object, so Data must stay Serializable; a nested
     * type that is not Serializable would make writing fail with NotSerializableException.
     */
    private Data data;

    public NewCallBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared on any of these classes, so the runtime computes one from
     * each class's shape, and changing fields can make previously written objects unreadable.
     */
    public static class Data implements Serializable {
        /**
         * Raw ints with no named values here; direction and type are not interpreted by this
         * class.
         */
        private int direction;
        private int call_id;
        private int type;
        private OtherPeople other_people;

        public Data() {
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getCall_id() {
            return call_id;
        }

        public void setCall_id(int call_id) {
            this.call_id = call_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public OtherPeople getOther_people() {
            return other_people;
        }

        public void setOther_people(OtherPeople other_people) {
            this.other_people = other_people;
        }

        public static class OtherPeople implements Serializable {
            private int id;
            private Profile profile;

            public OtherPeople() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Profile getProfile() {
                return profile;
            }

            public void setProfile(Profile profile) {
                this.profile = profile;
            }

            public static class Profile implements Serializable {
                private String head;
                private String nickname;
                private int gender;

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

                public int getGender() {
                    return gender;
                }

                public void setGender(int gender) {
                    this.gender = gender;
                }
            }
        }
    }
}
