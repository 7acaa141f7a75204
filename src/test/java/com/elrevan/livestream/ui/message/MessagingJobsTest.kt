/*
 * Robolectric tests of chat and messaging against FakeServer, its Chats store, the RtmClient test
 * double and the local DBHelper database. Most tests open MsgChatActivity on Luna with chat(),
 * which first launches the main screen and waits for App.rtmClient. Messages are typed and sent,
 * or delivered from Luna through Chats and socket pushes. Checks compare Chats.messages on the
 * server side with rows in DBHelper, read through stored and conversation. Pictures and voice go
 * through a server upload plus a media id from the RTM client. Several tests also cover failure
 * and retry paths.
 */
package com.elrevan.livestream.ui.message

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.items
import com.elrevan.livestream.network.RtmController
import com.elrevan.livestream.rebound
import com.elrevan.livestream.server.Accounts
import com.elrevan.livestream.server.Anchors
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.AppDriver.click
import com.elrevan.livestream.server.AppDriver.clickText
import com.elrevan.livestream.server.AppDriver.toastAfter
import com.elrevan.livestream.server.AppDriver.type
import com.elrevan.livestream.server.AppRunner
import com.elrevan.livestream.server.Chats
import com.elrevan.livestream.server.FakeServer
import com.elrevan.livestream.server.Shell
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.ui.message.adapter.CallRecordListAdapter
import com.elrevan.livestream.ui.pay.PayMentActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.quamelio.imuilibrary.database.DBHelper
import com.quamelio.imuilibrary.emus.MessageStadus
import com.quamelio.imuilibrary.utils.Utils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmRequestId
import io.agora.rtm.SendMessageOptions
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import java.io.File

