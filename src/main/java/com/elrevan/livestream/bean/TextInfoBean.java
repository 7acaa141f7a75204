package com.elrevan.livestream.bean;

/**
 * One selectable reason in the hang-up dialog.
 */
public class TextInfoBean {
    private String name;

    public TextInfoBean() {
    }

    public TextInfoBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
