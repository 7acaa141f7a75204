/*
 * Holds the check-in state as a Data object with a list of per-day Checkins and a flag telling
 * whether today is already checked. Each Checkins entry also serves as a row for a
 * BaseRecyclerViewAdapterHelper multi-item adapter, which calls getItemType to pick the layout for
 * that row.
 */
package com.elrevan.livestream.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.ArrayList;

/**
 * Response of GET checkin (check-in list).
 */
public class SignListBean extends BaseBean {
    private Data data;

    public SignListBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Declared as ArrayList rather than List, so any value passed to setCheckins must be that
         * concrete type.
         */
        private ArrayList<Checkins> checkins;
        private boolean today_checked;

        public Data() {
        }

        public ArrayList<Checkins> getCheckins() {
            return checkins;
        }

        public void setCheckins(ArrayList<Checkins> checkins) {
            this.checkins = checkins;
        }

        public boolean isToday_checked() {
            return today_checked;
        }

        public void setToday_checked(boolean today_checked) {
            this.today_checked = today_checked;
        }

        public static class Checkins implements MultiItemEntity {
            /**
             * itemType is not derived from checked or token_amount; it stays 0 unless setItemType
             * is called, so every row maps to the type-0 layout until a caller assigns a type.
             */
            private int itemType;
            private boolean checked;
            private int token_amount;

            public Checkins() {
            }

            @Override
            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public int getToken_amount() {
                return token_amount;
            }

            public void setToken_amount(int token_amount) {
                this.token_amount = token_amount;
            }
        }
    }
}
