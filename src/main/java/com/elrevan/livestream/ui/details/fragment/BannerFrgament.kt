/*
 * Shows a swipeable pager of photo URLs and, when a photo is tapped, opens BigImageActivity with
 * the whole list and the tapped index. The photo list and a loadVideo flag come from the arguments
 * set by newInstance and are read in initView. The pager adapter and the click handler are set up
 * only when at least one photo was passed. When the host is DetailsActivity, a page listener keeps
 * that activity's indicator dots in step with the selected page, since those dots live in the
 * activity's layout, not this fragment's.
 */
package com.elrevan.livestream.ui.details.fragment

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.ui.details.adapter.BannerImageAdapter
import com.elrevan.livestream.ui.details.vm.DetailsViewModel
import com.elrevan.livestream.ui.image.BigImageActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import kotlinx.android.synthetic.main.fragment_banner.*

class BannerFrgament : ArchFragment<DetailsViewModel>() {

    // Cleared at the start of initView before refilling, so running initView again replaces the
    // entries instead of appending duplicates.
    private var photos = arrayListOf<String>()

    override fun initView() {
        photos.clear()
        val list = arguments?.getStringArrayList("photos")
        list?.let {
            photos.addAll(it)
        }

        // Null only when arguments itself is null; a missing "loadVideo" key reads as false.
        val loadVideo = arguments?.getBoolean("loadVideo")

        if (photos.isNotEmpty()) {
            adapter = BannerImageAdapter(requireContext(), photos)
            photo_pager.adapter = adapter
            // With the limit equal to the photo count, every page is kept alive once created and
            // is not rebuilt while swiping; for example, 4 photos keep all 4 pages.
            photo_pager.offscreenPageLimit = photos.size

            // The callback's value is the tapped page position, forwarded as "current" next to the
            // full list under "photo".
            adapter.setOnItemClickListener {
                FirbaseAnaltyUtil.detailPictureItemClick()
                val bundle = Bundle()
                bundle.putStringArrayList("photo", photos)
                bundle.putInt("current", it)
                launchActivity(BigImageActivity::class.java, bundle)
            }
        }

        // Only DetailsActivity is expected to hold the indicator container, so other hosts get no
        // page listener.
        if (activity is DetailsActivity) {
            photo_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // Looked up through the activity on every selection.
                    val indetor_view = activity!!.findViewById<LinearLayoutCompat>(R.id.indetor_view)
                    for (i in 0 until indetor_view.childCount) {
                        // with loadVideo set, the indicators are shifted by one against the pages
                        if (loadVideo!!) {
                            // For example, page 0 lights indicator 1 and page 2 lights indicator
                            // 3; indicator 0 is never selected by this branch.
                            if (i == position + 1) {
                                (indetor_view.getChildAt(i) as AppCompatImageView).setImageResource(R.drawable.details_select_shape)
                            } else {
                                (indetor_view.getChildAt(i) as AppCompatImageView).setImageResource(R.drawable.details_unselect_shape)
                            }
                        } else {
                            // Indicators map one-to-one to pages here, so page 2 lights child 2
                            // and every other child gets the unselected shape.
                            if (i == position) {
                                (indetor_view.getChildAt(i) as AppCompatImageView).setImageResource(R.drawable.details_select_shape)
                            } else {
                                (indetor_view.getChildAt(i) as AppCompatImageView).setImageResource(R.drawable.details_unselect_shape)
                            }

                        }

                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }

    override fun initFragment() {

    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_banner
    }

    // Assigned in initView only when the photo list is non-empty.
    private lateinit var adapter: BannerImageAdapter

    companion object {
        /**
         * Sets no "photos" or "loadVideo" keys, so initView finds an empty list.
         */
        fun newInstance(): BannerFrgament {
            val args = Bundle()
            val fragment = BannerFrgament()
            fragment.arguments = args
            return fragment
        }

        /**
         * The keys written here are the same ones initView reads back.
         */
        fun newInstance(photos: ArrayList<String>, loadVideo: Boolean): BannerFrgament {
            val args = Bundle()
            args.putStringArrayList("photos", photos)
            args.putBoolean("loadVideo", loadVideo)
            val fragment = BannerFrgament()
            fragment.arguments = Bundle(args)
            return fragment
        }
    }
}
