/*
 * Shows one anchor's profile page, loaded by the anchorId passed in the intent. initView wires the
 * views and listeners and asks DetailsViewModel for the details. initData observes that response
 * and then asks for the video list and the rank list. The video response builds the top pager
 * through initFragment. Follow, call, unlike and block actions each call a view-model method and
 * show the loading dialog; the matching observer dismisses it and updates the follow button or
 * shows a toast. Fields such as photoes, personHead, anchorDetailBean and videosBean carry values
 * from earlier responses into later ones and into click handlers.
 */
package com.elrevan.livestream.ui.details

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quamelio.imuilibrary.emus.UserCode
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorDetailBean
import com.elrevan.livestream.bean.BankBean
import com.elrevan.livestream.bean.VideoListBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.details.adapter.DetailsPagerAdapter
import com.elrevan.livestream.ui.details.adapter.DetailsRankAdapter
import com.elrevan.livestream.ui.details.adapter.VideoShowAdapter
import com.elrevan.livestream.ui.details.fragment.BannerFrgament
import com.elrevan.livestream.ui.details.fragment.VideoFrgament
import com.elrevan.livestream.ui.details.vm.DetailsViewModel
import com.elrevan.livestream.ui.message.MsgChatActivity
import com.elrevan.livestream.ui.pay.PayMentActivity
import com.elrevan.livestream.ui.person.FeedBackActivity
import com.elrevan.livestream.utils.ClickUtil
import com.elrevan.livestream.utils.DimensionCompat
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.SlideBackLayout
import com.elrevan.livestream.weight.dialog.CommentDialog
import com.elrevan.livestream.weight.dialog.DetailReportAndBlackDialog
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_details.*
import java.util.concurrent.TimeUnit

class DetailsActivity : ArchActivity<DetailsViewModel>() {
    private var backgroundColor = 0
    private lateinit var pagerAdapter: DetailsPagerAdapter
    /**
     * Created in initView and bound once to detail_view so the screen can be closed by sliding.
     */
    private var slideBackLayout: SlideBackLayout? = null
    /**
     * Photo URLs for the top banner. The details response fills this list, the avatar URL may be
     * put first, and the video response may remove the avatar again before initFragment passes the
     * list on.
     */
    private var photoes: ArrayList<String> = ArrayList()
    /**
     * The avatar URL from the last details response. It is used to keep the avatar out of or in
     * the banner and is passed to the video fragment.
     */
    private var personHead: String? = null
    /**
     * Zero means no anchor was passed. Every action handler checks for zero before calling the
     * view model.
     */
    private var anchorId = 0
    /**
     * Set only by a successful details response. Message and rank clicks do nothing while it or
     * its data is null, and video clicks pass it on to PlayActivity.
     */
    private var anchorDetailBean: AnchorDetailBean? = null
    /**
     * Set only by a successful video response. Video item clicks pass the whole bean to
     * PlayActivity and do nothing while it is null.
     */
    private var videosBean: VideoListBean? = null

    private lateinit var videoListAdapter: VideoShowAdapter
    private lateinit var detailsRankAdapter: DetailsRankAdapter

    private lateinit var reportAndBlackDialog: DetailReportAndBlackDialog
    private lateinit var confirDialog: CommentDialog

    /**
     * Delay in seconds, used with TimeUnit.SECONDS, before the bouncing details_dialog appears for
     * an anchor.
     */
    private val standByDuration = 3L

    /**
     * The same list instance is given to VideoShowAdapter, so it is changed in place (clear then
     * addAll) and then notifyDataSetChanged is called.
     */
    private val videoList: MutableList<VideoListBean.Data.Videos> = ArrayList()

    /**
     * Rebuilt by each initFragment call and handed to a new DetailsPagerAdapter.
     */
    private var fragmentList: MutableList<Fragment> = ArrayList()

