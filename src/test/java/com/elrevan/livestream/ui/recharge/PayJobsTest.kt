/*
 * Drives the coin store, the first-recharge offer, rights, rewarded ads, the VIP purchase and VIP
 * draw claims through the running app, with Play Billing and the ad SDK replaced by test doubles
 * and a fake server holding the account in me. main() opens the main screen and waits for the
 * client id and the account's rights to reach the app; open() and row() then reach a store list.
 * paid() completes the billing flow a tap started, after checking that nothing was posted or
 * credited before payment. Tests then poll for the new balance and for receiptsKept turning false,
 * which shows the stored receipt was sent and cleared.
 */
package com.elrevan.livestream.ui.recharge

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.applovin.mediation.ads.MaxRewardedAd
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.server.Accounts
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.AppDriver.click
import com.elrevan.livestream.server.AppRunner
import com.elrevan.livestream.server.Chats
import com.elrevan.livestream.server.FakeServer
import com.elrevan.livestream.server.Pay
import com.elrevan.livestream.server.Shell
import com.elrevan.livestream.ui.call.LiveChargeActivity
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.ui.message.MsgChatActivity
import com.elrevan.livestream.ui.pay.PayMentActivity
import com.elrevan.livestream.ui.person.BecomeVipActivity
import com.elrevan.livestream.ui.person.ClaimVipActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppPreferences

