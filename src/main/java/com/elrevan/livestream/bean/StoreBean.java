/*
 * Models the coin store as groups: Data holds a list of Tokens, each Tokens has a gid and its own
 * list of Items, and each Items is one purchasable entry with code, price and token amounts. A
 * caller looking for an entry walks getTokens, picks the group by gid and then scans its items;
 * nothing here indexes or sorts either level. Getters return the held lists themselves, so edits
 * through them change the bean.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET token/list (coin store).
 */
public class StoreBean extends BaseBean {
    private Data data;

    public StoreBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Tokens> tokens;

        public Data() {
        }

        public List<Tokens> getTokens() {
            return tokens;
        }

        public void setTokens(List<Tokens> tokens) {
            this.tokens = tokens;
        }

        public static class Tokens {
            /**
             * gid labels one group of items; nothing here rejects duplicates, so two groups may
             * share a gid.
             */
            private int gid;
            private List<Items> items;

            public Tokens() {
            }

            public int getGid() {
                return gid;
            }

            public void setGid(int gid) {
                this.gid = gid;
            }

            public List<Items> getItems() {
                return items;
            }

            public void setItems(List<Items> items) {
                this.items = items;
            }

            public static class Items {
                private int id;
                private String code;
                /**
                 * type is a plain int with no constants defined here, and it reads 0 when unset.
                 */
                private int type;
                private String name;
                /**
                 * price is a String while token_amount and original_token_amount are ints; an item
                 * with price "0.99" and 100 tokens keeps the price as the text given, and any
                 * numeric use needs the caller to parse it.
                 */
                private String price;
                private int token_amount;
                private int original_token_amount;
                /**
                 * icon is an int and showPopular a boolean; neither is derived from the other
                 * fields, and they default to 0 and false when nothing sets them.
                 */
                private int icon;
                private boolean showPopular;

                public Items() {
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public int getToken_amount() {
                    return token_amount;
                }

                public void setToken_amount(int token_amount) {
                    this.token_amount = token_amount;
                }

                public int getOriginal_token_amount() {
                    return original_token_amount;
                }

                public void setOriginal_token_amount(int original_token_amount) {
                    this.original_token_amount = original_token_amount;
                }

                public int getIcon() {
                    return icon;
                }

                public void setIcon(int icon) {
                    this.icon = icon;
                }

                public boolean isShowPopular() {
                    return showPopular;
                }

                public void setShowPopular(boolean showPopular) {
                    this.showPopular = showPopular;
                }
            }
        }
    }
}
