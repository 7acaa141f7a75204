/*
 * Presents an update prompt in a bottom sheet that plays a bundled video. When the download button
 * is tapped, it passes the link from setData to the listener, or null if setData was never called.
 * The link is read at click time, so setData may come before or after the dialog is created.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.VideoView
import com.elrevan.livestream.R
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class LiveAppUpdateDialog(context: Context): AbstractBottomDialog(context) {
	private var listener: ((link:String?)-> Unit)? = null
	fun setOnListener(listener: (link:String?)-> Unit) {
		this.listener = listener
	}

	private var closeListener: (()-> Unit)? = null
	fun setOnCloseListener(closeListener: ()-> Unit) {
		this.closeListener = closeListener
	}

	override fun setContentLayout(): Int {
		return R.layout.dialog_live_app_update
	}
		
	private var link: String? = null

	override fun onCreate() {
		super.onCreate()
		// Looping playback is set up only when the video view exists and is visible; otherwise the
		// video is still started below but does not restart when it ends.
		if (findViewById<VideoView>(R.id.update_video) != null && findViewById<VideoView>(R.id.update_video).visibility == View.VISIBLE){
			findViewById<VideoView>(R.id.update_video).setOnPreparedListener {
				it.isLooping=true
				it.start()
			}
		}
		findViewById<VideoView>(R.id.update_video)?.setVideoURI(Uri.parse("android.resource://${context.packageName}/${R.raw.update}"))
		findViewById<VideoView>(R.id.update_video)?.start()
		findViewById<MenschSemiBoldTextView>(R.id.down_btn)?.setOnClickListener {
			listener?.invoke(link)
		}
	}
		
	fun setData(link: String) {
		this.link = link
	}

	override fun onDismiss() {
		super.onDismiss()
		closeListener?.invoke()
	}
}
