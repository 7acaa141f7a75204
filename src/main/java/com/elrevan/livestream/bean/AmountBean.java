package com.elrevan.livestream.bean;

/**
 * Response of GET user/token (token amount).
 */
public class AmountBean extends BaseBean {
    public AmountBean() {
    }
}
