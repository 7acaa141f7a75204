/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching intent. The list
 * comes from the "photo" string list and the start page from "current". The activity fills the
 * photo list, hands it to ImageAdapter on a PhotoViewPager, and jumps to the start page. A page
 * listener keeps the toolbar title as "position/total", and tapping any image closes the screen.
 */
package com.elrevan.livestream.ui.image

import androidx.viewpager.widget.ViewPager

import com.elrevan.livestream.R
import com.elrevan.livestream.ui.base.ArchActivity
import com.quamelio.imuilibrary.utils.PhotoViewPager
import com.elrevan.livestream.weight.TitleToolbar

class BigImageActivity : ArchActivity<BigImageViewModel>() {
    private val photos = ArrayList<String>()
    private lateinit var adapter: ImageAdapter

    override fun setContentLayout() = R.layout.activity_big_image

    override fun initView() {
        immersiveStyle()
        showToolbar()
        // Without extras the screen stays empty and no adapter is set.
        intent.extras ?: return
        photos.clear()
        intent.extras!!.getStringArrayList("photo")?.let {
            photos.addAll(it)
        }
        // Bundle.getInt returns 0 when the key is absent, so the gallery then opens on the first
        // image.
        val current = intent.extras!!.getInt("current")
        // For an empty list no pager is set up and the title stays unset.
        if (photos.isNotEmpty()) {
            // Titles are 1-based, so current 2 with 5 photos shows "3/5".
            findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle("${current + 1}/${photos.size}")
            adapter = ImageAdapter(this, photos)
            findViewById<PhotoViewPager>(R.id.photo_pager).adapter = adapter
            // Passing false jumps to the page without a smooth-scroll animation.
            findViewById<PhotoViewPager>(R.id.photo_pager).setCurrentItem(current, false)
            adapter.setOnItemClickListener {
                finish()
            }
            findViewById<PhotoViewPager>(R.id.photo_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {
                }

                override fun onPageScrolled(
                    p0: Int,
                    p1: Float,
                    p2: Int,
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Recomputes the title from the selected page, for example 0 of 4 becomes
                    // "1/4".
                    findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle("${position + 1}/${photos.size}")
                }
            })
        }
    }
}
