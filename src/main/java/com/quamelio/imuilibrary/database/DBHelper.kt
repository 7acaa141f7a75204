/*
 * Converts message and user beans to and from Room entities, and sends every read and write
 * through one lazily built database. initApplication must be called first. Until a context is
 * stored, getRoom yields null: writes do nothing, getUserInfo returns null and the list reads
 * return empty lists. All callers share the same cached AppRoom, which is rebuilt whenever it has
 * been closed. Each message row is copied field by field into a MessageBean in three
 * near-identical loops, so a new column has to be added to saveMessage, deleteMessage and all
 * three loops.
 */
package com.quamelio.imuilibrary.database

import android.app.Application
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.quamelio.imuilibrary.AppContent
import com.quamelio.imuilibrary.bean.MessageBean
import com.quamelio.imuilibrary.bean.UserBean
import com.quamelio.imuilibrary.database.entity.Chat
import com.quamelio.imuilibrary.database.entity.User

object DBHelper {
    /**
     * Application context used to build the database; it stays null until initApplication runs,
     * and that gates every other call.
     */
    private var context: Application? = null
    fun initApplication(context: Application) {
        this.context = context
    }

    /**
     * Upgrading from version 1 to 2 runs only these two deletes, so rows in the message and user
     * tables are discarded, not carried over.
     */
    private val migration1To2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("delete from message")
            database.execSQL("delete from user")
        }
    }

    /**
     * Cached instance shared by all methods; getRoom replaces it when it is null or closed.
     */
    private var room: AppRoom? = null

    // Builds the database instance and keeps it until it is closed (ChatFragment closes it at
    // destroy); returns null until initApplication is called
    fun getRoom(): AppRoom? =
        this.context?.let {
            // The check `!= true` covers both a null room and a closed one. For example, once the
            // instance has been closed, isOpen is false and the next call builds a fresh instance
            // over the same file.
            if (room?.isOpen != true) {
              // Main-thread queries are allowed here, which lets the non-suspend methods below be
              // called from the UI thread.
              room = Room.databaseBuilder(it, AppRoom::class.java, AppContent.dbName)
                    .allowMainThreadQueries()
                    .addMigrations(migration1To2)
                    .build()
            }
            // Non-null here, because the branch above has either just assigned it or found it
            // open.
            room!!
        }



    suspend fun saveMessage(message: MessageBean) {
        // Copies fourteen bean fields positionally into Chat, so their order must match Chat's
        // constructor; otherUserId goes before ownUserId.
        val chat =Chat(
            message.message_id,
            message.content,
            message.readAt,
            message.message_type,
            message.audioTime,
            message.isComing,
            message.otherUserId,
            message.ownUserId,
            message.file_path,
            message.messageStadus,
            message.sendTime,
            message.mediaId,
            message.voiceTime,
            message.giftId
        )
        println("===================>messageStadus:${message.messageStadus}")
        // Skipped without error when no context has been set.
        this@DBHelper.getRoom()?.messageDao()?.insertMessage(chat)
    }

    suspend fun updateMessageId(old_message_id:String,new_message_id:String) {
        this@DBHelper.getRoom()?.messageDao()?.updateMessage(old_message_id,new_message_id)
    }

    fun updateFilePath(filePath: String,message_id:String){
        this@DBHelper.getRoom()?.messageDao()?.updateFilePath(filePath,message_id)

    }

    fun updateMessageStadus(message_id:String,message_stadus:Int){
        println("===================>message_id:$message_id============$message_stadus")


        this@DBHelper.getRoom()?.messageDao()?.updateMessageStadus(message_id,message_stadus)

    }

    fun deleteMessage(message: MessageBean) {
        // Builds a full Chat from the bean in the same field order as saveMessage, and hands that
        // entity to the DAO delete.
        val chat=Chat(
            message.message_id,
            message.content,
            message.readAt,
            message.message_type,
            message.audioTime,
            message.isComing,
            message.otherUserId,
            message.ownUserId,
            message.file_path,
            message.messageStadus,
            message.sendTime,
            message.mediaId,
            message.voiceTime,
            message.giftId
        )
        println("===================>deleteMessageStadus:${message.messageStadus}")
        this@DBHelper.getRoom()?.messageDao()?.deleteMessage(chat)
    }

    suspend fun getChatMessages(ownUserId: Int, otherUserId: Int): List<MessageBean>? {
        try {
            // The DAO receives otherUserId first and ownUserId second, the reverse of this
            // method's parameter order.
            val result= this@DBHelper.getRoom()?.messageDao()?.getMessages(otherUserId, ownUserId)
            val messageBeans = ArrayList<MessageBean>()
            result?.forEach { chat ->
                val message = MessageBean()
                message.message_id = chat.message_id
                message.ownUserId = chat.own_user_id
                message.otherUserId = chat.other_user_id
                message.content = chat.content
                message.readAt = chat.read
                message.message_type = chat.message_type
                // audio_time, sendTime and voiceTime are forced non-null. A row holding null in
                // any of them throws, and the catch then returns null for the whole call rather
                // than a partial list.
                message.audioTime = chat.audio_time!!
                message.isComing = chat.is_coming
                message.file_path = chat.file_path
                message.sendTime = chat.sendTime!!
                message.messageStadus = chat.message_state
                message.mediaId = chat.mediaId
                message.voiceTime = chat.voiceTime!!
                message.giftId = chat.giftId
                messageBeans.add(message)
            }
            return messageBeans
        } catch (e: Exception) {
            return null
        }
    }



    /**
     * Uses the same mapping as the method above, but selects rows by a message id instead of a
     * user pair. It is not suspend, so it runs on the calling thread.
     */
    fun getChatMessages(message_id: String): List<MessageBean>? {
        try {
            val result = this@DBHelper.getRoom()?.messageDao()?.getMessages(message_id)
            val messageBeans = ArrayList<MessageBean>()
            result?.forEach { chat ->
                val message = MessageBean()
                message.message_id= chat.message_id
                message.ownUserId = chat.own_user_id
                message.otherUserId = chat.other_user_id
                message.content = chat.content
                message.readAt = chat.read
                message.message_type = chat.message_type
                message.audioTime = chat.audio_time!!
                message.isComing = chat.is_coming
                message.file_path = chat.file_path
                message.sendTime = chat.sendTime!!
                message.messageStadus = chat.message_state
                message.mediaId = chat.mediaId
                message.voiceTime = chat.voiceTime!!
                message.giftId = chat.giftId
                messageBeans.add(message)
            }
            return messageBeans
        } catch (e: Exception) {
            return null
        }
    }



    /**
     * Unlike both getChatMessages variants, this has no try block, so a null audio_time, sendTime
     * or voiceTime throws to the caller. With no room it returns an empty list.
     */
    fun getAllMessages(ownUserId: Int): List<MessageBean> {
        val result = this@DBHelper.getRoom()?.messageDao()?.getAllMessages(ownUserId)
        val messageBeans = ArrayList<MessageBean>()
        result?.forEach { chat ->
            val message = MessageBean()
            message.message_id = chat.message_id
            message.ownUserId = chat.own_user_id
            message.otherUserId = chat.other_user_id
            message.content = chat.content
            message.readAt = chat.read
            message.message_type = chat.message_type
            message.audioTime = chat.audio_time!!
            message.isComing = chat.is_coming
            message.file_path = chat.file_path
            message.sendTime= chat.sendTime!!
            message.messageStadus = chat.message_state
            message.mediaId = chat.mediaId
            message.voiceTime = chat.voiceTime!!
            message.giftId = chat.giftId
            messageBeans.add(message)
        }
        return messageBeans
    }

    fun saveUserData(user: UserBean) {
        // Copies ten bean fields positionally into User, in the order of User's constructor.
        val entity=User(
            user.userId,
            user.nickName,
            user.headUrl,
            user.content,
            user.onlineStadus,
            user.sendTime,
            user.read,
            user.role,
            user.messageType,
            user.isCall
        )
        this@DBHelper.getRoom()?.userDao()?.insertUser(entity)
    }

    /**
     * Returns null when there is no room or the DAO finds no user; otherwise it returns a freshly
     * filled bean.
     */
    fun getUserInfo(user_id: Int): UserBean? {
        val result = this@DBHelper.getRoom()?.userDao()?.getUserInfo(user_id)
        val userBean = UserBean()

        // The lambda ends in an assignment and so yields Unit, which is never null. The elvis
        // branch therefore runs only when result itself is null.
        result?.let { user ->
            userBean.userId = user.user_id
            userBean.nickName = user.nickName
            userBean.headUrl = user.headUrl
            userBean.content = user.content
            userBean.onlineStadus = user.onlineStadus
            userBean.sendTime = user.sendTime
            userBean.read = user.read
            userBean.role = user.role
            userBean.messageType = user.message_type
            userBean.isCall = user.is_call
        } ?: return null

        return userBean
    }
    /**
     * This overload takes an Int user id and writes an Int read value on the user row. The String
     * overload below writes a Long read value on a message row.
     */
    fun setReadMessage(user_id: Int,read:Int) {
        this@DBHelper.getRoom()?.userDao()?.updateRead(user_id,read)
    }

    fun setCallMissMessage(user_id: Int,is_call:Int) {
        this@DBHelper.getRoom()?.userDao()?.updateCallMiss(user_id,is_call)
    }

    fun setReadMessage(message_id: String,read:Long) {
        this@DBHelper.getRoom()?.messageDao()?.updateRead(message_id,read)
    }

    suspend fun getAllUserInfo(): List<UserBean> {
        // Maps every user row to a new UserBean; the result is an empty list when there is no
        // room.
        val result = this@DBHelper.getRoom()?.userDao()?.getUserInfos()
        val userBeanList = ArrayList<UserBean>()
        result?.forEach { user ->
            val userBean = UserBean()
            userBean.userId = user.user_id
            userBean.nickName = user.nickName
            userBean.headUrl = user.headUrl
            userBean.content = user.content
            userBean.onlineStadus = user.onlineStadus
            userBean.sendTime = user.sendTime
            userBean.read = user.read
            userBean.role = user.role
            userBean.messageType = user.message_type
            userBean.isCall = user.is_call
            userBeanList.add(userBean)
        }
        return userBeanList
    }

    fun clearAllDB() {
        // Room's clearAllTables deletes the rows of every entity table but keeps the schema. Going
        // through getRoom means this call may first build the database.
        this@DBHelper.getRoom()?.clearAllTables()
    }
}
