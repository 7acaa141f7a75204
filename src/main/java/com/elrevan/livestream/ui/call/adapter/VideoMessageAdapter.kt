/*
 * Binds the chat rows shown during a call, laying out each one by item.messagetype. convert sets
 * text, visibility and background per row. Rows of type 1 and 2 forward taps on their button and
 * close icon to the item-child click listener set on the base adapter, together with the row's
 * position. The adapter-wide isUserVip flag changes only how the user's own type-0 messages look,
 * and setUserVip redraws every row when it changes.
 */
package com.elrevan.livestream.ui.call.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.VideoMessageBean

class VideoMessageAdapter(data: MutableList<VideoMessageBean>) : BaseQuickAdapter<VideoMessageBean, VideoMessageAdapter.ViewHolder>(R.layout.video_message_item,data) {

    /**
     * Read by convert only for the user's own type-0 messages; change it through setUserVip so
     * rows already on screen are rebound.
     */
    private var isUserVip = false

    override fun convert(holder: ViewHolder, item: VideoMessageBean) {
        // Each branch sets the visibility of every optional view itself because holders are reused
        // across types. A messagetype other than 0, 1 or 2 matches no branch, so that row keeps
        // whatever the holder showed last.
        when(item.messagetype){
            0 -> {
                holder.videoMsgHeadIcon.visibility = View.GONE
                holder.msgBtn.visibility = View.GONE
                holder.msgClose.visibility = View.GONE
                if (item.isComing == 1) {//匹配来的消息
                    // A null or blank nickname falls back to the bare message with no prefix.
                    if(!item.sendernickname.isNullOrBlank()){
                        val spannableString = SpannableString(item.sendernickname + ": " + item.message)
                        val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.color_F5B14A))
                        // The span covers the nickname plus the colon and space. For nickname
                        // "Amy" and message "hi" the text is "Amy: hi", and characters 0 to 5 (end
                        // exclusive) take the color while the message keeps the default.
                        spannableString.setSpan(colorSpan, 0,  (item.sendernickname + ": ").length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.userMessageTv.text = spannableString
                    }else{
                        holder.userMessageTv.text = item.message
                    }
                    holder.videoMsgVipIcon.visibility = View.GONE
                    holder.msgBackView.setBackgroundResource(R.drawable.shape_80_black_rect_radus_19)
                } else {//自己的消息
                    val spannableString = SpannableString(context.getString(R.string.me) + ": " + item.message)
                    val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.color_EC445A))
                    spannableString.setSpan(colorSpan, 0,  (context.getString(R.string.me) + ": ").length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.userMessageTv.text = spannableString
                    // The icon and background follow the adapter flag, not the item, so all of the
                    // user's own messages switch together.
                    if (isUserVip) {//vip消息
                        holder.videoMsgVipIcon.visibility = View.VISIBLE
                        holder.msgBackView.setBackgroundResource(R.drawable.shape_solid_ce_19_rect_radus_19)
                    } else {
                        holder.videoMsgVipIcon.visibility = View.GONE
                        holder.msgBackView.setBackgroundResource(R.drawable.shape_80_black_rect_radus_19)
                    }
                }
            }
            1 -> {
                holder.videoMsgHeadIcon.visibility = View.VISIBLE
                holder.msgBtn.visibility = View.VISIBLE
                holder.msgClose.visibility = View.VISIBLE
                holder.videoMsgVipIcon.visibility = View.GONE
                holder.userMessageTv.text = item.message
                holder.msgBtn.text = context.getString(R.string.give)
                holder.msgBackView.setBackgroundResource(R.drawable.shape_80_black_rect_radus_19)
                holder.msgBtn.setOnClickListener {
                    // Inside the lambda, this is the adapter, the same object passed as
                    // this@VideoMessageAdapter below. adapterPosition is read when the tap
                    // happens, so it reflects moves since binding and may be
                    // RecyclerView.NO_POSITION while the row is being removed. With no listener
                    // set, the tap does nothing.
                    getOnItemChildClickListener()?.onItemChildClick(this,it,holder.adapterPosition)
                }
                //设置关闭监听
                holder.msgClose.setOnClickListener {
                    // The clicked view is passed along, so one listener can tell this close icon
                    // from the button.
                    getOnItemChildClickListener()?.onItemChildClick(this@VideoMessageAdapter, it,holder.adapterPosition)
                }
            }
            2 ->{
                holder.videoMsgHeadIcon.visibility = View.GONE
                holder.msgBtn.visibility = View.VISIBLE
                holder.msgClose.visibility = View.VISIBLE
                holder.videoMsgVipIcon.visibility = View.GONE
                holder.msgBtn.text = context.getString(R.string.like_little)
                holder.msgBackView.setBackgroundResource(R.drawable.shape_80_black_rect_radus_19)
                // Uses the same nickname prefix and coloring as incoming type-0 messages, but here
                // the button shows R.string.like_little.
                if(!item.sendernickname.isNullOrBlank()){
                    val spannableString = SpannableString(item.sendernickname + ": " + item.message)
                    val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.color_F5B14A))
                    spannableString.setSpan(colorSpan, 0,  (item.sendernickname + ": ").length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.userMessageTv.text = spannableString
                }else{
                    holder.userMessageTv.text = item.message
                }
                //设置点击喜欢
                holder.msgBtn.setOnClickListener {
                    getOnItemChildClickListener()?.onItemChildClick(this,it,holder.adapterPosition)
                }
                //设置关闭监听
                holder.msgClose.setOnClickListener {
                   getOnItemChildClickListener()?.onItemChildClick(this@VideoMessageAdapter, it,holder.adapterPosition)
                }
            }
        }
    }

    /**
     * Looks up the row's views once per holder so convert can reuse them on every rebind.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val userMessageTv: AppCompatTextView = itemView.findViewById(R.id.user_message_tv)
        val msgBackView: LinearLayoutCompat = itemView.findViewById(R.id.msgr_back_view)
        val videoMsgVipIcon: AppCompatImageView = itemView.findViewById(R.id.video_msg_vip_icon)
        val videoMsgHeadIcon: AppCompatImageView = itemView.findViewById(R.id.video_msg_head_icon)
        val msgBtn: AppCompatTextView = itemView.findViewById(R.id.msg_btn)
        val msgClose: AppCompatImageView = itemView.findViewById(R.id.msg_close)
    }

    fun setUserVip(isVip: Boolean) {
        isUserVip = isVip
        // Rebinds every row, since any of the user's own messages on screen may need its icon and
        // background switched.
        notifyDataSetChanged()
    }
}
