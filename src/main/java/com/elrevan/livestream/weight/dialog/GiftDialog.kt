/*
 * Shows a bottom sheet of gifts in a ViewPager with tabs. The popular page is always built; the
 * VIP page is built only when VIP gifts were loaded before onCreate. Callers fill the gift lists
 * with setData and setVipData, the balance with setBalance and the profile with setUserInfo.
 * onCreate builds the pages from those fields, and later calls only refresh adapters or views that
 * already exist. Gift taps and the recharge tap are logged through FirbaseAnaltyUtil and passed to
 * the registered OptionListener, which does the actual sending and recharging.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.UserGiftBean
import com.elrevan.livestream.bean.UserInfoBean
import com.elrevan.livestream.ui.call.adapter.GiftListAdapter
import com.elrevan.livestream.ui.call.adapter.GiftPagerAdapter
import com.elrevan.livestream.ui.person.BecomeVipActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog
import java.util.ArrayList

class GiftDialog(context: Context) : AbstractBottomDialog(context) {
    private var popularAdapter: GiftListAdapter? = null
    private var vipAdapter: GiftListAdapter? = null
    /**
     * The adapters are built over these same list instances, so setData and setVipData update them
     * in place with clear and addAll and then only need to notify.
     */
    private val popularGiftBeans: MutableList<UserGiftBean.Data.Gifts> = ArrayList()
    private val vipGiftBeans: MutableList<UserGiftBean.Data.Gifts> = ArrayList()
    /**
     * Kept here so onCreate can show a balance that was set before the views existed.
     */
    private var balance: Int? = 0
    private var pagerAdapter: GiftPagerAdapter? = null
    private var item1View: View? = null
    private var item2View: View? = null
    /**
     * Pages in tab order: index 0 is popular and index 1, if present, is VIP.
     */
    private val views: MutableList<View> = ArrayList()

    private var userBean: UserInfoBean? = null

    /**
     * Overwritten by whichever of setData or setVipData ran last. Value 1 makes gift taps close
     * the dialog, fully on the VIP page and from the fourth item on the popular page.
     */
    private var type = 1

    fun setOptionListener(listener: OptionListener) {
        this.onOptionListener = listener
    }

    interface OptionListener {
        fun sendGift(giftId: Int, name: String, icon: Int, svagaPath: String)
        fun recharge()
    }

    private var onOptionListener: OptionListener? = null

    /**
     * The balance text is written after initViews, so a value from setBalance before show still
     * appears.
     */
    override fun onCreate() {
        super.onCreate()
        val close = findViewById<AppCompatImageView>(R.id.close_gift_btn)
        if (close != null) {
            close.setOnClickListener { v: View -> dismiss() }
        }
        initViews()
        val balanceTv = findViewById<MenschSemiBoldTextView?>(R.id.balance_tv)
        balanceTv?.text = balance.toString()
    }

    private fun initViews() {
        // Clearing first keeps a repeated build from adding duplicate pages.
        views.clear()
        views.add(createPopularPage())

        val tabs: MutableList<String> = ArrayList()
        tabs.add(context.getString(R.string.popular))
        // The VIP tab depends on the list at build time. A later setVipData that fills an empty
        // list does not add the tab.
        if (vipGiftBeans.isNotEmpty()) {
            views.add(createVipPage())
            tabs.add(context.getString(R.string.vip))
        }
        pagerAdapter = GiftPagerAdapter(views, tabs)
        val giftVp = findViewById<ViewPager>(R.id.gift_vp)
        if (giftVp != null) {
            giftVp.adapter = pagerAdapter
        }

        if (findViewById<View?>(R.id.gift_vp) != null) {
            findViewById<ViewPager>(R.id.gift_vp).currentItem = 0
        }
        if (findViewById<View?>(R.id.gift_vp) != null) {
            // The limit equals the page count (1 or 2), so every page stays alive while swiping.
            findViewById<ViewPager>(R.id.gift_vp).offscreenPageLimit = views.size
        }
        if (findViewById<ViewPager?>(R.id.gift_vp) != null && findViewById<View?>(R.id.gift_tab_layout) != null) {
            // The tab titles list was built in the same order as views, so each tab matches its
            // page.
            findViewById<TabLayout>(R.id.gift_tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.gift_vp))
        }

        // Selecting tab 0 matches the pager's currentItem of 0.
        findViewById<TabLayout>(R.id.gift_tab_layout)?.run {
            getTabAt(0)?.select()
        }
        findViewById<AppCompatImageView>(R.id.recharge_btn).setOnClickListener {
            FirbaseAnaltyUtil.giftRechargeClick()
            onOptionListener?.recharge()
        }
    }

    private fun createPopularPage(): View {
        val inflater = LayoutInflater.from(context)
        item1View = inflater.inflate(R.layout.popular_item_view, null)
        // Grid of 4 columns over popularGiftBeans, fed by setData.
        popularAdapter = GiftListAdapter(popularGiftBeans)
        item1View?.findViewById<RecyclerView>(R.id.gift_rc)
            ?.layoutManager = GridLayoutManager(context, 4)
        item1View?.findViewById<RecyclerView>(R.id.gift_rc)
            ?.itemAnimator = DefaultItemAnimator()
        item1View?.findViewById<RecyclerView>(R.id.gift_rc)
            ?.adapter = popularAdapter
        popularAdapter?.setOnItemClickListener { adapter, _, position ->
            FirbaseAnaltyUtil.giftItemClick()
            val gifts = adapter.data[position] as UserGiftBean.Data.Gifts
            // With type 1, tapping position 2 (the third gift) keeps the dialog open and position
            // 3 closes it. The gift is sent in both cases.
            if (type == 1) {
                if (position >= 3) {
                    dismiss()
                }
            }
            onOptionListener?.sendGift(gifts.id, gifts.name, gifts.giftIcon, gifts.svagaPath)
        }
        return item1View!!
    }

    private fun createVipPage(): View {
        val inflater = LayoutInflater.from(context)
        item2View = inflater.inflate(R.layout.vip_gift_item_view, null)
        // Button rule from seconds since epoch: no vip entry shows it, and an expiry still in the
        // future hides it. With expired_at 1000, a time of 999 hides it and 1000 shows it.
        userBean?.run {
            data?.run {
                profile?.run {
                    if (vip == null) {
                        item2View?.findViewById<MenschSemiBoldTextView>(R.id.vip_view_btn)?.visibility = View.VISIBLE
                    } else {
                        if (System.currentTimeMillis() / 1000 < vip.expired_at) {
                            item2View?.findViewById<MenschSemiBoldTextView>(R.id.vip_view_btn)?.visibility = View.GONE
                        } else {
                            item2View?.findViewById<MenschSemiBoldTextView>(R.id.vip_view_btn)?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        item2View?.findViewById<MenschSemiBoldTextView>(R.id.vip_view_btn)?.setOnClickListener {
            userBean?.run {
                data?.run {
                    profile?.run {
                        // The VIP screen opens for a profile with no vip entry, or with a vip
                        // entry whose token is non-empty.
                        if (vip == null || !vip.token.isNullOrEmpty()) {
                            FirbaseAnaltyUtil.giftBecomeVipClick()
                            val intent = Intent(context, BecomeVipActivity::class.java)
                            context?.startActivity(intent)
                            dismiss()
                        }
                    }
                }
            }
        }
        // Same 4-column grid setup as the popular page, over vipGiftBeans.
        vipAdapter = GiftListAdapter(vipGiftBeans)
        item2View?.findViewById<RecyclerView>(R.id.vip_gift_rc)
            ?.layoutManager = GridLayoutManager(context, 4)
        item2View?.findViewById<RecyclerView>(R.id.vip_gift_rc)
            ?.itemAnimator = DefaultItemAnimator()
        item2View?.findViewById<RecyclerView>(R.id.vip_gift_rc)
            ?.adapter = vipAdapter

        // With type 1 the dialog closes before any check, even when the gift is not sent.
        vipAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as UserGiftBean.Data.Gifts
            FirbaseAnaltyUtil.giftItemClick()
            if (type == 1) {
                dismiss()
            }
            userBean?.run {
                data?.run {
                    profile?.run {
                        // When the profile has no vip entry, the tap only logs and never sends.
                        this.vip?.run {
                            if (token.isNullOrEmpty()) {
                                val currentDate = System.currentTimeMillis() / 1000
                                // Uses <=, so at time 1000 with expired_at 1000 the gift is still
                                // sent. The button check in createVipPage treats that same moment
                                // as expired.
                                if (currentDate <= vip.expired_at) {
                                    onOptionListener?.sendGift(item.id, item.name, item.giftIcon, item.svagaPath)
                                }
                            } else {
                                // A non-empty token blocks sending and shows a tip instead.
                                toastShort(context, context.getString(R.string.vip_user_tip))
                            }
                        }
                    }
                }
            }
        }
        return item2View!!
    }

    /**
     * Replaces the popular gifts and sets type. A null bean, null data or empty list leaves the
     * page empty. The adapter is notified only once the page has been built.
     */
    fun setData(giftBean: UserGiftBean?, type:Int) {
        this.type = type
        //加之前请清空数据
        popularGiftBeans.clear()
        if (giftBean != null) {
            if (giftBean.data != null) {
                if (!(giftBean.data.gifts.isNullOrEmpty())) {
                    popularGiftBeans.addAll(giftBean.data.gifts)
                }
            }
        }
        if (popularAdapter != null) {
            popularAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Same as setData for the VIP list. It must run before the dialog is created for the VIP tab
     * to exist.
     */
    fun setVipData(giftBean: UserGiftBean?, type:Int) {
        this.type = type
        //加之前请清空数据
        vipGiftBeans.clear()
        if (giftBean != null) {
            if (giftBean.data != null) {
                if (!(giftBean.data.gifts.isNullOrEmpty())) {
                    vipGiftBeans.addAll(giftBean.data.gifts)
                }
            }
        }
        if (vipAdapter != null) {
            vipAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stores the value for onCreate. It also updates the text directly when the dialog's view is
     * already there.
     */
    fun setBalance(balance: Int) {
        this.balance = balance
        if (findViewById<MenschSemiBoldTextView?>(R.id.balance_tv) != null) {
            findViewById<MenschSemiBoldTextView>(R.id.balance_tv).text = balance.toString()
        }
    }

    /**
     * Stored for createVipPage and for the VIP button's click handler. Call it before show for the
     * button state to come from createVipPage.
     */
    fun setUserInfo(userBean: UserInfoBean) {
        this.userBean = userBean
        userBean.run {
            data?.run {
                profile?.run {
                    // item2View is null until the VIP page is built, so before that these
                    // visibility changes are skipped and createVipPage sets the button from userBean.
                    if (vip == null) {
                        item2View?.findViewById<MenschSemiBoldTextView>(R.id.vip_view_btn)?.visibility = View.VISIBLE
                    } else {
                        // This rule differs from createVipPage's. Expiry 0 with an empty token
                        // hides the button; any other vip entry shows it, regardless of the
                        // current time.
                        if (vip.expired_at == 0L && vip.token.isNullOrEmpty()) {
                            FirbaseAnaltyUtil.giftPopularSwitch()
                            item2View?.findViewById<MenschSemiBoldTextView>(R.id.vip_view_btn)?.visibility = View.GONE
                        } else {
                            FirbaseAnaltyUtil.giftVipSwitch()
                            item2View?.findViewById<MenschSemiBoldTextView>(R.id.vip_view_btn)?.visibility = View.VISIBLE;
                        }
                    }
                }
            }
        }
    }

    /**
     * The layout must contain the ids looked up here. The recharge_btn lookup is not null-checked.
     */
    override fun setContentLayout(): Int {
        return R.layout.layout_gift_pop
    }
}
