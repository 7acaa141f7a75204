package com.elrevan.livestream.network.config;

/**
 * Result codes: errorCode of a bean, which is the HTTP status of a failed request (0 when the
 * server answered 2xx without one).
 */
public enum HttpCode {
    SUCCESS(0),
    UNAUTHORIZED(401),
    INSUFFICIENT(402),
    EMAIL_USE(409),
    APP_UPDATE(426);

    private final int code;

    HttpCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
