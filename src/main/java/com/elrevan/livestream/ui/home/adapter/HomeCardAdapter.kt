/*
 * Binds each AnchorLikeBean.Data.Users entry into a home_anchor_item card. On each bind it makes
 * the back image and function views transparent, loads the user's head image with Glide, and
 * attaches a click handler. The handler forwards the user and the card's root layout to a callback
 * registered with setOnItemListener.
 */
package com.elrevan.livestream.ui.home.adapter

import android.content.Context
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorLikeBean
import com.elrevan.livestream.weight.cards.adapter.BaseAdapter
import com.elrevan.livestream.weight.cards.adapter.CommonViewHolder
import org.raphets.roundimageview.RoundImageView

class HomeCardAdapter(context: Context) :
    BaseAdapter<AnchorLikeBean.Data.Users>(context, R.layout.home_anchor_item) {
    /**
     * While this is null, taps on a card do nothing. The handler reads it at tap time, so a
     * callback set after binding still receives taps.
     */
    private var onItemListener: ((AnchorLikeBean.Data.Users, RelativeLayout) -> Unit)? = null

    fun setOnItemListener(onItemListener: (AnchorLikeBean.Data.Users, RelativeLayout) -> Unit) {
        this.onItemListener = onItemListener
    }

    override fun convert(holder: CommonViewHolder, bean: AnchorLikeBean.Data.Users, position: Int) {
        val anchorImage = holder.getView(R.id.anchor_iv) as RoundImageView
        val anchorBackImage = holder.getView(R.id.anchor_back_iv) as RoundImageView
        val functionView = holder.getView(R.id.function_view) as LinearLayoutCompat
        val itemView = holder.getView(R.id.item_view) as RelativeLayout
        // Every bind starts these two views fully transparent, whatever alpha the recycled holder
        // had from an earlier item.
        anchorBackImage.background.alpha = 0
        functionView.alpha = 0f
        // A null profile or blank head URL sets the placeholder directly, ending a load still
        // running for this holder. Glide also shows the placeholder while loading and if the load
        // fails.
        if (bean.profile != null && !bean.profile.head.isNullOrBlank()) {
            Glide.with(context).load(bean.profile.head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .into(anchorImage)
        } else {
            Glide.with(context).clear(anchorImage)
            anchorImage.setImageResource(R.drawable.img_place_holder)
        }
        // A new listener is set on each bind and captures this bean, so a reused holder reports
        // the user it shows now.
        itemView.setOnClickListener {
            onItemListener?.invoke(bean, itemView)
        }
    }
}
