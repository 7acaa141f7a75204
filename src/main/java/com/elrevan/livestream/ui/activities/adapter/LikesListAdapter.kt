/*
 * Binds each followed anchor into a row of anchor_list_item, showing its cover image, busy, online
 * or offline status, rank tag, rating and nickname. convert sets what each row shows from its
 * item, while onViewAttachedToWindow and onViewDetachedFromWindow start and stop the two SVGA
 * animations as rows enter and leave the window. Each animation is decoded from an asset file by a
 * new SVGAParser and applied in the onComplete callback, and onError leaves the view unchanged.
 * Views are looked up once per holder in ViewHolder and reused for every item that holder shows.
 */
package com.elrevan.livestream.ui.activities.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.FollowingBean

class LikesListAdapter(data: MutableList<FollowingBean.Data.Followings>) :
    BaseQuickAdapter<FollowingBean.Data.Followings, LikesListAdapter.ViewHolder>(R.layout.anchor_list_item, data) {
    /**
     * Everything is bound inside the profile check; when item.profile is null no view in the
     * holder is touched.
     */
    override fun convert(holder: ViewHolder, item: FollowingBean.Data.Followings) {

        if (item.profile != null) {
            val profile = item.profile

            // A null or blank head URL sets the placeholder directly without going through Glide;
            // Glide also shows it while loading and on error.
            if (profile.head.isNullOrBlank()) {
                holder.coverIv.setImageResource(R.drawable.img_place_holder)
            } else {
                Glide.with(context)
                    .load(profile.head)
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder)
                    .into(holder.coverIv)
            }
            // is_busy is checked first, so a row that is both busy and online shows the busy icon
            // with no animated background.
            if (item.is_busy) {
                holder.listStadusBack.visibility = View.GONE
                holder.anchorStadus.setImageResource(R.drawable.list_busy)
            } else if (item.is_online) {
                holder.listStadusBack.visibility = View.VISIBLE
                holder.anchorStadus.setImageResource(R.drawable.list_online)
                SVGAParser(context).decodeFromAssets("svga/online.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        holder.listStadusBack.setImageDrawable(drawable)
                        holder.listStadusBack.startAnimation()
                    }

                    override fun onError() {
                    }
                })
            } else {
                holder.listStadusBack.visibility = View.GONE
                holder.anchorStadus.setImageResource(R.drawable.list_top_offline)
            }
            // Example: top = 2 shows the tag with the first background, top = 7 with the second,
            // and top = 15 sets the text but hides the tag; top = 0 hides it at once. A null
            // anchor hides both the tag and the rating.
            item.anchor?.let {
                if (it.top == 0) {
                    holder.topView.visibility = View.GONE
                } else {
                    holder.topView.visibility = View.VISIBLE
                    holder.listTopNum.text = context.getString(R.string.top) + it.top
                    if (it.top <= 3) {
                        holder.listTopView.setBackgroundResource(R.drawable.anchor_list_tag_back)
                    } else if (it.top <= 10) {
                        holder.listTopView.setBackgroundResource(R.drawable.anchor_list_tag_back_1)
                    } else {
                        holder.topView.visibility = View.GONE
                    }
                    // The rank animation is decoded for every nonzero rank, including ranks above
                    // 10 whose tag was just hidden.
                    SVGAParser(context).decodeFromAssets("svga/anchor_list_state.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            holder.listTopBack.setImageDrawable(drawable)
                            holder.listTopBack.startAnimation()
                        }

                        override fun onError() {
                        }
                    })

                }


                // The rating text is shown only when the comment exists and its rating is not
                // blank.
                if (it.comment != null) {
                    if (it.comment.rating.isNullOrBlank()) {
                        holder.anchorListStar.visibility = View.GONE
                    } else {
                        holder.anchorListStar.visibility = View.VISIBLE
                        holder.anchorListStar.text = it.comment.rating
                    }

                } else {
                    holder.anchorListStar.visibility = View.GONE
                }
            } ?: let {
                holder.topView.visibility = View.GONE
                holder.anchorListStar.visibility = View.GONE
            }

            holder.nameAgeTv.text = profile.nickname


        }

    }


    /**
     * Restarts each animation that is not running whenever a row reattaches, decoding both assets
     * again. This does not look at the item, and the visibility that convert set is left as it is.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (!holder.listTopBack.isAnimating) {
            SVGAParser(context).decodeFromAssets("svga/anchor_list_state.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    holder.listTopBack.setImageDrawable(drawable)
                    holder.listTopBack.startAnimation()
                }

                override fun onError() {
                }
            })
        }
        if (!holder.listStadusBack.isAnimating) {
            SVGAParser(context).decodeFromAssets("svga/online.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    holder.listStadusBack.setImageDrawable(drawable)
                    holder.listStadusBack.startAnimation()
                }

                override fun onError() {
                }
            })
        }

    }

    /**
     * Stops both animations when a row leaves the window, so only attached rows keep animating.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.listTopBack.isAnimating) {
            holder.listTopBack.stopAnimation(false)
        }
        if (holder.listStadusBack.isAnimating) {
            holder.listStadusBack.stopAnimation(false)

        }
    }



    /**
     * Each lookup is non-null asserted, so a layout missing any of these ids throws when the
     * holder is created.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val coverIv = itemView.findViewById<ImageView>(R.id.list_iv_cover)!!
        val anchorStadus = itemView.findViewById<AppCompatImageView>(R.id.list_stadus)!!
        val nameAgeTv = itemView.findViewById<AppCompatTextView>(R.id.name_age_tv)!!
        val listTopNum = itemView.findViewById<AppCompatTextView>(R.id.list_top_num)!!
        val anchorListStar = itemView.findViewById<AppCompatTextView>(R.id.anchor_list_star)!!

        val listStadusBack = itemView.findViewById<SVGAImageView>(R.id.list_stadus_back)!!
        val listTopBack = itemView.findViewById<SVGAImageView>(R.id.list_top_back)!!
        val topView = itemView.findViewById<RelativeLayout>(R.id.list_top_tag)!!
        val listTopView = itemView.findViewById<LinearLayoutCompat>(R.id.list_top_view)!!

    }

}