@RunWith(AppRunner::class)
class MessagingJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: Accounts.Account
    private lateinit var luna: Accounts.Account

    @Before
    fun setUp() {
        // A balance of 500 is enough to send; today's check-in keeps the check-in dialog from
        // opening.
        me = AppDriver.signIn { balance = 500; checkins[Shell.today] = 10 }
        // Resets the RTM client's test state between tests.
        RtmClient.resetForTest()
        luna = Anchors.anchors[1]
    }

    /**
     * Opening the chat needs App.rtmClient, so the main screen is launched and this waits for it
     * first.
     */
    private fun chat(): MsgChatActivity {
        AppDriver.main()
        AppDriver.idleUntil { App.rtmClient != null }
        val chat = AppDriver.start(Intent(app, MsgChatActivity::class.java).putExtra("anchorId", luna.id)) as MsgChatActivity
        // The chat is ready once the peer's name has been filled in.
        AppDriver.idleUntil { chat.findViewById<TextView>(R.id.message_name).text.isNotBlank() }
        return chat
    }

    /**
     * Finds the last server message with this text and returns its single local row; it throws
     * while no such message or row exists.
     */
    private fun stored(text: String) = DBHelper.getChatMessages(Chats.messages.last { it.text == text }.id)!!.single()

    /**
     * All local rows between this account and Luna, read through runBlocking.
     */
    private fun conversation() = runBlocking { DBHelper.getChatMessages(me.id, luna.id)!! }

    @Test
    fun theChatsTabListsCallRecordsAndConversationsWithSupportFirst() {
        // One call record from this account to Luna.
        Chats.calls.add(me.id to luna.id)
        val main = AppDriver.main()
        clickText(main, "Chats")
        // The conversation list fills after the support lookup, so this waits for both.
        AppDriver.idleUntil { FakeServer.requests("GET support").isNotEmpty() && (main.findViewById<RecyclerView>(R.id.message_rc)?.childCount ?: 0) > 0 }
        val recents = main.findViewById<RecyclerView>(R.id.message_rc)
        // The support conversation is listed first.
        assertTrue(recents.getChildAt(0).findViewById<TextView>(R.id.user_name_tv).text.contains("Support"))
        val records = main.findViewById<RecyclerView>(R.id.call_rc)
        AppDriver.idleUntil { records.childCount > 0 }
        // Tapping a call record opens the caller's details with Luna's id.
        records.getChildAt(0).performClick()
        val details = AppDriver.nextScreen()
        assertTrue(details is DetailsActivity)
        assertEquals(luna.id, details!!.intent.getIntExtra("anchorId", 0))
    }

    @Test
    fun aCallRecordWithoutAProfileShowsNoEarlierPerson() {
        // The first record has a profile and the second has none; the age shown after rebound(0,
        // 1) must be empty, so nothing of the first record is left behind.
        val adapter = CallRecordListAdapter(items("{id:1,user:{profile:{nickname:'Luna',head:''}}}", "{id:2}"))
        assertEquals("", adapter.rebound(0, 1).recordAgeTv.text.toString())
    }

    @Test
    fun aTextMessageIsSentStoredAndReadMarksTheConversation() {
        AppDriver.main()
        AppDriver.idleUntil { me.clientId != null }
        // The first delivery makes the app store Luna as a user, which the next line waits for.
        Chats.deliver(luna, me, "Hi there")
        AppDriver.idleUntil { DBHelper.getUserInfo(luna.id) != null }
        // Messages of the first sync count as read; a later one waits for the chat to be opened.
        val unread = Chats.deliver(luna, me, "Still there?")
        // Waits until the later message is stored, before the chat is opened.
        AppDriver.idleUntil { DBHelper.getChatMessages(unread.id)?.isNotEmpty() == true }
        val chat = AppDriver.start(Intent(app, MsgChatActivity::class.java).putExtra("anchorId", luna.id))
        // Opening the chat sends a request under POST chat/messages/, which marks the conversation
        // read.
        AppDriver.idleUntil { FakeServer.queries.any { it.startsWith("POST chat/messages/") } }
        type(chat, R.id.message_et, "Hello Luna")
        click(chat, R.id.im_send_btn)
        // runCatching covers the time before the local row exists, when stored throws.
        AppDriver.idleUntil { Chats.messages.any { it.text == "Hello Luna" } && runCatching { stored("Hello Luna").messageStadus }.getOrNull() == MessageStadus.SUCCESS.code }
        val sent = Chats.messages.last()
        assertEquals(me.id to luna.id, sent.from to sent.to)
        assertEquals(MessageStadus.SUCCESS.code, stored("Hello Luna").messageStadus)
        // The message left unread was marked read by opening the chat.
        assertTrue(unread.readAt > 0)
    }

    @Test
    fun aSecondMessageSentBeforeTheFirstAnswerLeavesEachItsOwnAnswer() {
        val chat = chat()
        type(chat, R.id.message_et, "One")
        click(chat, R.id.im_send_btn)
        // The first answer waits on the main thread while the second message goes.
        val end = System.currentTimeMillis() + 5000
        // Waits on the real clock, not the looper, for up to five seconds until the first message
        // reaches Chats, then 300 ms more.
        while (Chats.messages.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(300)
        // A second later, as far as the double-tap guard knows.
        Utils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(Utils, 0L)
        type(chat, R.id.message_et, "Two")
        click(chat, R.id.im_send_btn)
        // Done once both messages are on the server and no local row is still SENDING.
        AppDriver.idleUntil { Chats.messages.size == 2 && conversation().none { it.messageStadus == MessageStadus.SENDING.code } }
        // Each message keeps its own content in its own row.
        assertEquals(listOf("One", "Two"), listOf("One", "Two").map { stored(it).content })
        assertEquals(2, conversation().count { it.messageStadus == MessageStadus.SUCCESS.code })
    }

    @Test
    fun emptyAndTooFastMessagesAreNotSent() {
        val chat = chat()
        // A blank message is not sent.
        type(chat, R.id.message_et, " ")
        click(chat, R.id.im_send_btn)
        type(chat, R.id.message_et, "One")
        // Waits 1200 ms so the tap for "One" is not refused as too fast.
        AppDriver.idleUntil(1200) { false }
        click(chat, R.id.im_send_btn)
        type(chat, R.id.message_et, "Two")
        // The tap for "Two" comes right after "One" and is refused with the send_fast toast.
        assertEquals(app.getString(R.string.send_fast), toastAfter(chat, R.id.im_send_btn))
        AppDriver.idleUntil(2000) { false }
        // Only "One" reached the server.
        assertEquals(listOf("One"), Chats.messages.map { it.text })
    }

    @Test
    fun aMessageWithoutCoinsFailsOpensThePaymentScreenAndIsResentByATap() {
        // Each message costs 10 and the balance is 0, so the send fails and the payment screen
        // opens.
        Chats.messagePrice = 10
        me.balance = 0
        val chat = chat()
        type(chat, R.id.message_et, "Are you there?")
        click(chat, R.id.im_send_btn)
        assertTrue(AppDriver.nextScreen() is PayMentActivity)
        // Tops up so that the retry can pay.
        me.balance = 50
        val list = chat.findViewById<RecyclerView>(R.id.message_img_rc)
        AppDriver.idleUntil { list.findViewById<View>(R.id.message_fail_btn)?.isShown == true }
        list.findViewById<View>(R.id.message_fail_btn).performClick()
        AppDriver.idleUntil { Chats.messages.any { it.text == "Are you there?" } }
        // 50 minus the price of 10 leaves 40.
        assertEquals(40, me.balance)
    }

    @Test
    fun greetingsShowInAnEmptyChatAndCanBeTurnedOff() {
        val chat = chat()
        // An empty chat shows the greeting panel.
        AppDriver.idleUntil { chat.findViewById<View>(R.id.pre_message_view).isShown }
        val greetings = chat.findViewById<RecyclerView>(R.id.pre_message_rc)
        // Three greetings are offered.
        AppDriver.idleUntil { greetings.childCount == 3 }
        val line = greetings.getChildAt(0).findViewById<TextView>(R.id.pre_message_tv)
        // Tapping a greeting sends its text as the one message.
        greetings.getChildAt(0).performClick()
        AppDriver.idleUntil { Chats.messages.isNotEmpty() }
        assertEquals(1, Chats.messages.size)
        assertEquals(line.text.toString(), Chats.messages.single().text)
        // After not_show_btn, AppPreferences.isShowPreMessage reads true and the panel is hidden.
        click(chat, R.id.not_show_btn)
        assertTrue(AppPreferences.instance.isShowPreMessage)
        assertTrue(!chat.findViewById<View>(R.id.pre_message_view).isShown)
    }

    /** Opens the album from the chat and hands [picture] back as the picker does. */
    private fun pick(chat: MsgChatActivity, picture: File) {
        // Granted up front so the picker opens without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(chat, R.id.message_pic_btn)
        AppDriver.idleUntil { shadowOf(chat).peekNextStartedActivityForResult() != null }
        val album = shadowOf(chat).nextStartedActivityForResult
        // Takes the album's start off the application's queue too.
        shadowOf(app).nextStartedActivity
        // Shaped like the album picker's answer: a list of Photo under "keyOfEasyPhotosResult".
        val result = Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", arrayListOf(Photo(picture.name, picture.path)))
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun aPictureGoesUpThroughTheServerAndTheMediaService() {
        val chat = chat()
        val picture = File(app.cacheDir, "view.png")
        picture.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(chat, picture)
        // Type 201 is the picture message, found by this type.
        AppDriver.idleUntil { Chats.messages.any { it.type == 201 } }
        val sent = Chats.messages.single { it.type == 201 }
        // The picture went up to the server's files and also got a media id.
        assertTrue(sent.url!!.startsWith(FakeServer.apiUrl + "files/"))
        assertTrue(!sent.mediaId.isNullOrBlank())
    }

    @Test
    fun aPictureThatFailsToGoUpIsMarkedFailedAndGoesUpAgainByATap() {
        val chat = chat()
        // The picked file is gone before it goes up.
        val picture = File(app.cacheDir, "gone.png")
        // The file is never written before the pick, so the upload fails.
        pick(chat, picture)
        AppDriver.idleUntil { conversation().any { it.messageStadus == MessageStadus.FAILE.code } }
        // Exactly one local row, and it is marked failed.
        assertEquals(listOf(MessageStadus.FAILE.code), conversation().map { it.messageStadus })
        // The file now exists, so the retry can upload it.
        picture.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val list = chat.findViewById<RecyclerView>(R.id.message_img_rc)
        AppDriver.idleUntil { list.findViewById<View>(R.id.message_fail_btn)?.isShown == true }
        list.findViewById<View>(R.id.message_fail_btn).performClick()
        AppDriver.idleUntil { Chats.messages.any { it.type == 201 } && conversation().single().messageStadus == MessageStadus.SUCCESS.code }
        val sent = Chats.messages.single { it.type == 201 }
        assertTrue(sent.url!!.startsWith(FakeServer.apiUrl + "files/"))
        assertTrue(!sent.mediaId.isNullOrBlank())
        // The local row now carries the server's message id; single() shows the retry updated the
        // failed row and added no second one.
        assertEquals(sent.id, conversation().single().message_id)
    }

    @Test
    fun aPictureThatCouldNotBeFetchedComesWithTheNextSync() {
        AppDriver.main()
        AppDriver.idleUntil { me.clientId != null && App.rtmClient != null }
        // 100 bytes, 0 to 99, serve as the picture's content.
        val picture = File(app.cacheDir, "sent.png").apply { writeBytes(ByteArray(100) { it.toByte() }) }
        // Returns the media id set in onSuccess; it stays empty unless the callback runs before
        // the call returns.
        fun upload(): String {
            var mediaId = ""
            App.rtmClient!!.createImageMessageByUploading(picture.path, RtmRequestId(), object : ResultCallback<RtmImageMessage> {
                override fun onSuccess(message: RtmImageMessage) { mediaId = message.mediaId }
                override fun onFailure(error: ErrorInfo) {}
            })
            return mediaId
        }
        // A picture (whose media goes up only later) and a later text arrive in one sync.
        val mediaId = "media-" + (upload().removePrefix("media-").toInt() + 1)
        val now = System.currentTimeMillis() / 1000
        // Both messages are added while holding the Chats lock.
        synchronized(Chats) {
            Chats.messages.add(Chats.Message("picture", luna.id, me.id, 201, "", null, mediaId, 0, now - 20))
            Chats.messages.add(Chats.Message("later", luna.id, me.id, 101, "Later", null, null, 0, now - 10))
        }
        // Event 111 makes the app sync.
        FakeServer.push(me, mapOf("event_code" to 111))
        // The later text being stored shows the sync has run.
        AppDriver.idleUntil { DBHelper.getChatMessages("later")?.isNotEmpty() == true }
        // The second upload gets the predicted id, so the picture's media now exists.
        assertEquals(mediaId, upload())
        synchronized(Chats) { Chats.messages.add(Chats.Message("now", luna.id, me.id, 101, "Now", null, null, 0, now)) }
        // The next sync must fetch the picture that could not be fetched before.
        FakeServer.push(me, mapOf("event_code" to 111))
        AppDriver.idleUntil { DBHelper.getChatMessages("picture")?.singleOrNull()?.file_path.isNullOrBlank() == false }
        // The stored picture has the same bytes as the uploaded file.
        assertTrue(File(DBHelper.getChatMessages("picture")!!.single().file_path).readBytes().contentEquals(picture.readBytes()))
    }

    @Test
    fun aVoiceMessageOverTwoSecondsGoesUpAndAShorterOneIsDropped() {
        val chat = chat()
        // Granted up front so recording needs no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Switches the chat to voice input, which shows the hold-to-record button.
        click(chat, R.id.message_auto)
        val hold = chat.findViewById<View>(R.id.hold_record_btn)
        assertTrue(hold.isShown)
        // The chat fragment's recorder, read by reflection, so the test can find the file it
        // records to.
        val recorder = chat.supportFragmentManager.fragments.first { it is com.quamelio.imuilibrary.ui.fragment.ChatFragment }.let { f ->
            f.javaClass.getDeclaredField("recordAPI").apply { isAccessible = true }.get(f)
        }
        // Presses the hold button, writes 4000 bytes into the recording file, lets ms pass on the
        // main looper, and releases with an up event timed at ms.
        fun record(ms: Long) {
            hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            // Robolectric's recorder writes nothing: the microphone's bytes go to the file it records to.
            File(recorder.javaClass.getDeclaredField("path").apply { isAccessible = true }.get(recorder) as String).writeBytes(ByteArray(4000))
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
            hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, ms, android.view.MotionEvent.ACTION_UP, 0f, 0f, 0))
        }
        // 1500 ms is under two seconds, so nothing is uploaded.
        record(1500)
        AppDriver.idleUntil(1000) { false }
        assertTrue(FakeServer.requests("POST upload").isEmpty())
        // 2500 ms is over two seconds, so a type 202 voice message goes up.
        record(2500)
        assertTrue(AppDriver.idleUntil { Chats.messages.any { it.type == 202 } })
        val sent = Chats.messages.single { it.type == 202 }
        assertTrue(sent.url!!.startsWith(FakeServer.apiUrl + "files/"))
        assertTrue(!sent.mediaId.isNullOrBlank())
    }

    @Test
    fun aCallFromTheChatWithoutCoinsOpensThePaymentScreen() {
        me.balance = 0
        val chat = chat()
        // With no coins, the call request is followed by the payment screen.
        click(chat, R.id.im_call_btn)
        assertTrue(AppDriver.nextScreen() is PayMentActivity)
        // Exactly one call request went out.
        assertEquals(1, FakeServer.requests("POST call").size)
    }

    @Test
    fun aNewMessageIsStoredCountedAndAnnouncedOnOtherScreens() {
        val main = AppDriver.main()
        AppDriver.idleUntil { me.clientId != null }
        Chats.deliver(luna, me, "First")
        // The first delivery stores Luna as a user; the second then counts as a new message.
        AppDriver.idleUntil { DBHelper.getUserInfo(luna.id) != null }
        Chats.deliver(luna, me, "Are you free tonight?")
        // The snackbar at the top of the screen names the sender.
        AppDriver.idleUntil { main.findViewById<View>(R.id.notify_user_name)?.isShown == true }
        assertEquals(luna.nickname, main.findViewById<TextView>(R.id.notify_user_name).text.toString())
        // The new message is stored with its text.
        assertEquals("Are you free tonight?", DBHelper.getChatMessages(Chats.messages.last().id)!!.single().content)
        // The sender's user row shows an unread count above zero.
        assertTrue(DBHelper.getUserInfo(luna.id)!!.read > 0)
    }

    @Test
    fun aPeersTextThatIsNoMessageIsPassedOver() {
        AppDriver.main()
        AppDriver.idleUntil { App.rtmClient != null }
        // The media client may be an earlier run's in this JVM: it signs in for this user.
        RtmController.loginRtm(App.rtmClient!!, "rtm-token")
        // A second RTM client, logged in as Luna, acts as the peer.
        val peer = RtmController.init(app, "stand-in-app")
        peer.login(null, luna.id.toString(), null)
        // A text and an empty text sent to this user; the test has no assertions and passes if
        // neither delivery throws.
        peer.sendMessageToPeer(me.id.toString(), peer.createMessage().apply { text = "hello" }, SendMessageOptions(), null)
        peer.sendMessageToPeer(me.id.toString(), peer.createMessage().apply { text = "" }, SendMessageOptions(), null)
    }

    @Test
    fun theImLibrarysOwnScreenOpensWithItsLayout() {
        val screen = AppDriver.start(Intent(app, com.quamelio.imuilibrary.IMMainActivity::class.java))
        // The screen's content view was given at least one child.
        assertTrue(screen.window.decorView.findViewById<ViewGroup>(android.R.id.content).childCount > 0)
    }
}
