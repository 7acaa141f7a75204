package com.elrevan.livestream.bean;

/**
 * Response of POST call (start a call); only errorCode/message are read.
 */
public class CallBean extends BaseBean {
    public CallBean() {
    }
}
