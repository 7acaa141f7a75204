package com.elrevan.livestream.bean;

/**
 * Response of POST user/unblock; position is set by the client.
 */
public class DropBlackBean extends BaseBean {
    private int position;

    public DropBlackBean() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