    /**
     * Backing list of DetailsRankAdapter, changed in place by the rank observer.
     */
    private val rankList: MutableList<BankBean.Data.Rank> = ArrayList()

    override fun setContentLayout() = R.layout.activity_details

    /**
     * Order matters here: initRc must create the adapters before initData's observers can call
     * notifyDataSetChanged on them. The details request is sent before the observers are
     * registered, and the LiveData observers still get the value once the activity is active.
     */
    override fun initView() {
        immersiveStatus()
        hideToolbar()
        top_view.setPadding(0, getStatusBarHeight(), 0, 0)
        anchor_detail_back.setOnClickListener { finish() }
        // The status-bar padding on top_view keeps the back button and the top bar below the
        // status bar in immersive mode.
        slideBackLayout = SlideBackLayout(this, detail_view)
        slideBackLayout!!.bind()
        initTopViewColor()

        // A missing "anchorId" extra gives 0, which blocks the follow, call, unlike and block
        // actions below.
        anchorId = intent.extras!!.getInt("anchorId", 0)

        // This is the first request in the chain. The video and rank requests are only made from
        // the details observer, and only after a successful response that has data.
        viewModel.getDetailsData(anchorId)
        showLoadingDialog()

        reportAndBlackDialog = DetailReportAndBlackDialog(this)
        confirDialog = CommentDialog(this)

        initRc()
        initData()

        //关注
        follow_btn.setOnClickListener {
            // The analytics event is logged before the anchorId check, so it is counted even when
            // the click does nothing.
            FirbaseAnaltyUtil.detailFollowClick()
            if (anchorId == 0) {
                return@setOnClickListener
            }
            viewModel.postUserFollow(anchorId)
            showLoadingDialog()
        }

        //发消息
        send_message_btn.setOnClickListener {
            FirbaseAnaltyUtil.detailMessageClick()
            if (anchorDetailBean == null) {
                return@setOnClickListener
            }
            if (anchorDetailBean?.data == null) {
                return@setOnClickListener
            }

            val bundle = Bundle()
            bundle.putInt("anchorId", anchorId)
            launchActivity(MsgChatActivity::class.java, bundle)
        }

        //去聊天
        call_iv_btn.setOnClickListener {
            FirbaseAnaltyUtil.detailCallClick()
            // isFastDoubleClick drops a second tap that comes too soon, so two call requests are
            // not sent at once.
            if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
            if (anchorId == 0) return@setOnClickListener
            // The result arrives in the callData observer. That observer dismisses the loading
            // dialog and opens payment when the balance is too low.
            viewModel.call(anchorId, 1)
            showLoadingDialog()
        }

        // While the footer is pulled, foot_view grows with the drag. For example, percent 0.4
        // gives a scale of 1 + 0.5 × 0.4 = 1.2, and a full pull (1.0) gives 1.5.
        detail_rc.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onFooterMoving(
                footer: RefreshFooter?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                footerHeight: Int,
                maxDragHeight: Int
            ) {
                foot_view.scaleX = 1 + 0.5f * percent
                foot_view.scaleY = 1 + 0.5f * percent
            }
        })

        detail_more_btn.setOnClickListener {
            // Opens the more-actions dialog. Its report, block and unlike choices are handled by
            // the three listeners set just below.
            reportAndBlackDialog.showDialog(
                true,
                false
            )
        }

        reportAndBlackDialog.setOnToReportListener(object :
            DetailReportAndBlackDialog.SetReport {
            // Report only opens the feedback screen; it sends no request from here.
            override fun report() {
                FirbaseAnaltyUtil.detailMoreReportClick()
                launchActivity(FeedBackActivity::class.java)
            }
        })

        reportAndBlackDialog.setOnBlockListener(object :
            DetailReportAndBlackDialog.SetBlock {
            override fun block() {
                FirbaseAnaltyUtil.detailMoreBlacklistClick()
                // Block does not call the view model directly. It fills the confirm dialog, and
                // only the confirm dialog's listener sends postBlack.
                confirDialog.setData(
                    getString(R.string.block),
                    getString(R.string.cancel),
                    getString(R.string.black_tip), 0
                )
                confirDialog.showDialog(true)
            }

        })

        reportAndBlackDialog.setOnUnlikeListener(object :
            DetailReportAndBlackDialog.SetUnlike {
            override fun unlike() {
                FirbaseAnaltyUtil.detailMorePassClick()
                // Unlike sends cancelFollowData. Its observer shows the follow button again on
                // success.
                if (anchorId == 0) {
                    return
                }
                viewModel.cancelFollowData(anchorId)
                showLoadingDialog()
            }
        })

        confirDialog.setOnListener {
            // The dialog is dismissed even when anchorId is 0 and no request is sent.
            if (anchorId != 0) {
                viewModel.postBlack(anchorId)
                showLoadingDialog()
            }
            confirDialog.dismiss()
        }
    }

    /**
     * Registers an observer for each LiveData in DetailsViewModel. Each observer checks errorCode
     * against HttpCode.SUCCESS before using the data, and shows bean.message as a toast on most
     * failures.
     */
    private fun initData() {
        viewModel.detailsData.observe(this, { bean ->
            if (bean.errorCode == HttpCode.SUCCESS.code) {
                FirbaseAnaltyUtil.detailInitSuccess()
                // Kept for the message, rank and video click handlers, which read it later.
                anchorDetailBean = bean

                if (bean.data != null) {
                    // Only users whose role is the anchor code get the action button group. Every
                    // other role has it hidden.
                    if (bean.data?.role != UserCode.ANCHOR.code) {
                        button_group_view.visibility = View.GONE
                    } else {
                        button_group_view.visibility = View.VISIBLE
                    }
                    // The list is cleared on each details response, so repeated responses do not
                    // add the same photos again.
                    photoes.clear()
                    c_details_user_id.text = bean.data?.id.toString()
                    if (!bean.data?.photos.isNullOrEmpty()) {
                        bean.data?.photos?.let { photoes.addAll(it) }
                    }


                    if (bean.data?.profile != null) {
                        personHead = bean.data?.profile?.head
                        // The avatar is put first only when it is not already in the list. For
                        // example, photos [p1, p2] with avatar h become [h, p1, p2], while photos
                        // [h, p1] stay as they are.
                        if (!photoes.contains(bean.data?.profile?.head)) {
                            photoes.add(0, bean.data.profile.head)
                        }

                        anchor_name_tv.text =
                            "${bean.data?.profile?.nickname} ${bean.data?.profile?.age}"
                        // A missing location or a blank country both show the secrecy text instead
                        // of an empty field.
                        if (bean.data?.profile?.location == null) {
                            country_tv.text = getString(R.string.secrecy)
                        } else {
                            if (bean.data?.profile?.location?.country.isNullOrBlank()) {
                                country_tv.text = getString(R.string.secrecy)
                            } else {
                                country_tv.text = bean.data?.profile?.location?.country
                            }
                        }

                        // The about section is shown only when mood has text.
                        if (bean.data?.profile?.mood.isNullOrBlank()) {
                            about_view.visibility = View.GONE
                        } else {
                            about_view.visibility = View.VISIBLE
                            about_message.text = bean.data?.profile?.mood
                        }

                        // Each attribute view is hidden when its value is blank and shown with the
                        // value otherwise. When attrs is null, none of these views are changed.
                        if (bean.data?.profile?.attrs != null) {
                            if (bean.data?.profile?.attrs?.height.isNullOrBlank()) {
                                height_tv.visibility = View.GONE
                            } else {
                                height_tv.visibility = View.VISIBLE
                                height_tv.text = bean.data?.profile?.attrs?.height.toString()
                            }
                            if (bean.data?.profile?.attrs?.weight.isNullOrBlank()) {
                                weight_tv.visibility = View.GONE
                            } else {
                                weight_tv.visibility = View.VISIBLE
                                weight_tv.text = bean.data?.profile?.attrs?.weight.toString()
                            }
                            if (bean.data?.profile?.attrs?.belong.isNullOrBlank()) {
                                belong_tv.visibility = View.GONE
                            } else {
                                belong_tv.visibility = View.VISIBLE
                                belong_tv.text = bean.data?.profile?.attrs?.belong.toString()
                            }
                            if (bean.data?.profile?.attrs?.body_type.isNullOrBlank()) {
                                body_type_tv.visibility = View.GONE
                            } else {
                                body_type_tv.visibility = View.VISIBLE
                                body_type_tv.text = bean.data?.profile?.attrs?.body_type.toString()
                            }
                            if (bean.data?.profile?.attrs?.constellation.isNullOrBlank()) {
                                constellation_tv.visibility = View.GONE
                            } else {
                                constellation_tv.visibility = View.VISIBLE
                                constellation_tv.text =
                                    bean.data?.profile?.attrs?.constellation.toString()
                            }
                        }
                    }

                    //处理开关
                    if (!bean.data?.isIs_online!!) {
                        // The call button has three states. Offline and busy each use their own
                        // background and are not clickable. Only online and not busy uses the red
                        // background and is clickable. setOnClickListener in initView made the
                        // button clickable earlier, so setting isClickable to false here, later in
                        // time, is what blocks taps.
                        call_iv_btn.setBackgroundResource(R.drawable.shape_d0_rect_radus_22)
                        call_iv_btn.isClickable = false
                    } else {
                        if (bean.data?.isIs_busy!!) {
                            call_iv_btn.setBackgroundResource(R.drawable.shape_45_grant_rect_radus_22)
                            call_iv_btn.isClickable = false
                        } else {
                            // The avatar image and the delayed bounce are set up only in the
                            // online, not-busy case.
                            if (bean.data?.profile != null) {
                                if (!bean.data?.profile?.head.isNullOrBlank()) {
                                    Glide.with(this)
                                        .load(bean.data?.profile?.head)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.img_place_holder)
                                        .error(R.drawable.img_place_holder)
                                        .into(personal_img_avatar)
                                } else {
                                    personal_img_avatar.setImageResource(R.drawable.img_place_holder)
                                }

                                if (bean.data?.role == UserCode.ANCHOR.code) {
                                    // Moves the view vertically from -50 pixels up back to 0. With
                                    // REVERSE and INFINITE repeat, it bounces up and down once per
                                    // second in each direction.
                                    val animation = TranslateAnimation(
                                        Animation.ABSOLUTE,
                                        0f,
                                        Animation.ABSOLUTE,
                                        0f,
                                        Animation.ABSOLUTE,
                                        -50f,
                                        Animation.ABSOLUTE,
                                        0f
                                    )
                                    animation.duration = 1000
                                    animation.fillAfter = true
                                    animation.repeatCount = Animation.INFINITE
                                    animation.interpolator = LinearInterpolator()
                                    animation.repeatMode = Animation.REVERSE
                                    // The timer runs on the io scheduler and its callback runs on
                                    // the main thread, so the view changes happen on the UI thread
                                    // after standByDuration seconds.
                                    val disposable =
                                        Observable.timer(standByDuration, TimeUnit.SECONDS)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe {
                                                details_dialog.visibility = View.VISIBLE
                                                details_dialog.clearAnimation()
                                                details_dialog.startAnimation(animation)
                                            }
                                    // The Disposable is passed to ArchActivity's subscribeEvent.
                                    subscribeEvent(disposable)
                                }
                            }

                            call_iv_btn.setBackgroundResource(R.drawable.shape_red_grant_rect_radus_22)
                            call_iv_btn.isClickable = true
                        }
                    }

                    // Price is shown as "<price>/min". The star rating view is hidden when the
                    // rating is blank.
                    if (bean.data?.anchor != null) {
                        anchor_detail_view.visibility = View.VISIBLE
                        pre_min_tv.text = "${bean.data?.anchor?.price}/min"
                        if (bean.data?.anchor?.comment?.rating.isNullOrBlank()) {
                            star_tv.visibility = View.GONE
                        } else {
                            star_tv.text = bean.data?.anchor?.comment?.rating
                            star_tv.visibility = View.VISIBLE
                        }
                    } else {
                        anchor_detail_view.visibility = View.GONE
                    }

                    // follow_btn and liked_iv are always set to opposite visibility here, in the
                    // follow and unfollow observers too, so only one is shown.
                    if (bean.data?.isIs_following!!) {
                        follow_btn.visibility = View.GONE
                        liked_iv.visibility = View.VISIBLE
                    } else {
                        follow_btn.visibility = View.VISIBLE
                        liked_iv.visibility = View.GONE
                    }

                    // Both follow-up requests use the same anchorId. The rank request passes 4 and
                    // 2 to getBankData and the anchor id as a string.
                    viewModel.getVideoShow(anchorId)
                    viewModel.getBankData(4, 2, anchorId.toString())
                }
            } else {
                FirbaseAnaltyUtil.detailInitFail()
                toastShort(this, bean.message)
            }
            // Dismissed on both success and failure of the details request.
            dismissLoadingDialog()
        })

        // The top pager is built from here. Every branch, including failure and an empty list,
        // calls initFragment, so the banner is shown even without videos.
        viewModel.videoListData.observe(this, { bean ->
            if (bean.errorCode == HttpCode.SUCCESS.code) {
                videosBean = bean

                // Only the first video (index 0) chooses the top pager content. The full list
                // fills the grid.
                if (bean.data != null && bean.data?.videos!=null && bean.data?.videos!!.isNotEmpty()) {
                    video_show_view.visibility = View.VISIBLE
                    videoList.clear()
                    videoList.addAll(bean.data?.videos!!)
                    videoListAdapter.notifyDataSetChanged()

                    // When the first video has a URL but no cover, the avatar is removed from the
                    // banner photos. That case then goes to the banner-only branch of
                    // initFragment, since the cover is blank.
                    if (!bean.data?.videos!![0].file.url.isNullOrBlank()) {
                        if (bean.data?.videos!![0].cover.isNullOrBlank()) {
                            if (!personHead.isNullOrBlank() && photoes.contains(personHead)) {
                                photoes.remove(personHead)
                            }
                        }
                    }

                    // A null cover becomes "", which also leads initFragment to build the banner
                    // only.
                    initFragment(
                        if (bean.data?.videos!![0].file.url.isNullOrBlank()) "" else bean.data?.videos!![0].file.url,
                        bean.data?.videos!![0].cover ?: ""
                    )
                } else {
                    // Same as the failure branch, except the failure branch also shows the server
                    // message.
                    initFragment("", "")
                    video_show_view.visibility = View.GONE
                }
            } else {
                initFragment("", "")
                video_show_view.visibility = View.GONE
                toastShort(this, bean.message)
            }
        })

        // An empty or missing rank list still shows one item: the added placeholder.
        viewModel.banksData.observe(this, { bean ->
            if (bean.errorCode == HttpCode.SUCCESS.code) {
                rankList.clear()
                if (bean.data != null && bean.data?.rank!=null && bean.data?.rank!!.isNotEmpty()) {
                    rankList.addAll(bean.data?.rank!!)
                }
                // A placeholder Rank with id 0 is added after the real entries. Reversing then
                // moves it to the front. For example, server ranks [A, B, C] become [A, B, C, P]
                // and then [P, C, B, A].
                val rank = BankBean.Data.Rank()
                rank.id = 0
                rankList.add(rank)
                // Works together with initRc's horizontal layout manager, which uses reverseLayout
                // and stackFromEnd, to set the on-screen order of the items.
                rankList.reverse()
                detailsRankAdapter.notifyDataSetChanged()
            } else if (bean.errorCode != HttpCode.SUCCESS.code) {
                toastShort(this, bean.message)
            }
        })

        // Follow success swaps to the liked icon; there is no fresh details request.
        viewModel.userFollowData.observe(this, { bean ->
            if (bean.errorCode == HttpCode.SUCCESS.code) {
                follow_btn.visibility = View.GONE
                liked_iv.visibility = View.VISIBLE
            } else {
                toastShort(this, bean.message)
            }
            dismissLoadingDialog()
        })

        // A successful call response only dismisses the loading dialog here.
        viewModel.callData.observe(this, { bean ->
            if (bean.errorCode != HttpCode.SUCCESS.code) {
                // INSUFFICIENT opens the payment screen instead of showing a toast. When anchorId
                // is 0, nothing is shown.
                if (bean.errorCode == HttpCode.INSUFFICIENT.code) {
                    //余额不足跳转充值页面
                    if (anchorId != 0) {
                        FirbaseAnaltyUtil.detailCallClickInsufficient()
                        launchActivity(PayMentActivity::class.java)
                    }
                } else {
                    toastShort(this, bean.message)
                }
            }
            dismissLoadingDialog()
        })

        // Block success and failure both show fixed string resources, not bean.message.
        viewModel.blackData.observe(this, { bean ->
            if (bean.errorCode == HttpCode.SUCCESS.code) {
                toastShort(this, getString(R.string.black_success))
            } else {
                toastShort(this, getString(R.string.black_fail))
            }
            dismissLoadingDialog()
        })

        // Unfollow success shows the follow button again, the reverse of the userFollowData
        // observer.
        viewModel.cancelFollowData.observe(this, { bean ->
            if (bean.errorCode == HttpCode.SUCCESS.code) {
                follow_btn.visibility = View.VISIBLE
                liked_iv.visibility = View.GONE
            } else {
                toastShort(this, bean.message)
            }
            dismissLoadingDialog()
        })
    }

    /**
     * Fades top_view's background from transparent to opaque grey (50, 50, 50) as details_view
     * scrolls across the height of the top pager.
     */
    private fun initTopViewColor() {
        backgroundColor = resources.getColor(R.color.color_333333)
        // The scroll listener is set up after the first layout pass, because
        // details_top_view.height is 0 before it is measured.
        details_top_view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The layout listener removes itself, so the height is read once and the scroll
                // listener is set only once.
                details_top_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val height: Int = details_top_view.height
                details_view.setOnSchollChangedListener { i, t, i2, i3 ->
                    if (t <= 0) {
                        top_view.setBackgroundColor(Color.argb(0, 50, 50, 50))
                    } else if (t in 1..height) {
                        // Alpha grows in proportion to scroll. For example, with height 600 and t
                        // = 300, scale is 0.5, alpha is 127.5 and toInt gives 127. Scroll at 0 or
                        // less is fully transparent, and scroll past the height is fully opaque.
                        val scale = t.toFloat() / height
                        val alpha = 255 * scale
                        top_view.setBackgroundColor(Color.argb(alpha.toInt(), 50, 50, 50))
                    } else {
                        top_view.setBackgroundColor(Color.argb(255, 50, 50, 50))
                    }
                }
            }
        })
    }

    /**
     * Both adapters wrap the activity's lists, videoList and rankList, which the observers later
     * change in place.
     */
    private fun initRc() {
        // The video grid has 3 columns.
        val gridLayoutManager = GridLayoutManager(this, 3)
        videoListAdapter = VideoShowAdapter(videoList)
        video_show_rc.layoutManager = gridLayoutManager
        video_show_rc.itemAnimator = DefaultItemAnimator()
        video_show_rc.adapter = videoListAdapter

        detailsRankAdapter = DetailsRankAdapter(rankList)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // stackFromEnd together with reverseLayout on this horizontal list sets the side where the
        // reversed rank list starts.
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.reverseLayout = true
        lntimate_rc.layoutManager = linearLayoutManager
        lntimate_rc.adapter = detailsRankAdapter

        // Every item except the last adapter position gets a left offset of -7dp, so the rank
        // items overlap their neighbours.
        lntimate_rc.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildLayoutPosition(view) != rankList.size - 1) {
                    outRect.left = DimensionCompat.dp2px(this@DetailsActivity, -7f)
                }
            }
        })

        // The clicked item and its position are ignored. Any rank item opens the same
        // IntimateLoverActivity under the key "anchor_id", once the profile has loaded.
        detailsRankAdapter.setOnItemClickListener { _, _, _ ->
            FirbaseAnaltyUtil.detailIntimateClick()
            if (anchorDetailBean == null) { return@setOnItemClickListener }
            if (anchorDetailBean?.data == null) { return@setOnItemClickListener }
            if (anchorDetailBean?.data?.profile == null) { return@setOnItemClickListener }

            val bundle = Bundle()
            bundle.putInt("anchor_id", anchorId)
            launchActivity(IntimateLoverActivity::class.java, bundle)
        }

        // The tapped position is passed with the whole video bean, along with the current
        // anchorDetailBean.
        videoListAdapter.setOnItemClickListener { _, _, position ->
            FirbaseAnaltyUtil.detailVideoshowItemClick()
            if (videosBean == null) { return@setOnItemClickListener }

            val bundle = Bundle()
            bundle.putSerializable("userBean", anchorDetailBean)
            bundle.putSerializable("videoBean", videosBean)
            bundle.putInt("position", position)
            launchActivity(PlayActivity::class.java, bundle)
        }
    }

    /**
     * Builds the top ViewPager content. With both a URL and a cover, the video page comes first
     * and the photo banner second. Otherwise only the banner is shown. It then adds page
     * indicators and a listener that highlights one of them.
     */
    private fun initFragment(url: String, cover: String) {
        fragmentList.clear()
        // A blank URL or a blank cover alone is enough to drop the video page.
        if (url.isBlank() || cover.isBlank()) {
            fragmentList.add(BannerFrgament.newInstance(photoes, false))
        } else {
            fragmentList.add(VideoFrgament.newInstance(url, cover, personHead))
            fragmentList.add(BannerFrgament.newInstance(photoes, true))
        }

        // A new adapter replaces any earlier one over the rebuilt fragmentList.
        pagerAdapter = DetailsPagerAdapter(fragmentList, supportFragmentManager)
        details_top_view.adapter = pagerAdapter
        // There are at most two pages, so a limit of 2 keeps both pages in memory.
        details_top_view.offscreenPageLimit = 2

        // one indicator per photo, plus one for the video page when present
        val count = photoes.size + fragmentList.size - 1

        // For example, 3 photos with the video page give 3 + 2 − 1 = 4 indicators, and 3 photos
        // without video give 3 + 1 − 1 = 3. The first indicator starts selected.
        for (i in 0 until count) {
            val imageView = AppCompatImageView(this)
            imageView.setPadding(10, 0, 10, 0)
            if (i == 0) {
                imageView.setImageResource(R.drawable.details_select_shape)
            } else {
                imageView.setImageResource(R.drawable.details_unselect_shape)
            }
            indetor_view.addView(imageView)
        }

        // Only onPageSelected does any work; the other two callbacks are empty.
        details_top_view.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The indicator whose index equals the selected pager position gets the selected
                // shape, and all others get the unselected shape.
                for (i in 0 until indetor_view.childCount) {
                    if (i == position) {
                        (indetor_view.getChildAt(i) as AppCompatImageView).setImageResource(R.drawable.details_select_shape)
                    } else {
                        (indetor_view.getChildAt(i) as AppCompatImageView).setImageResource(R.drawable.details_unselect_shape)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }
}
