/*
 * Runs the message tab: a horizontal row of past calls with pull-to-refresh, and an embedded child
 * fragment that lists recent conversations. initView sets up the call list, its refresh header and
 * item clicks, then calls initData and initMessage, which register LiveData observers on the view
 * model. Each successful record load rebuilds recordList and then runs initAds, which adds or
 * drops an id-0 placeholder entry that opens a rewarded ad. A granted reward raises a stored
 * counter and posts a join request, and when that request succeeds initAds runs again. onResume
 * shows a settings shortcut while notifications are off, and conversation clicks open a chat
 * screen.
 */
package com.elrevan.livestream.ui.message

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.ads.MaxRewardedAd
import com.quamelio.imuilibrary.bean.UserBean
import com.quamelio.imuilibrary.callback.OnClickCallback
import com.quamelio.imuilibrary.emus.MessageCode
import com.quamelio.imuilibrary.emus.UserCode
import com.quamelio.imuilibrary.ui.fragment.RcentFragment
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.CallRecordBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.ui.message.adapter.CallRecordListAdapter
import com.elrevan.livestream.ui.message.vm.MessageViewModel
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.NotificationsCheckUtil
import com.elrevan.livestream.utils.PlayAd
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MRefreshHeader
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.safedk.android.utils.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import unnamed.AppPreferences

class MessageFrgament : ArchFragment<MessageViewModel>(), OnClickCallback {
    /**
     * Changed in place by initData and initAds, and each change is followed by
     * notifyDataSetChanged on recordAdapter.
     */
    private val recordList: ArrayList<CallRecordBean.Data.Calls> = ArrayList()
    private lateinit var recordAdapter: CallRecordListAdapter
    /**
     * Created in initView; its reward listener drives the ad-frequency counter that initAds reads.
     */
    private var playAd: PlayAd? = null
    /**
     * Stays null when App reports ads not ready at view creation, so a tap on the placeholder then
     * does nothing.
     */
    private var rewardedAd: MaxRewardedAd? = null

