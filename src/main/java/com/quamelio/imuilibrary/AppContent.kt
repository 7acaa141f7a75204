/*
 * Holds the file name under which DBHelper builds the Room database.
 */
package com.quamelio.imuilibrary

object AppContent{

    const val dbName = "Message.db"

}
