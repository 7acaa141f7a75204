/*
 * Base for screens that pair an activity with a ViewModel found by reflection and react to
 * app-wide bus events. The activity observes its own lifecycle, so the owner callbacks below drive
 * the work. onStart subscribes to login and notification events and prepares a sound, onResume
 * fetches the vibrator, onPause drops it and onStop releases the sound. A notification event
 * reaches showSnacker, which shows an in-app banner, vibrates and plays the sound.
 */
package com.elrevan.livestream.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
import android.os.Bundle
import android.os.Vibrator
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elrevan.livestream.R
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.call.LiveRoomActivity
import com.elrevan.livestream.ui.first.FirstActivity
import com.elrevan.livestream.ui.guide.GuideActivity
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.ui.message.MsgChatActivity
import com.elrevan.livestream.weight.MenschRegularTextView
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.sun.easysnackbar.EasySnackBar
import java.lang.reflect.ParameterizedType
import org.raphets.roundimageview.RoundImageView

/**
 * The base activity with user's authorization and basic configurations
 */
abstract class ArchActivity<VM : BaseViewModel> : AbstractActivity(),
    IArchLifecycle {
    lateinit var viewModel: VM
    override fun initActivity() {
        val superClass = javaClass.genericSuperclass
        // The concrete activity must directly extend ArchActivity with a concrete ViewModel type,
        // because the first type argument of the direct superclass is taken as the class to
        // create. Scoped to this activity, the provider returns the same instance across
        // configuration changes.
        viewModel = (superClass as ParameterizedType).actualTypeArguments[0].let {
            ViewModelProviders.of(this)[it as Class<VM>]
        }
        // Registering itself routes this object's lifecycle events to the onStart, onResume,
        // onPause and onStop overrides below.
        lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        // A login event opens the login screen for result with request code 401, which
        // onActivityResult checks. REORDER_TO_FRONT brings an existing instance forward instead of
        // stacking a new one.
        this.subscribeEvent(RxBus.receive(RxEvents.Login::class.java)
            .subscribe {
                val intent = Intent(this, FirstActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivityForResult(intent, 401)
            }
        )
        //通知提示音
        if(baseMediaPlayer==null){
            // If creation fails, create returns null and the !! throws inside the try, so the
            // player stays null and showSnacker plays nothing.
            try {
                this.baseMediaPlayer = MediaPlayer.create(this, R.raw.notify)
                this.baseMediaPlayer!!.isLooping = false
            }catch (e:Exception){

            }
        }
        // Chat, live room and guide screens never subscribe, so they show no banner; onResume
        // skips the vibrator for the same three.
        if(this is MsgChatActivity||this is LiveRoomActivity||this is GuideActivity){
        }else{
            this.subscribeEvent(
                RxBus.receive(RxEvents.ShowNotify::class.java).subscribe {
                    if(it!=null){
                        showSnacker(it.headUrl,it.name,it.content,it.otherId)
                    }
                }
            )
        }
    }

    /**
     * Re-initializes the view after returning from login, except on the main page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 401 && resultCode == Activity.RESULT_OK && this !is MainActivity) {
            initView()
        }
    }

    /**
     * The vibrator is held only while resumed. onPause cancels and clears it, so a banner arriving
     * while paused does not vibrate.
     */
    override fun onResume(owner: LifecycleOwner) {
        if(this is MsgChatActivity||this is LiveRoomActivity||this is GuideActivity){
        }else{
            baseVibrator =  getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }
    var baseVibrator: Vibrator?=null
    var baseMediaPlayer: MediaPlayer? = null

    override fun onPause(owner: LifecycleOwner) {
        baseVibrator?.run {
            cancel()
            baseVibrator = null

        }
    }
    /**
     * May be called from any thread. The banner work is posted to the UI thread, while vibration
     * and sound run at once on the calling thread, even when the banner is skipped.
     */
    fun showSnacker(head:String,nickname: String, description: String,anchorId:Int) {
        runOnUiThread {
            //自定义布局
            val snackerLayoutContainView =
                EasySnackBar.convertToContentView(findViewById<LinearLayoutCompat>(R.id.abstract_root), R.layout.notify_view)

            // Top padding equal to the status bar height keeps the banner content below the status
            // bar.
            snackerLayoutContainView?.findViewById<RelativeLayout>(R.id.notify_contain)
                ?.run { setPadding(0, getStatusBarHeight(), 0, 0) }
            // Glide must not load into a finishing or destroyed activity. isDestroyed exists only
            // from API 17, so older devices check isFinishing alone.
            if (!isFinishing && (SDK_INT < JELLY_BEAN_MR1 || !isDestroyed)) {
                // A blank head URL skips Glide and shows the placeholder as the background.
                if(head.isNotBlank()){
                    Glide.with(this).load(head).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(
                        R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(snackerLayoutContainView?.findViewById<RoundImageView>(R.id.notify_img_avatar)!!)

                }else{
                    snackerLayoutContainView?.run {
                        findViewById<RoundImageView>(R.id.notify_img_avatar)?.setBackgroundResource(R.drawable.img_place_holder)
                    }
                }
                snackerLayoutContainView?.findViewById<MenschSemiBoldTextView>(R.id.notify_user_name)?.run {
                    text = nickname
                }
                snackerLayoutContainView?.findViewById<MenschRegularTextView>(R.id.notify_message)?.run {
                    text = description
                }

                snackerLayoutContainView?.run {
                    // Tapping the banner opens the chat screen with the sender id under the key
                    // anchorId.
                    setOnClickListener {
                        Bundle().run {
                            putInt("anchorId", anchorId)
                            (this@ArchActivity).launchActivity(
                                MsgChatActivity::class.java, this
                            )
                        }
                    }
                }

                // The banner lasts 3000 ms and is shown only if it is not already showing.
                EasySnackBar.make(findViewById<LinearLayoutCompat>(R.id.abstract_root), snackerLayoutContainView, 3000, true)
                    .also {
                        if (!it.isShown) {
                            it.show()
                        }
                    }
            }
        }
        //振动
        baseVibrator?.vibrate(1000)
        //播放声音
        baseMediaPlayer?.start()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    override fun onStop(owner: LifecycleOwner) {
        // a stopped player cannot be started again, so release it and let onStart recreate it
        baseMediaPlayer?.run {
            stop()
            release()
            baseMediaPlayer = null
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onCreate(owner: LifecycleOwner) {}
}
