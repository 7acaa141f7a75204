package com.elrevan.livestream.bean;

/**
 * Socket event 105 (ask for a gift); no field is read.
 */
public class GiveGiftBean {
    public GiveGiftBean() {
    }
}
