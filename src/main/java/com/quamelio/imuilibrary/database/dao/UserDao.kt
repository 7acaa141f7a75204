/*
 * Room data access for the user table, keyed by user_id: it reads, inserts, replaces and deletes
 * whole rows, and can change the is_call and read columns alone without rewriting the row. Only
 * getUserInfos suspends.
 */
package com.quamelio.imuilibrary.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quamelio.imuilibrary.database.entity.User

@Dao
interface UserDao {

    @Query("select * from user where user_id = :user_id")
    fun getUserInfo(user_id:Int):User

    @Query("select * from user")
    suspend fun getUserInfos():MutableList<User>

    /**
     * An already stored user_id is replaced, so a new summary updates the row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: User)

    @Query("update user set is_call = :is_call where user_id = :user_id")
    fun updateCallMiss(user_id: Int,is_call:Int)

    @Delete
    fun deleteUser(user: User)

    @Query("update user set read = :read where user_id = :user_id")
    fun updateRead(user_id: Int,read:Int)
}