@RunWith(AppRunner::class)
class PayJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: Accounts.Account
    /**
     * Current time as Pay reports it, used to place rights windows relative to now.
     */
    private val now get() = Pay.now()

    @Before
    fun setUp() {
        // Every test starts with 50 coins, and the balances checked below build on that.
        me = AppDriver.signIn { balance = 50; checkins[Shell.today] = 10 }
        // Resets the billing and rewarded-ad doubles so no pending purchase or shown ad carries
        // over between tests.
        BillingClient.resetForTest()
        MaxRewardedAd.resetForTest()
    }

    private fun main(): MainActivity {
        AppDriver.launch()
        val main = AppDriver.nextScreen() as MainActivity
        // Waits until the app has a client id and holds as many rights as the account, or the
        // account has none, so rights-driven views are not checked too early.
        AppDriver.idleUntil { me.clientId != null && (me.rights.isEmpty() || App.instance.rights.size == me.rights.size) }
        return main
    }

    private fun open(from: Activity, id: Int): Activity {
        click(from, id)
        return AppDriver.nextScreen()!!
    }

    /** The row at [position] of a store's list (scrolled to), once its [count] rows have loaded. */
    private fun row(screen: Activity, id: Int, count: Int, position: Int): View {
        val list = screen.findViewById<RecyclerView>(id)
        // Waits for all count rows, then asserts the count so a timeout fails here with the
        // numbers shown.
        AppDriver.idleUntil { list.adapter!!.itemCount == count }
        assertEquals(count, list.adapter!!.itemCount)
        // Scrolls first, because an off-screen position has no bound holder until it is laid out.
        list.scrollToPosition(position)
        AppDriver.idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * True when the row's popular badge is visible.
     */
    private fun popular(row: View) = row.findViewById<View>(R.id.pay_popular_iv).visibility == View.VISIBLE

    /**
     * Waits for the billing flow a tap opened: while it is unpaid, no receipt is posted and no coin
     * credited; then Play is told the user paid.
     */
    private fun paid(): String {
        // The balance and the receipt-post count from before payment must stay unchanged while the
        // purchase is pending.
        val balance = me.balance
        val posted = FakeServer.requests("POST user/token").size
        var sku: String? = null
        // Each poll re-checks that nothing was posted or credited, then tries to complete a
        // pending purchase; the loop ends once one completes, and its single SKU is kept.
        assertTrue(AppDriver.idleUntil {
            assertEquals(posted, FakeServer.requests("POST user/token").size)
            assertEquals(balance, me.balance)
            BillingClient.completePendingPurchaseForTest()?.also { sku = it.skus.single() } != null
        })
        return sku!!
    }

    /**
     * True while the stored recharge receipts still hold a purchase token, that is a receipt not
     * yet cleared after posting.
     */
    private val receiptsKept get() = AppPreferences.instance.rechargeSmallTicket.contains("purchaseToken")

    private fun toast(done: () -> Boolean = { true }): String? {
        // Waits for any toast plus the extra condition; callers reset ShadowToast before tapping
        // so an older toast is not returned.
        AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() != null && done() }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun theRechargeCentreSellsCoinsOnlyOncePaidAndItsHelpOpensTheSupportChat() {
        val store = open(main(), R.id.balance_tv) as RechargeActivity
        // Row 0 carries the popular badge and row 1 does not.
        assertTrue(popular(row(store, R.id.money_rc, Pay.items.size, 0)))
        val second = row(store, R.id.money_rc, Pay.items.size, 1)
        assertFalse(popular(second))
        second.performClick()
        // Tapping row 1 buys com.lus.tv.2, taking the balance from 50 to 600.
        assertEquals("com.lus.tv.2", paid())
        // The balance, the cleared receipt and the refreshed label may land in any order, so all
        // three are polled together.
        AppDriver.idleUntil { me.balance == 600 && !receiptsKept && store.findViewById<TextView>(R.id.account_tv).text == "600" }
        assertEquals(600, me.balance)
        assertFalse(receiptsKept)
        assertEquals("600", store.findViewById<TextView>(R.id.account_tv).text)

        var chat: Intent? = null
        // Clicks the help view on each poll until the app records a start, then keeps that intent.
        AppDriver.idleUntil {
            click(store, R.id.recharge_bottom_view)
            shadowOf(app).nextStartedActivity?.also { chat = it } != null
        }
        assertEquals(MsgChatActivity::class.java.name, chat!!.component!!.className)
        // The chat opens with the support account's id as the anchorId extra.
        assertEquals(Chats.support!!.id, chat!!.getIntExtra("anchorId", 0))
    }

    @Test
    fun freeItemsAreClaimedOnceWithoutBillingAndCodesOffTheWhitelistBuyNothing() {
        // Two items appended after the server's list, a free one worth 10 and one whose code is
        // off the whitelist; the taps below reach them as rows 5 and 6.
        Pay.items.add(Pay.Item(6, "free.more", 1, "0.00", 10))
        Pay.items.add(Pay.Item(7, "com.elsewhere.coins", 1, "1.99", 300))
        val store = open(main(), R.id.balance_tv)
        val rows = { i: Int -> row(store, R.id.money_rc, Pay.items.size, i) }
        // Clears earlier toasts so toast() returns the one this tap makes.
        ShadowToast.reset()
        rows(4).performClick()
        // Row 4 is claimed without billing and credits 30 coins, taking the balance to 80; a
        // second tap is refused.
        assertEquals("+30 coins", toast())
        ShadowToast.reset()
        rows(4).performClick()
        assertEquals("Already claimed", toast())
        // Row 5, the added free item, raises the balance from 80 to 90.
        rows(5).performClick()
        AppDriver.idleUntil { me.balance == 90 }
        assertEquals(90, me.balance)

        // Row 6's code is off the whitelist, so its tap starts no purchase; paid() then completes
        // row 0's com.lus.tv.1 and no second purchase is left pending.
        rows(6).performClick()
        rows(0).performClick()
        assertEquals("com.lus.tv.1", paid())
        assertNull(BillingClient.completePendingPurchaseForTest())
        // com.lus.tv.1 adds 100 coins, taking the balance from 90 to 190.
        AppDriver.idleUntil { me.balance == 190 }
        assertEquals(190, me.balance)
    }

    @Test
    fun theFirstRechargeOfferShowsWhileItsRightIsOpenAndEndsOnceBought() {
        // A first-recharge right that opened a minute ago and closes in an hour, so it is open
        // now.
        val right = Pay.grant(me, Pay.FIRST, now - 60, now + 3600)
        val main = main()
        val entry = main.findViewById<View>(R.id.first_view)
        AppDriver.idleUntil { entry.visibility == View.VISIBLE }
        click(main, R.id.first_view)
        AppDriver.idleUntil { main.findViewById<View>(R.id.continue_btn)?.isShown == true }
        // The offer shows the first pack's price.
        assertEquals("$0.99", main.findViewById<TextView>(R.id.first_charge_price).text.toString())
        click(main, R.id.continue_btn)
        assertEquals(Pay.firstPack.code, paid())
        // The first pack adds 500 coins, 50 to 550, marks the right used and hides the entry.
        AppDriver.idleUntil { me.balance == 550 && entry.visibility == View.GONE && !receiptsKept }
        assertEquals(550, me.balance)
        assertTrue(right.used)
        assertEquals(View.GONE, entry.visibility)
    }

    @Test
    fun rightsCountOnlyStrictlyInsideTheirWindowAndUnused() {
        // Four rights and none open: one starts in an hour, one ended a second ago, and two are
        // marked used; the app receives all four but must show none.
        Pay.grant(me, Pay.FIRST, now + 3600, now + 7200)
        Pay.grant(me, Pay.FIRST, now - 7200, now - 1)
        Pay.grant(me, Pay.FIRST, now - 60, now + 3600).used = true
        me.vipUntil = now + 3 * Pay.DAY
        Pay.grant(me, Pay.VIP_DRAW, now - 60, me.vipUntil).used = true
        val main = main()
        assertEquals(4, App.instance.rights.size)
        assertEquals(View.GONE, main.findViewById<View>(R.id.first_view).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.person_tip_iv).visibility)
        // No first-recharge item heads the store: the first row is the popular coin pack.
        val store = open(main, R.id.balance_tv)
        // Row 0 of the store is the popular pack, so no first-recharge row was put ahead of it.
        assertTrue(popular(row(store, R.id.money_rc, Pay.items.size, 0)))

        // Opens the claim screen directly with the VIP deadline; its used draw makes the button
        // read claimed.
        val claim = AppDriver.start(Intent(app, ClaimVipActivity::class.java).putExtra("deadline", me.vipUntil))
        assertEquals(app.getString(R.string.claimed), claim.findViewById<TextView>(R.id.vip_claim_btn).text.toString())
        click(claim, R.id.vip_claim_btn)
        // Tapping a claimed button must send no right/apply request within 1500 ms; idleUntil
        // returns false when its wait runs out.
        assertFalse(AppDriver.idleUntil(1500) { FakeServer.requests("POST right/apply").isNotEmpty() })
    }

    @Test
    fun aRewardedAdOnTheChatsTabGivesCoinsAndItsSlotGoesAfterTheSixthView() {
        // Stores an ad frequency of 5 before launch, so the app reads it on start.
        AppPreferences.instance.adFrequency = 5
        val main = main()
        AppDriver.clickText(main, "Chats")
        // The Chats tab list holds a single ad-slot row.
        AppDriver.idleUntil { main.findViewById<RecyclerView>(R.id.call_rc)?.childCount == 1 }
        val slots = main.findViewById<RecyclerView>(R.id.call_rc)
        slots.getChildAt(0).performClick()
        // The tap itself sends no activity/apply request.
        assertTrue(FakeServer.requests("POST activity/apply").isEmpty())
        // Rewards the ad once it has been shown; the coins follow asynchronously.
        assertTrue(AppDriver.idleUntil { MaxRewardedAd.rewardLastShownAdForTest(1) })
        // Polls until the reward's coins arrive and the slot list is hidden.
        AppDriver.idleUntil { me.balance == 50 + Pay.AD_COINS && slots.visibility == View.GONE }
        assertEquals(50 + Pay.AD_COINS, me.balance)
        assertEquals(View.GONE, slots.visibility)
    }

    @Test
    fun topUpScreensLeaveOutVipOfferTheFirstRechargeAndCreditOncePaid() {
        // An open first-recharge right puts the first pack at row 0 of the payment list.
        Pay.grant(me, Pay.FIRST, now - 60, now + 3600)
        val main = main()
        AppDriver.idleUntil { main.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }
        // 50 coins do not pay a call: the payment screen opens.
        val payment = open(main, R.id.center_btn) as PayMentActivity
        // Row 1 is the popular pack, while row 0, the first recharge, is not badged.
        assertTrue(popular(row(payment, R.id.charge_rc, Pay.items.size, 1)))
        val first = row(payment, R.id.charge_rc, Pay.items.size, 0)
        assertFalse(popular(first))
        first.performClick()
        assertEquals(Pay.firstPack.code, paid())
        // Waits for the 500 coins, the cleared receipt and the single right marked used.
        AppDriver.idleUntil { me.balance == 550 && !receiptsKept && App.instance.rights.single().is_used }

        // Started directly, the in-call store lists one row fewer than Pay.items once the first
        // recharge is used; its row 0 is com.lus.tv.1, which adds 100 coins to reach 650.
        val inCall = AppDriver.start(Intent(app, LiveChargeActivity::class.java))
        row(inCall, R.id.live_recharge_rc, Pay.items.size - 1, 0).performClick()
        assertEquals("com.lus.tv.1", paid())
        AppDriver.idleUntil { me.balance == 650 && !receiptsKept }
        assertEquals(650, me.balance)
    }

    @Test
    fun aReceiptThatFailedToPostIsKeptAndSentAgainByTheMainScreen() {
        // Receipt posts fail while Pay.down is set.
        Pay.down = true
        // An error the app does not handle would end it.
        val unhandled = mutableListOf<Throwable>()
        // Collects errors that reach RxJava's global handler, so they can be asserted instead of
        // ending the run.
        RxJavaPlugins.setErrorHandler { unhandled.add(it) }
        val store = open(main(), R.id.balance_tv)
        row(store, R.id.money_rc, Pay.items.size, 0).performClick()
        paid()
        // The post was attempted and the receipt is still stored.
        AppDriver.idleUntil { FakeServer.requests("POST user/token").isNotEmpty() && receiptsKept }
        assertTrue(receiptsKept)
        // Polls a condition that never holds, letting 500 ms pass for any late error.
        AppDriver.idleUntil(500) { false }
        // Restores the default RxJava handler before asserting that no unhandled error arrived.
        RxJavaPlugins.reset()
        assertEquals(emptyList<Throwable>(), unhandled)
        // A failed post credits nothing.
        assertEquals(50, me.balance)
        Pay.down = false
        // With the server back, the kept receipt is sent again within 15 s, adding 100 coins and
        // clearing it.
        assertTrue(AppDriver.idleUntil(15_000) { me.balance == 150 && !receiptsKept })
    }

    @Test
    fun becomingVipFromTheStoreSubscribesOnlyOncePaid() {
        val store = open(main(), R.id.balance_tv)
        // Row 3 leads to the VIP screen and finishes the store.
        row(store, R.id.money_rc, Pay.items.size, 3).performClick()
        val vip = AppDriver.nextScreen() as BecomeVipActivity
        assertTrue(store.isFinishing)
        // The loading dialog closes once the profile says which layout to show.
        AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        // The continue label shows which layout the profile chose.
        assertEquals(app.getString(R.string.vip_continue), vip.findViewById<TextView>(R.id.vip_continue_btn).text.toString())
        ShadowToast.reset()
        click(vip, R.id.vip_continue_btn)
        // The purchase uses the VIP subscription code.
        assertEquals(Pay.VIP_CODE, paid())
        // The success toast is read only once the VIP screen is finishing.
        assertEquals(app.getString(R.string.recharge_vip_tip), toast { vip.isFinishing })
        // Payment extends VIP past now, and the receipt is not left stored.
        assertTrue(me.vipUntil > now)
        assertFalse(receiptsKept)
    }

    @Test
    fun aVipClaimsTheCoinsOfItsOpenDrawFromThePersonalCentre() {
        me.vipUntil = now + 3 * Pay.DAY
        // An open VIP draw lasting until the VIP end, with an item worth 300 coins.
        val draw = Pay.grant(me, Pay.VIP_DRAW, now - 60, me.vipUntil, Pay.Item(0, Pay.VIP_DRAW, 0, "0", 300))
        val person = open(main(), R.id.personal_img_avatar)
        // Waits for the VIP logo before opening the claim screen.
        AppDriver.idleUntil { person.findViewById<View>(R.id.vip_logo_iv).isShown }
        val claim = open(person, R.id.become_vip) as ClaimVipActivity
        // The claim screen shows the draw's 300 coins.
        assertEquals("+300!", claim.findViewById<TextView>(R.id.claim_coins_num).text.toString())
        click(claim, R.id.vip_claim_btn)
        AppDriver.idleUntil { claim.isFinishing }
        // Claiming adds 300 to 50 and marks the draw used.
        assertEquals(350, me.balance)
        assertTrue(draw.used)
    }
}
