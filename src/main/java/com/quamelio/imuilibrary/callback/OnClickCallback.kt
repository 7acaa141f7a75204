/*
 * Declares a single click listener that receives an integer user id.
 */
package com.quamelio.imuilibrary.callback

interface OnClickCallback {

    fun onClick(user_id:Int)
}
