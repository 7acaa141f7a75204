/*
 * Checks the chat database helper under Robolectric: messages saved, listed per conversation and
 * per contact, updated, replaced and deleted, and contact rows with their unread and missed-call
 * marks. Each test opens the database with the application context and clears it first; the same
 * database instance serves every call.
 */
package com.quamelio.imuilibrary.database

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quamelio.imuilibrary.bean.MessageBean
import com.quamelio.imuilibrary.bean.UserBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DBHelperTest {
    /**
     * Local user ids for the signed-in user and a peer.
     */
    private val me = 7
    private val peer = 9

    @Before
    fun setUp() {
        DBHelper.initApplication(ApplicationProvider.getApplicationContext<Application>())
        // Empties the tables so rows from another test cannot show up.
        DBHelper.clearAllDB()
    }

    /**
     * Builds a message whose text comes from its id; the receiver comes before the sender in
     * MessageBean's arguments.
     */
    private fun message(id: String, from: Int, to: Int, time: Long, coming: Int) =
        MessageBean(id, to, from, "text $id", 0L, 1, 0L, coming, null, time, 1, null, 0L, 0)

    @Test
    fun storesReadsAndDeletesAConversation() = runBlocking {
        DBHelper.saveMessage(message("a", peer, me, 100, 1))
        DBHelper.saveMessage(message("b", peer, me, 300, 1))
        DBHelper.saveMessage(message("c", 11, me, 200, 1))

        // Only the two messages between me and peer, newest first: b at 300 before a at 100, while
        // c from user 11 is left out.
        val chat = DBHelper.getChatMessages(me, peer)!!
        assertEquals(listOf("b", "a"), chat.map { it.message_id })
        // The incoming message, built with coming 1, reads back with itemType 1.
        assertEquals(1, chat[0].itemType)
        // One entry per other user, as a conversation list needs.
        assertEquals(listOf(peer, 11), DBHelper.getAllMessages(me).map { it.otherUserId }.sorted())

        // Deletes the older message, a.
        DBHelper.deleteMessage(chat[1])
        assertEquals(listOf("b"), DBHelper.getChatMessages(me, peer)!!.map { it.message_id })
        // One database instance serves every call.
        assertSame(DBHelper.getRoom(), DBHelper.getRoom())
    }

    @Test
    fun replacesTheIdAndUpdatesStateReadTimeAndFile() = runBlocking {
        // The message is saved with status 3 before its id is replaced.
        DBHelper.saveMessage(message("local", peer, me, 100, 2).apply { messageStadus = 3 })
        DBHelper.updateMessageId("local", "server")
        // After the id swap nothing remains under the old id, and the row under the new id reads
        // status 0.
        assertTrue(DBHelper.getChatMessages("local")!!.isEmpty())
        assertEquals(0, DBHelper.getChatMessages("server")!!.single().messageStadus)

        DBHelper.updateMessageStadus("server", 2)
        // The String and Long overload sets a message's read time.
        DBHelper.setReadMessage("server", 55L)
        DBHelper.updateFilePath("/tmp/a.wav", "server")
        val stored = DBHelper.getChatMessages("server")!!.single()
        assertEquals(2, stored.messageStadus)
        assertEquals(55L, stored.readAt)
        assertEquals("/tmp/a.wav", stored.file_path)
    }

    @Test
    fun storesUsersAndTheirUnreadAndMissedCallMarks() = runBlocking {
        DBHelper.saveUserData(UserBean("h", peer, "Ann", 1, "hi", 100, 0, 2, 1, 0))
        // An unknown user id reads back as null.
        assertNull(DBHelper.getUserInfo(42))

        // Called with a user id, setReadMessage sets the unread count rather than a read time.
        DBHelper.setReadMessage(peer, 3)
        DBHelper.setCallMissMessage(peer, 1)
        val user = DBHelper.getUserInfo(peer)!!
        assertEquals("Ann", user.nickName)
        assertEquals(3, user.read)
        assertEquals(1, user.isCall)
        assertEquals(listOf(peer), DBHelper.getAllUserInfo().map { it.userId })
    }

    @Test
    fun aNewerSummaryOrResentMessageReplacesTheStoredRow() = runBlocking {
        DBHelper.saveUserData(UserBean("h", peer, "Ann", 1, "hi", 100, 0, 2, 1, 0))
        // Saving the same user again replaces its row rather than adding one.
        DBHelper.saveUserData(UserBean("h", peer, "Ann", 1, "again", 200, 2, 2, 1, 0))
        assertEquals("again", DBHelper.getAllUserInfo().single().content)
        DBHelper.saveMessage(message("m", me, peer, 100, 2).apply { messageStadus = 3 })
        // The same message id saved twice keeps only the later row, with status 1.
        DBHelper.saveMessage(message("m", me, peer, 100, 2).apply { messageStadus = 1 })
        assertEquals(1, DBHelper.getChatMessages("m")!!.single().messageStadus)
    }
}
