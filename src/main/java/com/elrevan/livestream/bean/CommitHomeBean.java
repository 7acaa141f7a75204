/*
 * Pairs a card id with a swipe direction so the swipe can be posted later; the two-argument
 * constructor sets both at once, while the no-argument one leaves both at 0.
 */
package com.elrevan.livestream.bean;

/**
 * A swiped home card waiting to be posted (direction 1 = like).
 */
public class CommitHomeBean {
    private int id;
    private int direction;

    public CommitHomeBean() {
    }

    public CommitHomeBean(int id, int direction) {
        this.id = id;
        this.direction = direction;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
