/*
 * Shows a swipeable deck of user cards loaded page by page through HomeViewModel and sends the
 * like and skip choices back in batches. initView sets up the RecyclerView with the card layout
 * manager and touch helper, then observes the list, like and dislike results before calling
 * initListener. Each swipe is added to commitList and pushed into an Observable that debounces for
 * 2 seconds and then sorts the batch into likeList and skipList to post. revokeList is an undo
 * stack with the newest swipe at index 0. The undo button, the swipe callback and the response
 * observers all read and change these lists.
 */
package com.elrevan.livestream.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorLikeBean
import com.elrevan.livestream.bean.CommitHomeBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.ui.home.adapter.HomeCardAdapter
import com.elrevan.livestream.ui.home.vm.HomeViewModel
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.ui.message.MsgChatActivity
import com.elrevan.livestream.utils.ClickUtil
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschExtraBoldTextView
import com.elrevan.livestream.weight.cards.CardItemAnimator
import com.elrevan.livestream.weight.cards.CardItemTouchCallback
import com.elrevan.livestream.weight.cards.CardLayoutManager
import com.elrevan.livestream.weight.cards.OnSwipeListener
import com.elrevan.livestream.weight.cards.adapter.CommonViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_home.view.*
import org.raphets.roundimageview.RoundImageView
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class HomeFrgament : ArchFragment<HomeViewModel>() {


    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun newInstance(): HomeFrgament {
            val args = Bundle()
            val fragment = HomeFrgament()
            fragment.arguments = args
            return fragment
        }

        /**
         * Bundle(args) builds a new Bundle holding args' mappings, so later put or remove calls on
         * the caller's bundle do not change this fragment's arguments.
         */
        fun newInstance(args: Bundle): HomeFrgament {
            val fragment = HomeFrgament()
            val bundle = Bundle(args)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Assigned only inside the itemTouchHelper lazy block, so reading it before itemTouchHelper is
     * first used throws UninitializedPropertyAccessException; initListener depends on initView
     * having touched itemTouchHelper first.
     */
    private lateinit var cardItemTouchCallback: CardItemTouchCallback<AnchorLikeBean.Data.Users>


    /**
     * The lazy block reads cardAdapter and recycler_view, so its first use must come after
     * cardAdapter is assigned, as initView does by creating the adapter before attaching the
     * helper.
     */
    private val itemTouchHelper by lazy {
        cardItemTouchCallback = CardItemTouchCallback(cardAdapter, recycler_view)
        ItemTouchHelper(
            cardItemTouchCallback
        )
    }
    lateinit var cardAdapter: HomeCardAdapter
    var currentAnchor : AnchorLikeBean.Data.Users? = null
    /**
     * Collects every page received since the last refresh, while currentList holds only the most
     * recent page.
     */
    private val anchorList = arrayListOf<AnchorLikeBean.Data.Users>()
    private  val currentList = arrayListOf<AnchorLikeBean.Data.Users>()
    /**
     * Undo stack of swiped cards, with the newest at index 0.
     */
    val revokeList = arrayListOf<AnchorLikeBean.Data.Users>()

    /**
     * User ids waiting to be posted as likes; kept until a like response reports success.
     */
    private val likeList = arrayListOf<Int>()
    private val skipList = arrayListOf<Int>()
    /**
     * Swipes made since the last debounced batch, each holding the user id and swipe direction.
     */
    val commitList = arrayListOf<CommitHomeBean>()
    /**
     * Page number for getListData; onSwipedClear raises it and refresh resets it to 1.
     */
    var currentPage = 1


    override fun initFragment() {

    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        viewModel.getListData(3, 15, currentPage)
        showLoadingDialog()
        cardAdapter = HomeCardAdapter(requireContext())

        itemTouchHelper.attachToRecyclerView(recycler_view)
        recycler_view.itemAnimator = CardItemAnimator()
        recycler_view.layoutManager = CardLayoutManager(recycler_view, itemTouchHelper)

        recycler_view.adapter = cardAdapter

        // Resets per-view state; currentList is replaced whenever a page arrives.
        anchorList.clear()
        revokeList.clear()
        likeList.clear()
        skipList.clear()
        commitList.clear()

        // On a non-empty page the users are appended to the deck and the first one becomes the
        // shown profile. For example, a second page of 15 arriving after 15 swipes makes
        // anchorList 30 long and currentList 15. A null or empty page shows empty_view, and an
        // error code shows the server message.
        viewModel.getListData().observe(this){
           dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code){
                if (it.data !=null){
                    if (it.data.users.isNullOrEmpty()) {
                        FirbaseAnaltyUtil.swipeEmptyTrigger()
                        card_view.visibility = GONE
                        empty_view.visibility = VISIBLE
                    }else{
                        FirbaseAnaltyUtil.swipeInitSuccess()
                        card_view.visibility = VISIBLE
                        empty_view.visibility = GONE


                        anchorList.addAll(it.data.users)
                        currentList.clear()
                        currentList.addAll(it.data.users)
                        cardAdapter.addAll(it.data.users,false)
                        currentAnchor = it.data.users[0]
                        setAnchorData(it.data.users[0])
                        visibleFunction()
                    }
                }else{
                    FirbaseAnaltyUtil.swipeEmptyTrigger()
                    card_view.visibility = GONE
                    empty_view.visibility = VISIBLE
                }
            }else{
                FirbaseAnaltyUtil.swipeInitFail()
                toastShort(requireContext(),it.message)
            }
        }

        viewModel.getUserLikeData().observe(this){
            if (it.errorCode == HttpCode.SUCCESS.code){
                // On a successful like post, likeList is cleared. skipList is cleared only by the
                // dislike response; swipes made since the batch stay in commitList.
                likeList.clear()
            }
        }

        // On failure skipList keeps its ids, so they are posted again together with the next
        // batch.
        viewModel.getUserDislikeData().observe(this){
            if (it.errorCode == HttpCode.SUCCESS.code){
                skipList.clear()
            }
        }

        initListener()
    }

    private fun initListener() {
        // Opens chat only when a card has been shown; currentAnchor stays null until the first
        // page arrives.
        to_chat_icon.setOnClickListener {
            if(currentAnchor != null){
                FirbaseAnaltyUtil.swipeMessageClick()
                val bundle = Bundle()
                bundle.putInt("anchorId",currentAnchor!!.id)
                launchActivity(MsgChatActivity::class.java, bundle)
            }
        }
        // Opens the tapped user's details unless ClickUtil.isFastDoubleClick reports a fast
        // repeat.
        cardAdapter.setOnItemListener {
            anchor, view ->
            if (!ClickUtil.isFastDoubleClick()){
                val bundle = Bundle()
                bundle.putInt("anchorId",anchor.id)
                launchActivity(DetailsActivity::class.java, bundle)
            }

        }

        // The swipe listener is registered only when this Observable is subscribed, and each swipe
        // emits the same commitList instance. debounce passes on only the last emission after 2000
        // ms with no swipes: swipes at 0, 1.5 and 3 s give one batch at 5 s holding all three.
        // debounce runs its timer on RxJava's computation scheduler, so observeOn moves the
        // handler back to the main thread before it touches the lists.
        var disposable = Observable.create(ObservableOnSubscribe<List<CommitHomeBean>> {
            cardItemTouchCallback.setListener(object :
                OnSwipeListener<AnchorLikeBean.Data.Users> {
                override fun onSwiping(
                    viewHolder: RecyclerView.ViewHolder,
                    ratio: Float,
                    direction: Int
                ) {
                    val holder = viewHolder as CommonViewHolder

                    val back_iv = holder.getView<RoundImageView>(R.id.anchor_back_iv)
                    val function_view = holder.getView<LinearLayoutCompat>(R.id.function_view)
                    val function_iv = holder.getView<AppCompatImageView>(R.id.function_icon)
                    val function_tv = holder.getView<MenschExtraBoldTextView>(R.id.function_name_tv)


                    // abs(ratio) sets the drag feedback, so a ratio of -0.4 gives a background
                    // alpha of 102 of 255 and a label alpha of 0.4, while the profile block fades
                    // to 0.6.
                    back_iv.background.setAlpha((255 * abs(ratio)).toInt())
                    function_view.alpha = abs(ratio)

                    // Only the like and skip directions change the label; any other value keeps
                    // whatever was set last.
                    if (direction == CardItemTouchCallback.SWIPING_LIKE){
                        function_iv.setImageResource(R.drawable.like_icon)
                        function_tv.setText(getString(R.string.like))
                    }else if(direction == CardItemTouchCallback.SWIPING_SKIP){
                        function_iv.setImageResource(R.drawable.skip_icon)
                        function_tv.setText(getString(R.string.skip))
                    }

                    requireView().anchor_profile_view.alpha = 1-abs(ratio)
                    // Hides the gesture tip once dragging starts; visibleFunction shows it again 5
                    // seconds after the next swipe.
                    requireView().function_tip_view.visibility = GONE

                }

                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder,
                    t: AnchorLikeBean.Data.Users,
                    direction: Int,
                    restCount: Int,
                    extraFlag: Int,
                    position: Int
                ) {
                    // After a swipe the adapter's head is the next card. If the deck is empty,
                    // currentAnchor keeps pointing at the swiped card.
                    val list = cardAdapter.dataList
                    if (list.size != 0) {
                        currentAnchor = list[0]
                        setAnchorData(list[0])
                    }
                    // The small avatar now shows the card just swiped, which is the one the undo
                    // button brings back.
                    setPreviousAnchorData(t)

                    requireView().reback_btn.visibility = VISIBLE
                    visibleFunction()
                    // Pushes onto the front so the undo button pops the most recent swipe first.
                    revokeList.add(0,t)

                    val bean = CommitHomeBean(t.id,direction)
                    commitList.add(bean)

                    // Emits the whole pending list; only the last emission within the debounce
                    // window reaches the batch handler.
                    it.onNext(commitList)
                }

                // Runs when the deck runs out and asks for the next page, for example page 1
                // becomes page 2.
                override fun onSwipedClear() {
                    currentPage += 1
                    viewModel.getListData(3, 15, currentPage)
                    showLoadingDialog()
                }

                // Every card may be swiped away in either direction.
                override fun canSwipeAway(
                    viewHolder: RecyclerView.ViewHolder,
                    t: AnchorLikeBean.Data.Users,
                    direction: Int,
                    extraFlag: Int
                ): Boolean {
                    return true
                }

                override fun onSwipeBlock(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                }
            })

        })
            .debounce(2000, TimeUnit.MILLISECONDS)
            .filter{it!= null && it.isNotEmpty()}
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
               // Each pending swipe becomes a like or a skip id.
               it.forEach {
                   // SWIPED_LIKE counts as a like, and every other direction counts as a skip.
                   if (it.direction == CardItemTouchCallback.SWIPED_LIKE) likeList.add(it.id)
                   else skipList.add(it.id)
               }
                // The batch is taken out of commitList, so later swipes make the next one.
                commitList.clear()
                // Posts the whole list, including ids left over from a batch whose post did not
                // succeed.
                if (likeList.isNotEmpty()) viewModel.postUserFollow(likeList)
               if (skipList.isNotEmpty()) viewModel.postUserDislike(skipList)
            }
        subscribeEvent(disposable)

        // Pops the newest swipe and puts that card back at the front of the deck as the shown
        // profile. Ids already moved into likeList or skipList by an earlier batch are not taken
        // out.
        requireView().reback_btn.setOnClickListener {
           if (revokeList.isNotEmpty()){
               val bean = revokeList.removeAt(0)
               // An undone swipe not yet posted is not posted.
               commitList.removeAll { commit -> commit.id == bean.id }
               currentAnchor = bean
               setAnchorData(bean)
               cardAdapter.add(0, bean,false)

               // Hides the button once the stack is empty; otherwise the avatar shows the next
               // swipe that can be undone.
               if (revokeList.isEmpty()) requireView().reback_btn.visibility = GONE
               else setPreviousAnchorData(revokeList[0])
           }else requireView().reback_btn.visibility = GONE
        }

        requireView().refresh_btn.setOnClickListener {
            // Requests page 1 again: the deck and the page count start over.
            currentPage = 1
            // revokeList, commitList and currentList are left as they are; only the deck and the
            // page count reset.
            anchorList.clear()
            cardAdapter.dataList.clear()
            cardAdapter.notifyDataSetChanged()
            viewModel.getListData(3, 15, 1)
            showLoadingDialog()
        }

        // Switches tabs only when the host is MainActivity.
        requireView().stories_btn.setOnClickListener {
            if (activity != null && activity is MainActivity) {
                (activity as MainActivity).switchFragment(1)
            }
        }
    }


    /**
     * Fills the profile block from the user's profile; a null profile leaves the previous texts in
     * place. Alpha is set back to 1 to undo the fade from onSwiping. Name and age are joined by a
     * space, and a null location or blank country shows the secrecy string.
     */
    @SuppressLint("SetTextI18n")
    fun setAnchorData(anchor: AnchorLikeBean.Data.Users){
        if (anchor.profile !=null){
            requireView().anchor_profile_view.alpha = 1f
            val bean = anchor.profile
            requireView().anchor_name_age_tv.text = bean.nickname + " " + bean.age
            if (bean.location != null){
                if (!bean.location.country.isNullOrBlank()) {
                    requireView().address_tv.text = bean.location.country
                }else{
                    requireView().address_tv.text = getString(R.string.secrecy)
                }
            }else{
                requireView().address_tv.text = getString(R.string.secrecy)
            }
        }
    }

    /**
     * Loads the head image into the small avatar with Glide, which caches both the source and the
     * resized image on disk and shows the placeholder while loading or on error. A blank head
     * shows the placeholder, and a null profile leaves the image unchanged.
     */
    fun setPreviousAnchorData(anchor: AnchorLikeBean.Data.Users){
        if (anchor.profile !=null){
            val bean = anchor.profile
            if (!bean.head.isNullOrBlank()){
                Glide.with(this)
                    .load(bean.head)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder)
                    .into(requireView().home_img_avatar)
            }else{
                requireView().home_img_avatar.setImageResource(R.drawable.img_place_holder)
            }
        }
    }

    /**
     * Shows the like and skip tip 5 seconds after each call. Every call starts its own timer, so
     * calls close together each show the tip again.
     */
    internal fun visibleFunction(){
        var disposable = Observable.timer(5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requireView().function_tip_view.visibility = VISIBLE
                LikeAnimotion()
                SkipAnimotion()
            }
        subscribeEvent(disposable)
    }

    /**
     * Moves up_point_iv 20 pixels upward over one second, starting again from the beginning with
     * no end, since a repeat count of -1 means infinite. clearAnimation stops any run already
     * started before this one begins.
     */
    private fun LikeAnimotion(){
        var animation: TranslateAnimation
        animation = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0.0f,
            TranslateAnimation.ABSOLUTE, 0.0f,
            TranslateAnimation.ABSOLUTE, 0.0f,
            TranslateAnimation.ABSOLUTE, -20.0f
        )
        animation.duration = 1000
        animation.setFillAfter(true)
        animation.setRepeatCount(-1)
        animation.setInterpolator(LinearInterpolator())
        requireView().up_point_iv.clearAnimation()
        requireView().up_point_iv.startAnimation(animation)
    }

    /**
     * Moves down_point_iv 20 pixels downward in the same endless one-second loop.
     */
    private fun SkipAnimotion(){
        var animation: TranslateAnimation
        animation = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0.0f,
            TranslateAnimation.ABSOLUTE, 0.0f,
            TranslateAnimation.ABSOLUTE, 0.0f,
            TranslateAnimation.ABSOLUTE, 20.0f
        )
        animation.duration = 1000
        animation.setFillAfter(true)
        animation.setRepeatCount(-1)
        animation.setInterpolator(LinearInterpolator())
        requireView().down_point_iv.clearAnimation()
        requireView().down_point_iv.startAnimation(animation)
    }

    /**
     * Passes the current anchor to the callback right away; it is null until the first page is
     * shown.
     */
    fun getAnchorData(callback: CallBack){
        callback.getAnchorData(currentAnchor)
    }
    interface CallBack{
        fun getAnchorData(anchor: AnchorLikeBean.Data.Users?)
    }
}
