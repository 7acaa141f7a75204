/*
 * Stores incoming messages through DBHelper, and offers a call that empties every database table
 * rather than closing anything.
 */
package com.quamelio.imuilibrary

import com.quamelio.imuilibrary.bean.MessageBean
import com.quamelio.imuilibrary.database.DBHelper

object RecieveMessageController{


    suspend fun doMessage(message: MessageBean) {

            DBHelper.saveMessage(message)

    }
    fun closeBd() {

        DBHelper.clearAllDB()

    }
}
