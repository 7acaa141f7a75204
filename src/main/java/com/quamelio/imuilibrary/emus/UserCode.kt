/*
 * Assigns an integer code to each user role; the values are not contiguous.
 */
package com.quamelio.imuilibrary.emus

enum class UserCode(val code: Int) {
    PERSONAL(1), ANCHOR(2),REVIEWER(7),SUPPORT(9);
}
