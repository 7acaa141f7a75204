package com.elrevan.livestream.bean;

/**
 * Response of POST init.
 */
public class SettingBean extends BaseBean {
    public SettingBean() {
    }
}
