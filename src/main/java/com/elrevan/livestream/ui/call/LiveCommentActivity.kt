/*
 * Collects a rating for a finished call and sends it, together with an optional text comment,
 * through the view model. The other screen's extras fill in the avatar, name, age, coins, time and
 * rating label. The star bar starts at 4. Ratings of 1 or 5 route through a dialog whose text is
 * sent with the rating, and ratings 2 to 4 are sent with no text. A successful reply closes the
 * screen, and for ratings above 1 it first posts an app-comment event on the bus.
 */
package com.elrevan.livestream.ui.call

import android.view.KeyEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hedgehog.ratingbar.RatingBar
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.call.vm.LiveCommentViewModel
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.CommentGoodAndBadDialog
import de.hdodenhof.circleimageview.CircleImageView
import androidx.appcompat.widget.AppCompatTextView

/**
 * Holds the other screen's extras and the current star count, which both the rating listener and
 * the continue button read.
 */
class LiveCommentActivity : ArchActivity<LiveCommentViewModel>() {

    private lateinit var goodAndBadDialog: CommentGoodAndBadDialog
    private var balance: Int = 0
    private var time: String? = null
    private var callId: Int = 0
    private var rating: String? = null
    private var name: String? = null
    private var head: String? = null
    private var age: Int = 0
    /**
     * Starts at 4 so that pressing continue without touching the bar sends a rating of 4 with no
     * text.
     */
    private var ratingNum: Int = 4

    override fun setContentLayout(): Int = R.layout.activity_live_comment

    override fun initView() {
        immersiveStyle()
        hideToolbar()
        // Returning here skips all view and dialog setup, so every field keeps its default.
        if (intent == null) return
        balance = intent.extras!!.getInt("balance", 0)
        time = intent.extras?.getString("time")
        callId = intent.extras!!.getInt("callId", 0)
        rating = intent.extras?.getString("rating")
        name = intent.extras?.getString("name")
        head = intent.extras?.getString("head")
        age = intent.extras!!.getInt("age", 0)
        goodAndBadDialog = CommentGoodAndBadDialog(this)

        // A blank or null URL falls through to the placeholder image rather than being passed to
        // Glide.
        if (head.isNullOrBlank().not()) {
            Glide.with(this)
                .load(head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .into(findViewById<CircleImageView>(R.id.img_avatar))
        } else {
            findViewById<CircleImageView>(R.id.img_avatar).setImageResource(R.drawable.img_place_holder)
        }
        findViewById<AppCompatTextView>(R.id.comment_name_tv).text = "$name,$age"
        findViewById<AppCompatTextView>(R.id.comment_coins_tv).text = getString(R.string.comment_coins) + balance
        findViewById<AppCompatTextView>(R.id.comment_time_tv).text = getString(R.string.comment_time) + time
        findViewById<AppCompatTextView>(R.id.rating_tv).text = getString(R.string.rating) + rating

        findViewById<RatingBar>(R.id.rating_view).setStar(ratingNum.toFloat())
        findViewById<RatingBar>(R.id.rating_view).setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener{
            override fun onRatingChange(ratingCount: Float) {
                // The bar's float is rounded first, so the checks below compare whole stars.
                ratingNum = floatToInt(ratingCount)
                if (ratingNum == 1) {
                    goodAndBadDialog.setType(1)
                    goodAndBadDialog.showDialog(true, true)
                }
                if (ratingNum == 5){
                    goodAndBadDialog.setType(5)
                    goodAndBadDialog.showDialog(true, true)
                }
            }
        })

        // The text typed in the dialog is sent with whatever star count is current at that moment,
        // and the dialog is then closed.
        goodAndBadDialog.setOptionListener(object : CommentGoodAndBadDialog.OptionListener{
            override fun toComment(content: String) {
                commitData(content)
                goodAndBadDialog.dismiss()
            }
        })

        findViewById<MenschSemiBoldTextView>(R.id.comment_continue_btn).setOnClickListener {
            FirbaseAnaltyUtil.evaluationNextClick(ratingNum)
            if (ratingNum == 1){
                // The isShow check keeps a second press from opening the already visible dialog
                // again.
                if (!goodAndBadDialog.isShow) {
                    goodAndBadDialog.setType(1)
                    goodAndBadDialog.showDialog(true, true)
                }
            }else{
                if (ratingNum == 5) {
                    if (!goodAndBadDialog.isShow) {
                        goodAndBadDialog.setType(5)
                        goodAndBadDialog.showDialog(true, true)
                    }
                }else{
                    // Ratings 2, 3 and 4 are sent at once with null content.
                    commitData(null)
                }
            }

        }

        // The rating is read when the reply arrives, not when the request was sent. Only 1 skips
        // the app-comment event; on failure the screen stays open and shows the server message.
        viewModel.commitCommentData.observe(this){
            if (it.errorCode == HttpCode.SUCCESS.code){
                if (ratingNum > 1) {
                    RxBus.post(RxEvents.ShowAppComment())
                }
                finish()
            }else{
                toastShort(this, it.message)
            }
        }
    }

    // The back key is consumed on this screen.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Because the event is reported as handled, the screen can only close through a successful
        // submit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun commitData(content: String?) {
        viewModel.commitData(callId, ratingNum, content)
    }

    // Rounds to the nearest integer, halves away from zero.
    fun floatToInt(f: Float): Int {
        // Worked values: 4.5 gives (45 + 5) / 10 = 5.0, so 5; 4.4 gives 4.9, so 4; -1.5 gives (-15
        // - 5) / 10 = -2.0, so -2.
        return if (f > 0) {
            ((f * 10 + 5) / 10).toInt()
        } else if (f < 0) {
            ((f * 10 - 5) / 10).toInt()
        } else {
            0
        }
    }

}
