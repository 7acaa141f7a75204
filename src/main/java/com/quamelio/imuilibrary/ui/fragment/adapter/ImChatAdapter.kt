/*
 * Binds chat messages to one of two row layouts, incoming (item type 1) or outgoing (item type 2).
 * Within each row it shows only the view for the message type: text, picture, voice or gift. Every
 * item is cast to MessageBean, so the list must hold only MessageBean entries. Each bind reads the
 * shared state set by setHead and setGift (the peer avatar URL and the gift table), and both
 * setters rebind all rows. Clicks on the avatar and status views go to the item-child click
 * listener, while voice rows call the listener set through setOnVoiceListener.
 */
package com.quamelio.imuilibrary.ui.fragment.adapter

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamelio.imuilibrary.R
import com.quamelio.imuilibrary.bean.GiftBean
import com.quamelio.imuilibrary.bean.MessageBean
import com.quamelio.imuilibrary.emus.MessageCode
import com.quamelio.imuilibrary.emus.MessageStadus
import com.quamelio.imuilibrary.utils.DateUtils
import com.quamelio.imuilibrary.utils.LinkifySpannableUtils
import com.quamelio.imuilibrary.weight.VoiceWaveView
import com.yuyh.library.imgsel.utils.LogUtils
import java.io.File
import org.raphets.roundimageview.RoundImageView

