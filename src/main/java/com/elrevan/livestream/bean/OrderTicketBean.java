/*
 * Holds a list of pending receipts for local storage: each SmallTicket records an int user_id and
 * gid and the String receipt and code. The no-argument constructor leaves smallTicket null, so a
 * caller must call setSmallTicket with a list before adding to getSmallTicket().
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Pending purchase receipts, stored as JSON in AppPreferences.rechargeSmallTicket.
 */
public class OrderTicketBean {
    /**
     * Returned by reference, so adding or removing through getSmallTicket() changes this bean
     * directly.
     */
    private List<SmallTicket> smallTicket;

    public OrderTicketBean() {
    }

    public List<SmallTicket> getSmallTicket() {
        return smallTicket;
    }

    public void setSmallTicket(List<SmallTicket> smallTicket) {
        this.smallTicket = smallTicket;
    }

    public static class SmallTicket {
        private int user_id;
        private String receipt;
        private String code;
        private int gid;

        public SmallTicket() {
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getReceipt() {
            return receipt;
        }

        public void setReceipt(String receipt) {
            this.receipt = receipt;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }
    }
}
