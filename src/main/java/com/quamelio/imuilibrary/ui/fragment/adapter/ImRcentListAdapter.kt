/*
 * Shows one recent-conversation row per UserBean, with avatar, nickname, last message, relative
 * time and an unread badge. The custom holder finds its views once when it is created, and convert
 * only writes their content for each item.
 */
package com.quamelio.imuilibrary.ui.fragment.adapter

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamelio.imuilibrary.R
import com.quamelio.imuilibrary.bean.UserBean
import com.quamelio.imuilibrary.utils.ImDateDuritonUtil

class ImRcentListAdapter(data: MutableList<UserBean>) : BaseQuickAdapter<UserBean, ImRcentListAdapter.ViewHolder>(R.layout.layout_recent_item,data) {

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val messageImgAvatar: ImageView = itemView.findViewById(R.id.message_img_avatar)
        val userNameTv: AppCompatTextView = itemView.findViewById(R.id.user_name_tv)
        val userMsgTv: AppCompatTextView = itemView.findViewById(R.id.user_msg_tv)
        val timeTv: AppCompatTextView = itemView.findViewById(R.id.time_tv)
        val timeUnread: AppCompatTextView = itemView.findViewById(R.id.time_unread)
    }

    /**
     * When headUrl is null or blank, the avatar shows the placeholder without Glide. Otherwise
     * Glide loads the URL with the same drawable as placeholder and error image.
     */
    override fun convert(holder: ViewHolder, item: UserBean) {
        //头像
        if(!item.headUrl.isNullOrBlank()){
            Glide.with(context).load(item.headUrl)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder).into(holder.messageImgAvatar)

        }else{
            holder.messageImgAvatar.setImageResource(R.drawable.img_place_holder)
        }
        //用户名
        holder.userNameTv.text = item.nickName


        //时间
        // sendTime is treated as seconds and converted to ms: 1000 becomes 1000000.
        holder.timeTv.text = ImDateDuritonUtil().diffDate(item.sendTime*1000,context)
        holder.userMsgTv.text = item.content
        //未读消息
        if(item.read == 0){
            holder.timeUnread.visibility = View.GONE
        }else{
            holder.timeUnread.text = item.read.toString()
            holder.timeUnread.visibility = View.VISIBLE
        }


    }


}
