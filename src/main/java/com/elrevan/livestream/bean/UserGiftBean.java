/*
 * Holds one page of the gift list: gid records which list the caller asked for, and Data holds the
 * Gifts entries that came back for it. Each Gifts entry keeps an id, a name, a current and an
 * original price, and the display fields giftIcon and svagaPath.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET gift/list; gid is set by the client (1 = popular, 2 = VIP).
 */
public class UserGiftBean extends BaseBean {
    /**
     * gid is stored as given, so values other than the two documented ones are kept without
     * complaint; it reads 0 when unset.
     */
    private int gid;
    private Data data;

    public UserGiftBean() {
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Gifts> gifts;

        public Data() {
        }

        public List<Gifts> getGifts() {
            return gifts;
        }

        public void setGifts(List<Gifts> gifts) {
            this.gifts = gifts;
        }

        public static class Gifts {
            private int id;
            private String name;
            /**
             * Here price and original_price are ints, unlike the String prices in the store beans;
             * price 80 with original_price 100 stays as two separate numbers, and any discount
             * must be computed by the caller.
             */
            private int price;
            private int original_price;
            private int giftIcon;
            private String svagaPath;

            public Gifts() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(int original_price) {
                this.original_price = original_price;
            }

            public int getGiftIcon() {
                return giftIcon;
            }

            public void setGiftIcon(int giftIcon) {
                this.giftIcon = giftIcon;
            }

            public String getSvagaPath() {
                return svagaPath;
            }

            public void setSvagaPath(String svagaPath) {
                this.svagaPath = svagaPath;
            }
        }
    }
}