class ImChatAdapter(data: MutableList<MultiItemEntity>, activity: Activity) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Used for every Glide request and for the isDestroy checks. Image loads are skipped once this
     * Activity is finishing or destroyed.
     */
    var mActivity = activity
    /**
     * Lookup table for gift icons, matched by giftId in gift rows. setGift replaces its whole
     * content.
     */
    var giftLists = mutableListOf<GiftBean>()
    /**
     * Avatar URL shown on every incoming row. Null or blank shows the im_place_head drawable
     * instead of starting a Glide load.
     */
    var otherHead: String? = null

    /**
     * Item type 1 maps to the incoming layout and 2 to the outgoing one. An entity reporting any
     * other itemType has no layout registered here.
     */
    init {
        addItemType(1, R.layout.layout_coming_item)
        addItemType(2, R.layout.layout_send_item)

    }

    /**
     * Called when a voice row is tapped, with the message and that row's CheckBox and wave view,
     * so the caller can update those exact views. While null, taps on voice rows do nothing.
     */
    private var voiceListener: ((bean: MessageBean, check: CheckBox, voice: VoiceWaveView) -> Unit)? =
        null

    fun setOnVoiceListener(voiceListener: ((bean: MessageBean, check: CheckBox, voice: VoiceWaveView) -> Unit)) {
        this.voiceListener = voiceListener
    }

    /**
     * Branches on the holder's view type. Each branch first fetches every view of its layout, then
     * resets the wave view, the timestamp and the per-type visibility. Holders are recycled, so
     * without these resets a row would keep state from the previous message bound to it.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            1 -> {

                val bean = item as MessageBean
                val comeImageIv = holder.getView<RoundImageView>(R.id.come_image_iv)
                val comeMessageTv = holder.getView<AppCompatTextView>(R.id.come_message_tv)
                val comingVoiceBtn = holder.getView<LinearLayoutCompat>(R.id.coming_voice_btn)
                val comingVoiceView = holder.getView<VoiceWaveView>(R.id.coming_voice_view)
                val comingVoiceCheck = holder.getView<CheckBox>(R.id.coming_voice_check)
                val comeGiftBtn = holder.getView<RelativeLayout>(R.id.come_gift_btn)
                val comeGiftNum = holder.getView<AppCompatTextView>(R.id.come_gift_num)
                val comingGiftIv = holder.getView<AppCompatImageView>(R.id.coming_gift_iv)
                val receiveTime = holder.getView<AppCompatTextView>(R.id.receive_time)
                val messageAvatar = holder.getView<ImageView>(R.id.message_avatar)

                // The wave view is emptied and refilled with the same fixed header, body and
                // footer sequence on every bind. A recycled view therefore never keeps bars from
                // an earlier row, and every voice row starts with an identical shape.
                comingVoiceView.apply {
                    clearHeader()
                    clearBody()
                    clearFooter()
                    addHeader(2)
                    addHeader(2)
                    addHeader(2)
                    addHeader(2)
                    addHeader(4)
                    addHeader(14)
                    addBody(27)
                    addBody(17)
                    addBody(38)
                    addBody(91)
                    addBody(38)
                    addBody(24)
                    addBody(8)
                    addBody(60)
                    addBody(38)
                    addBody(14)
                    addBody(8)
                    addFooter(4)
                    addFooter(2)
                    addFooter(2)
                    addFooter(2)
                    addFooter(2)


                }
                // Only showTime equal to 1 shows the timestamp. sendTime is in seconds and is
                // multiplied before formatting, so 60 becomes 60000 ms.
                if (bean.showTime == 1) {
                    receiveTime.visibility = View.VISIBLE
                    receiveTime.text = DateUtils.stampToDate(bean.sendTime * 1000)
                } else {
                    receiveTime.visibility = View.GONE
                }

                // A blank URL uses the local drawable without touching Glide. Otherwise the load
                // is skipped while the Activity is finishing or destroyed, since Glide.with
                // rejects a destroyed Activity.
                if (otherHead.isNullOrBlank()) {
                    messageAvatar.setImageResource(R.drawable.im_place_head)
                } else if (!isDestroy(mActivity)) {
                    Glide.with(mActivity)
                        .load(otherHead)
                        .placeholder(R.drawable.img_place_holder)
                        .error(R.drawable.img_place_holder).into(messageAvatar)
                }
                // The position is read when the click happens, not at bind time, so it stays
                // correct after rows move. The listener receives the avatar view itself.
                messageAvatar.setOnClickListener {
                    getOnItemChildClickListener()?.onItemChildClick(
                        this,
                        it,
                        holder.adapterPosition
                    )
                }

                // Each branch sets the visibility of all four content views, so exactly one of
                // them shows. A message_type matching none of these codes leaves the visibilities
                // from the holder's previous bind.
                when (bean.message_type) {
                    MessageCode.TEXTMESSAGE.code -> {
                        if (!bean.content.isNullOrBlank()) {
                            comeMessageTv.text = bean.content
                            // Links are applied only after the new text is set, and only for
                            // non-blank content. Blank content instead clears any text a recycled
                            // holder still shows.
                            val lk = LinkifySpannableUtils()
                            lk.setSpan(context, comeMessageTv)
                        } else {
                            comeMessageTv.text = ""
                        }
                        comeMessageTv.visibility = View.VISIBLE
                        comeImageIv.visibility = View.GONE
                        comingVoiceBtn.visibility = View.GONE
                        comeGiftBtn.visibility = View.GONE

                    }

                    MessageCode.PICTUREMESSAGE.code -> {
                        comeMessageTv.visibility = View.GONE
                        comeImageIv.visibility = View.VISIBLE
                        comingVoiceBtn.visibility = View.GONE
                        comeGiftBtn.visibility = View.GONE
                        LogUtils.i("===========================>file_path:${bean.file_path}")
                        if (!bean.file_path.isNullOrBlank()) {
                            // This return leaves convert entirely. Nothing follows this branch, so
                            // only the image load is skipped.
                            if (isDestroy(mActivity)) {
                                return
                            }
                            if (bean.file_path!!.startsWith("https://") || bean.file_path!!.startsWith(
                                    "http://"
                                )
                            ) {
                                Glide.with(mActivity)
                                    .load(bean.file_path)
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder).into(comeImageIv)

                            } else {
                                Glide.with(mActivity)
                                    .load(File(bean.file_path!!))
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder).into(comeImageIv)

                            }
                        } else {
                            comeImageIv.setImageResource(R.drawable.img_place_holder)
                        }
                    }

                    MessageCode.VOICEMESSAGE.code -> {
                        comeMessageTv.visibility = View.GONE
                        comeImageIv.visibility = View.GONE
                        comingVoiceBtn.visibility = View.VISIBLE
                        comeGiftBtn.visibility = View.GONE

                        // The listener is rebound on each bind so it captures this row's bean and
                        // views rather than those of an earlier message.
                        comingVoiceBtn.setOnClickListener {
                            voiceListener?.invoke(bean, comingVoiceCheck, comingVoiceView)
                        }

                    }

                    MessageCode.GIFTEMESSAGE.code -> {
                        comeMessageTv.visibility = View.GONE
                        comeImageIv.visibility = View.GONE
                        comingVoiceBtn.visibility = View.GONE
                        comeGiftBtn.visibility = View.VISIBLE
                        // The icon comes from the GiftBean whose giftId matches. If several match,
                        // the last one wins. With no match the row shows no icon.
                        comingGiftIv.setImageDrawable(null)
                        giftLists.forEach {
                            if (bean.giftId == it.giftId) {
                                comingGiftIv.setImageResource(it.giftIcon)
                            }
                        }
                    }
                }


            }

            // Outgoing rows add a send-status area to the parts found in incoming rows. The
            // picture's visibility is toggled on the imageView container, while the image itself
            // is drawn into imageIv.
            2 -> {
                val bean = item as MessageBean
                val imageIv = holder.getView<RoundImageView>(R.id.image_iv)
                val messageTv = holder.getView<AppCompatTextView>(R.id.message_tv)
                val voiceBtn = holder.getView<LinearLayoutCompat>(R.id.voice_btn)
                val voiceView = holder.getView<VoiceWaveView>(R.id.send_voice_view)
                val voiceCheck = holder.getView<CheckBox>(R.id.voice_check)
                val giftBtn = holder.getView<RelativeLayout>(R.id.gift_btn)
                val giftNum = holder.getView<AppCompatTextView>(R.id.gift_num)
                val giftIv = holder.getView<AppCompatImageView>(R.id.gift_iv)
                val messageFailBtn = holder.getView<AppCompatImageView>(R.id.message_fail_btn)
                val imageView = holder.getView<RelativeLayout>(R.id.image_view)
                val messageSendingPro = holder.getView<ProgressBar>(R.id.message_sending_pro)
                val messageStadusView = holder.getView<RelativeLayout>(R.id.message_stadus_view)
                val sendTime = holder.getView<AppCompatTextView>(R.id.send_time)

                voiceView.apply {
                    clearHeader()
                    clearBody()
                    clearFooter()
                    addHeader(2)
                    addHeader(2)
                    addHeader(2)
                    addHeader(2)
                    addHeader(4)
                    addHeader(14)
                    addBody(27)
                    addBody(17)
                    addBody(38)
                    addBody(91)
                    addBody(38)
                    addBody(24)
                    addBody(8)
                    addBody(60)
                    addBody(38)
                    addBody(14)
                    addBody(8)
                    addFooter(4)
                    addFooter(2)
                    addFooter(2)
                    addFooter(2)
                    addFooter(2)
                }
                // Same seconds-to-milliseconds rule as incoming rows.
                if (bean.showTime == 1) {
                    sendTime.visibility = View.VISIBLE
                    sendTime.text = DateUtils.stampToDate(bean.sendTime * 1000)
                } else {
                    sendTime.visibility = View.GONE
                }
                println("================>bean.messageStadus:${bean.voiceTime}")
                //消息状态
                when (bean.messageStadus) {
                    // SENDING shows the spinner and FAILE shows the fail button, both inside the
                    // same container, while SUCCESS hides the whole container. Other status codes
                    // leave these views as they were last bound.
                    MessageStadus.SENDING.code -> {
                        messageStadusView.visibility = View.VISIBLE
                        messageFailBtn.visibility = View.GONE
                        messageSendingPro.visibility = View.VISIBLE
                    }

                    MessageStadus.SUCCESS.code -> {
                        messageStadusView.visibility = View.GONE
                    }

                    MessageStadus.FAILE.code -> {
                        messageStadusView.visibility = View.VISIBLE
                        messageFailBtn.visibility = View.VISIBLE
                        messageSendingPro.visibility = View.GONE
                    }
                }
                // The status container and the fail button both report to the item-child listener.
                // The clicked view is passed along, so the caller can tell them apart.
                messageStadusView.setOnClickListener {
                    getOnItemChildClickListener()?.onItemChildClick(
                        this,
                        it,
                        holder.adapterPosition
                    )
                }
                messageFailBtn.setOnClickListener {
                    getOnItemChildClickListener()?.onItemChildClick(
                        this,
                        it,
                        holder.adapterPosition
                    )
                }

                when (bean.message_type) {
                    MessageCode.TEXTMESSAGE.code -> {
                        if (!bean.content.isNullOrBlank()) {
                            messageTv.text = bean.content
                            val lk = LinkifySpannableUtils()
                            lk.setSpan(context, messageTv)
                        } else {
                            messageTv.text = ""
                        }
                        messageTv.visibility = View.VISIBLE
                        imageView.visibility = View.GONE
                        voiceBtn.visibility = View.GONE
                        giftBtn.visibility = View.GONE

                    }

                    MessageCode.PICTUREMESSAGE.code -> {
                        messageTv.visibility = View.GONE
                        imageView.visibility = View.VISIBLE
                        voiceBtn.visibility = View.GONE
                        giftBtn.visibility = View.GONE
                        bean.file_path?.let {
                            if (isDestroy(mActivity)) {
                                return
                            }
                            if (it.startsWith("https://") || it.startsWith(
                                    "http://"
                                )
                            ) {
                                Glide.with(mActivity)
                                    .load(it)
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder).into(imageIv)
                            } else {
                                Glide.with(mActivity)
                                    .load(File(it))
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder).into(imageIv)
                            }
                        } ?: let {
                            imageIv.setImageResource(R.drawable.img_place_holder)
                        }
                    }

                    MessageCode.VOICEMESSAGE.code -> {
                        messageTv.visibility = View.GONE
                        imageView.visibility = View.GONE
                        voiceBtn.visibility = View.VISIBLE
                        giftBtn.visibility = View.GONE

                        voiceBtn.setOnClickListener {
                            voiceListener?.invoke(bean, voiceCheck, voiceView)
                        }

                    }

                    MessageCode.GIFTEMESSAGE.code -> {
                        messageTv.visibility = View.GONE
                        imageView.visibility = View.GONE
                        voiceBtn.visibility = View.GONE
                        giftBtn.visibility = View.VISIBLE
                        // The icon is cleared before the lookup so a recycled holder cannot keep
                        // another message's icon. The matching rule is the same as in incoming
                        // gift rows.
                        giftIv.setImageDrawable(null)
                        giftLists.forEach {
                            LogUtils.i("=============>msg:${bean.giftId}==============>${it.giftIcon}")
                            if (bean.giftId == it.giftId) {
                                giftIv.setImageResource(it.giftIcon)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * isDestroyed exists only from API 17, so older devices rely on isFinishing alone. A true
     * result means no Glide request should be started with this Activity.
     */
    fun isDestroy(mActivity: Activity): Boolean {
        return mActivity.isFinishing || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && mActivity.isDestroyed)
    }


    /**
     * Clears and refills the adapter's own list rather than keeping the caller's, so later changes
     * to gifts do not reach the adapter. Every row is then rebound so gift icons update.
     */
    fun setGift(gifts: MutableList<GiftBean>) {
        this.giftLists.clear()
        this.giftLists.addAll(gifts)
        notifyDataSetChanged()
    }

    /**
     * Rebinds all rows because every incoming row shows this avatar. Null or blank switches them
     * back to the local im_place_head drawable.
     */
    fun setHead(headUrl: String?) {
        this.otherHead = headUrl
        notifyDataSetChanged()
    }

}
