/*
 * Collects a star rating in a bottom sheet. Ratings below five go to the listener. A rating of
 * five opens the app's store page, records in AppPreferences that the dialog was shown, and
 * dismisses. While the dialog shows, a Timer posts a message every 40 ms and the Handler moves
 * hand_seekbar forward one step, wrapping back after 100, so one sweep takes about four seconds.
 * Dismissal cancels that timer and then calls the close listener.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import com.hedgehog.ratingbar.RatingBar
import com.elrevan.livestream.R
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.CommentSeekBar
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog
import java.util.Timer
import java.util.TimerTask
import unnamed.AppPreferences

class LiveAppRateDialog(context: Context): AbstractBottomDialog(context) {
	private var listener: ((rating: Int)-> Unit)? = null
	fun setOnListener(listener: (rating: Int)-> Unit) {
		this.listener = listener
	}

	private var closeListener: (()-> Unit)? = null
	fun setOnCloseListener(closeListener: ()-> Unit) {
		this.closeListener = closeListener
	}

	private var progressNum = 0
	private var rating = 0
	override fun setContentLayout(): Int {
		return R.layout.dialog_app_rate
	}

	override fun onCreate() {
		super.onCreate()
		val ratingBar = findViewById<RatingBar>(R.id.ratingbar)
		// rating starts at 0, so tapping rate before touching the bar reports 0 to the listener.
		ratingBar.setOnRatingChangeListener {
			rating = floatToInt(it)
		}
		findViewById<MenschSemiBoldTextView>(R.id.rate_btn).setOnClickListener {
			// Ratings under five only notify the listener; the dialog stays open unless the caller
			// dismisses it.
			if (rating < 5) {
				listener?.invoke(rating)
			} else {
				if (context != null) {
					val intent = Intent(Intent.ACTION_VIEW)
					intent.data = Uri.parse("market://details?id=" + context.packageName)
					// The store app's market link is tried first, then the web page, and a toast
					// is shown when neither resolves; in every case the preference is set and the
					// dialog closes.
					if (intent.resolveActivity(context.packageManager) != null) {
						context.startActivity(intent)
					}else {
						intent.data =
							Uri.parse("https://play.google.com/store/apps/details?id=com.elrevan.livestream")
						if (intent.resolveActivity(context.packageManager) != null) {
							context.startActivity(intent)
						}else {
							toastShort(context, context.getString(R.string.google_tip))
						}
					}
					AppPreferences.instance.isShowDialog = true
					dismiss()
				}
			}

		}

		findViewById<CommentSeekBar>(R.id.hand_seekbar).setTouch(false)
	}

	override fun onShow() {
		super.onShow()
		// A new Timer is made on each show because a cancelled Timer cannot be scheduled again;
		// progressNum is not reset, so the bar resumes where it stopped.
		timer = Timer()
		// The timer thread only posts a message; the Handler applies the progress change on the
		// thread that built the dialog. It runs while the dialog shows.
		timer?.schedule(object : TimerTask() {
			override fun run() {
				mHandler.sendEmptyMessage(1)
			}

		}, 0, 40)
	}

	override fun onDismiss() {
		super.onDismiss()
		timer?.cancel()
		closeListener?.invoke()
	}

	private var timer: Timer? = null

	private val mHandler = object : Handler() {
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			if (msg.what == 1) {
				progressNum++
				findViewById<CommentSeekBar>(R.id.hand_seekbar)?.setProgress(progressNum)
				if (progressNum == 100) {
					progressNum = 0
				}
			}
		}
	}

	// Rounds half away from zero
	fun floatToInt(f: Float): Int {
		// Adding or subtracting 0.5 before toInt, which truncates toward zero, gives the rounding:
		// 3.5 becomes 4.0 then 4, 3.4 becomes 3.9 then 3, and -2.5 becomes -3.0 then -3.
		val num = if (f > 0) {
			(f * 10 + 5) / 10
		} else if (f < 0) {
			(f * 10 - 5) / 10
		} else {
			0f
		}
		return num.toInt()
	}

}
