/*
 * Shows a full-screen, swipeable gallery of images passed in as a JSON string array, opening at a
 * given index. onCreate wires the back button to finish, decodes the "photo" extra with Gson and
 * feeds the list to an ImageAdapter on a PhotoViewPager. It then keeps a "position/total" title in
 * step with the selected page, and tapping an image also closes the screen.
 */
package com.quamelio.imuilibrary.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quamelio.imuilibrary.R
import com.quamelio.imuilibrary.ui.fragment.adapter.ImageAdapter
import com.quamelio.imuilibrary.utils.PhotoViewPager

class ImageBigActivity : AppCompatActivity() {
    private lateinit var adapter: ImageAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_big)
        findViewById<AppCompatImageView>(R.id.image_big_back).setOnClickListener { finish() }
        // Without extras the screen stays empty, and only the back button works.
        if (intent.extras == null){
            return
        }
        // The "photo" extra must hold a JSON array of strings, which Gson turns into a
        // List<String>.
        val list:List<String> = Gson().fromJson(intent.extras!!.getString("photo"),object :TypeToken<List<String>>(){}.type)
        val current = intent.extras!!.getInt("current")
        // The index is zero-based, so current 0 with three images shows "1/3".
        findViewById<AppCompatTextView>(R.id.image_big_title).text = "${current+1}/${list.size}"
        adapter = ImageAdapter(this, list)
        findViewById<PhotoViewPager>(R.id.photo_pager).adapter = adapter
        // Passing false skips the scroll animation, so the pager opens directly on the chosen
        // image.
        findViewById<PhotoViewPager>(R.id.photo_pager).setCurrentItem(current, false)
        adapter.setOnItemClickListener { finish() }
        findViewById<PhotoViewPager>(R.id.photo_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Runs each time a new page becomes selected, so position 2 of 5 shows "3/5".
            override fun onPageSelected(position: Int) {
                findViewById<AppCompatTextView>(R.id.image_big_title).text = "${position+1}/${list.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }
}
