/*
 * Holds the parsed rights result as a tree: the bean owns one Data, Data owns a list of Rights,
 * each Rights holds one Right, and each Right holds one Desc with the token offer. Callers walk
 * getData().getRights().get(i).getRight().getDesc() and must check each link for null, since no
 * constructor here fills any of them. Every getter returns the stored reference, so a list taken
 * from getRights is the same list the bean holds, and edits to it change the bean.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET right (rights and interests).
 */
public class SecondRechargeBean extends BaseBean {
    private Data data;

    public SecondRechargeBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Rights> rights;

        public Data() {
        }

        public List<Rights> getRights() {
            return rights;
        }

        public void setRights(List<Rights> rights) {
            this.rights = rights;
        }

        public static class Rights {
            private int id;
            /**
             * available_at and expired_at are longs that read 0 when never set; the class applies
             * no unit or range check to them.
             */
            private long available_at;
            private long expired_at;
            private boolean is_used;
            private Right right;

            public Rights() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public long getAvailable_at() {
                return available_at;
            }

            public void setAvailable_at(long available_at) {
                this.available_at = available_at;
            }

            public long getExpired_at() {
                return expired_at;
            }

            public void setExpired_at(long expired_at) {
                this.expired_at = expired_at;
            }

            /**
             * isIs_used and getIs_used both read the same field, so they return the same value;
             * changing one body without the other would make them disagree.
             */
            public boolean isIs_used() {
                return is_used;
            }

            // Named getIs_used so that Kotlin callers can use the property `is_used`.
            public boolean getIs_used() {
                return is_used;
            }

            public void setIs_used(boolean is_used) {
                this.is_used = is_used;
            }

            public Right getRight() {
                return right;
            }

            public void setRight(Right right) {
                this.right = right;
            }

            /**
             * Right pairs a code string with its Desc, and either can be null when not set.
             */
            public static class Right {
                private String code;
                private Desc desc;

                public Right() {
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public Desc getDesc() {
                    return desc;
                }

                public void setDesc(Desc desc) {
                    this.desc = desc;
                }

                public static class Desc {
                    private String token_code;
                    private int token_amount;
                    /**
                     * price is kept as a String while the token amounts are ints, so any
                     * arithmetic on the price needs the caller to parse it first.
                     */
                    private String price;
                    /**
                     * original_token_amount sits beside token_amount with the same int type; a
                     * Desc with token_amount 120 and original_token_amount 100 keeps both numbers
                     * unchanged, and nothing here compares or derives one from the other.
                     */
                    private int original_token_amount;

                    public Desc() {
                    }

                    public String getToken_code() {
                        return token_code;
                    }

                    public void setToken_code(String token_code) {
                        this.token_code = token_code;
                    }

                    public int getToken_amount() {
                        return token_amount;
                    }

                    public void setToken_amount(int token_amount) {
                        this.token_amount = token_amount;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public void setPrice(String price) {
                        this.price = price;
                    }

                    public int getOriginal_token_amount() {
                        return original_token_amount;
                    }

                    public void setOriginal_token_amount(int original_token_amount) {
                        this.original_token_amount = original_token_amount;
                    }
                }
            }
        }
    }
}
