package com.elrevan.livestream.bean;

/**
 * Fields shared by every server response; errorCode is set by the client (0, HTTP status or 2333333).
 */
public class BaseBean {
    private int errorCode;
    private String message;

    public BaseBean() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
