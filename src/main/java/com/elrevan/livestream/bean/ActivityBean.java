package com.elrevan.livestream.bean;

/**
 * Response of POST activity/apply.
 */
public class ActivityBean extends BaseBean {
    public ActivityBean() {
    }
}