    companion object {
        fun newInstance(): MessageFrgament {
            val args = Bundle()
            val fragment = MessageFrgament()
            fragment.arguments = args
            return fragment
        }

        /**
         * Bundle(args) copies the caller's bundle, so later changes to it don't reach this
         * fragment's arguments.
         */
        fun newInstance(args: Bundle): MessageFrgament {
            val fragment = MessageFrgament()
            fragment.arguments = Bundle(args)

            return fragment
        }

        @JvmStatic
        fun startActivityLogged(
            fragment: MessageFrgament,
            intent: Intent?
        ) {
            // Writes a fixed log marker before every launch; a null intent is still logged but
            // nothing is started.
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/elrevan/livestream/ui/message/MessageFrgament;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            fragment.startActivity(intent)
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_message
    }

    override fun initView() {
        playAd = PlayAd()
        val isReadyAds = App.instance.getIsReadyAds()
        if (isReadyAds) {
            // The rewarded ad is built only once, here, and only if ads are ready at this moment.
            rewardedAd = playAd!!.createRewardedAd(context as Activity)
        }
        recordAdapter = CallRecordListAdapter(recordList)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        // Calls are laid out as a single horizontal row.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.call_rc).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.call_rc).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.call_rc).adapter = recordAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.message_list_srl)
            .setRefreshHeader(MRefreshHeader(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.message_list_srl)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.message_list_srl)
            .setOnRefreshListener {
                // The result arrives through the recordData observer registered in initData, which
                // also ends the refresh animation.
                viewModel.loadRecordData()
            }
        // The first load goes through this same refresh listener, so no separate initial request
        // is made.
        requireView().findViewById<SmartRefreshLayout>(R.id.message_list_srl).autoRefresh()
        initData()
        initMessage()
        recordAdapter.setOnItemClickListener { adapter, view, position ->
            FirbaseAnaltyUtil.messageListCallHistoryClick()
            val calls = adapter.data[position] as CallRecordBean.Data.Calls
            // Real records have non-zero ids and open the other person's details with their id as
            // anchorId; a record without other_people is ignored.
            if (calls.id != 0) {
                val other_people = calls.other_people
                if (other_people != null) {
                    val args = Bundle()
                    args.putInt("anchorId", other_people.id)
                    launchActivity(DetailsActivity::class.java, args)
                }
            } else {
                // An entry with id 0 is the rewarded-ad placeholder
                if (rewardedAd != null) {
                    // The ad is shown only once it has loaded; a tap before that is ignored.
                    if (rewardedAd!!.isReady) {
                        rewardedAd!!.showAd()
                    }
                }
            }
        }

        // On reward, the counter read by initAds goes up by one and the watch-video token request
        // is posted; its success reruns initAds through joinActivityData.
        playAd?.setOnRewardListener {
            AppPreferences.instance.adFrequency++
            viewModel.postJoinActivityData("watch_video_draw_token")
        }

    }

    // Shows or removes the rewarded-ad placeholder (id 0) depending on balance and ads already watched
    private fun initAds() {
        val balanceStr = AppPreferences.instance.balance
        // With no stored balance nothing changes, so any existing placeholder stays where it is.
        if (!balanceStr.isNullOrBlank()) {
            val balance = Integer.parseInt(balanceStr)
            // Example: balance 150 with adFrequency 3 leaves one placeholder at the end of the
            // list; balance 150 with adFrequency 6, or balance 250, removes it.
            if (balance < 200) {
                val adFrequency = AppPreferences.instance.adFrequency
                LogUtils.i("================>adFrequency:$adFrequency")
                if (adFrequency < 6) {
                    // Iterating a copy lets items be removed from recordList inside the loop.
                    // Dropping any old placeholder first keeps at most one in the list.
                    for (calls in recordList.toList()) {
                        if (calls.id == 0) {
                            recordList.remove(calls)
                            recordAdapter.notifyDataSetChanged()
                        }
                    }
                    val calls = CallRecordBean.Data.Calls()
                    calls.id = 0
                    // The row is forced visible because the placeholder alone is enough to show
                    // it, even when there are no calls.
                    requireView().findViewById<RecyclerView>(R.id.call_rc).visibility = (View.VISIBLE)
                    requireView().findViewById<MenschSemiBoldTextView>(R.id.call_record_title).visibility = (View.VISIBLE)
                    recordList.add(calls)
                    recordAdapter.notifyDataSetChanged()
                } else {
                    for (calls in recordList.toList()) {
                        if (calls.id == 0) {
                            recordList.remove(calls)
                            // The row is hidden only when the removed placeholder was the last
                            // item.
                            if (recordList.isEmpty()){
                                requireView().findViewById<RecyclerView>(R.id.call_rc).visibility = (View.GONE)
                                requireView().findViewById<MenschSemiBoldTextView>(R.id.call_record_title).visibility = (View.GONE)
                            }
                            recordAdapter.notifyDataSetChanged()
                        }
                    }
                }
            } else {
                for (calls in recordList.toList()) {
                    if (calls.id == 0) {
                        recordList.remove(calls)
                        if (recordList.isEmpty()){
                            requireView().findViewById<RecyclerView>(R.id.call_rc).visibility = (View.GONE)
                            requireView().findViewById<MenschSemiBoldTextView>(R.id.call_record_title).visibility = (View.GONE)
                        }
                        recordAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun initFragment() {

    }

    private fun initMessage() {
        val rcentFragment = RcentFragment.newInstance()
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.contain_message, rcentFragment, rcentFragment.javaClass.name)
        transaction.commit()
        var supportRole = 0
        // Looks for a stored conversation whose role is the support code; if none is found, the
        // support account is fetched and saved by the serverData observer below.
        for (bean in rcentFragment.getRecordData()) {
            if (bean.role == UserCode.SUPPORT.code) {
                supportRole = bean.role
            }
        }
        if (supportRole == 0) {
            viewModel.loadServerData()
        }
        rcentFragment.setClickListener(this)
        // Both events only reload the conversation list; the subscriptions are passed to
        // subscribeEvent.
        subscribeEvent(RxBus.receive(RxEvents.RefreshMessage::class.java).subscribe {
            rcentFragment.refreshData()
        })
        subscribeEvent(RxBus.receive(RxEvents.RefreshMessageRecent::class.java).subscribe {
            rcentFragment.refreshData()
        })
        viewModel.serverData.observe(this, Observer {
            val support = it.data
            val profile = support?.profile
            // Only a successful response that has both data and profile is saved; any other
            // response is ignored without notice.
            if (it.errorCode == HttpCode.SUCCESS.code && support != null && profile != null){
                // The timestamp is stored in whole seconds, e.g. 12345 ms becomes 12.
                rcentFragment.saveUser(UserBean(profile.cover,support.id,profile.nickname,0,"", System.currentTimeMillis()/1000,0,
                    support.role, MessageCode.TEXTMESSAGE.code,1))
                rcentFragment.refreshData()
            }
        })
    }

    private fun initData() {
        // Each successful load replaces recordList completely, and initAds then re-adds the
        // placeholder if it is still due.
        viewModel.recordData.observe(this, Observer {
            if(it.errorCode == HttpCode.SUCCESS.code){
                val data = it.data
                if (data != null){
                    recordList.clear()
                    val calls = data.calls
                    if (!calls.isNullOrEmpty()){
                        requireView().findViewById<RecyclerView>(R.id.call_rc).visibility = (View.VISIBLE)
                        requireView().findViewById<MenschSemiBoldTextView>(R.id.call_record_title).visibility = (View.VISIBLE)
                        recordList.addAll(calls)
                        recordAdapter.notifyDataSetChanged()
                    }else{
                        requireView().findViewById<RecyclerView>(R.id.call_rc).visibility = (View.GONE)
                        requireView().findViewById<MenschSemiBoldTextView>(R.id.call_record_title).visibility = (View.GONE)
                    }
                    initAds()
                }
            }else{
                // On error the server message is shown and the current list is left as it is.
                toastShort(requireContext(),it.message)
            }
            // The refresh ends here on every result, whether the load succeeded, failed or had no
            // data.
            requireView().findViewById<SmartRefreshLayout>(R.id.message_list_srl).finishRefresh(false)
        })

        // After a reward is credited, initAds checks again using the updated counter and the
        // balance stored in AppPreferences.
        viewModel.joinActivityData.observe(this, Observer {
            if (it.errorCode == HttpCode.SUCCESS.code){
                initAds()
            }
        })
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Checked on every resume, so the banner disappears once notifications are turned on in
        // settings.
        if (NotificationsCheckUtil.areNotificationsEnabled(requireContext())){
            requireView().findViewById<LinearLayoutCompat>(R.id.notify_btn).visibility = (View.GONE)
        }else{
            requireView().findViewById<LinearLayoutCompat>(R.id.notify_btn).visibility = (View.VISIBLE)
            // The listener is set again on each resume while notifications stay off.
            requireView().findViewById<LinearLayoutCompat>(R.id.notify_btn).setOnClickListener {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Opens this app's details page in system settings, where notifications can be
                // switched on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.action = Intent.ACTION_VIEW
                    intent.setClassName(
                        "com.android.settings",
                        "com.android.settings.InstalledAppDetails"
                    )
                    intent.putExtra("com.android.settings.ApplicationPkgName", requireActivity().packageName)
                }
                startActivityLogged(this, intent)
            }
        }
    }

    /**
     * Called back by the recent-conversations fragment; the user id goes to the chat screen as
     * anchorId.
     */
    override fun onClick(user_id: Int) {
        FirbaseAnaltyUtil.messageListItemClick()
        val args = Bundle()
        args.putInt("anchorId",user_id)
        launchActivity(MsgChatActivity::class.java, args)
    }

}
