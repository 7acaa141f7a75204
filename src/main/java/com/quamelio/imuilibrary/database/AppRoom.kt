/*
 * Declares the Room database at schema version 2, with Chat and User entity tables and one DAO for
 * each. DBHelper builds it and registers the migration from version 1 to version 2.
 */
package com.quamelio.imuilibrary.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.quamelio.imuilibrary.database.dao.ChatDao
import com.quamelio.imuilibrary.database.dao.UserDao
import com.quamelio.imuilibrary.database.entity.Chat
import com.quamelio.imuilibrary.database.entity.User

@Database(entities = [Chat::class, User::class], version = 2)
abstract class AppRoom : RoomDatabase() {
    abstract fun messageDao(): ChatDao

    abstract fun userDao(): UserDao
}
