package com.elrevan.livestream.emus;

/**
 * Codes of the rights (benefits) the server grants: the first recharge offer and the VIP coin draw.
 */
public enum RightsCode {
    FIRSTTOKEN("first_token"),
    VIPDRAWTOKEN("vip_draw_token");

    private final String code;

    RightsCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
