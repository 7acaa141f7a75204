/*
 * Wraps the hang-up event's Data, whose single int call_id reads 0 until set; it has the same int
 * type as NewCallBean.Data.call_id, so the two compare directly.
 */
package com.elrevan.livestream.bean;

/**
 * Socket event 103 (call hung up).
 */
public class HangUpBean {
    private Data data;

    public HangUpBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int call_id;

        public Data() {
        }

        public int getCall_id() {
            return call_id;
        }

        public void setCall_id(int call_id) {
            this.call_id = call_id;
        }
    }
}
