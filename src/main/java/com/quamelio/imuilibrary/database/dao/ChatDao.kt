/*
 * Room data access for the chat table: it loads the conversation between two users, inserts or
 * deletes whole Chat rows, and rewrites single columns of rows matched by message_id. Only the
 * conversation query and updateMessage suspend.
 */
package com.quamelio.imuilibrary.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quamelio.imuilibrary.database.entity.Chat

@Dao
interface ChatDao {

    /**
     * Matches messages sent in either direction between the two users and returns at most the 99
     * newest, newest first.
     */
    @Query("select * from chat where (sendUserId == :otherUserId and receiveUserId == :ownUserId) or (receiveUserId == :otherUserId and sendUserId == :ownUserId) order by sendTime desc limit 99")
    suspend fun getMessages(otherUserId: Int, ownUserId: Int): MutableList<Chat>

    @Query("select * from chat where message_id = :message_id")
    fun getMessages(message_id: String): MutableList<Chat>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessage(chat: Chat)

    @Query("update chat set file_path = :filePath where message_id = :message_id")
    fun updateFilePath(filePath:String,message_id:String)

    @Delete
    fun deleteMessage(chat: Chat)

    @Query("select * from chat where receiveUserId = :ownUserId group by sendUserId")
    fun getAllMessages(ownUserId: Int):MutableList<Chat>

    @Query("update chat set isRead = :read  where message_id = :message_id")
    fun updateRead(message_id: String,read:Long)

    @Query("update chat set tag = :messageStadus  where message_id = :messageId")
    fun updateMessageStadus(messageId:String,messageStadus:Int)

    /**
     * Moves a row from one message id to another and resets its tag to 0 in a single statement.
     */
    @Query("update chat set message_id = :new_message_id,tag = 0 where message_id = :old_message_id")
    suspend fun updateMessage(old_message_id:String,new_message_id:String)
}
