/*
 * Shows a swipeable full-screen gallery of the photo paths passed in the "photo" extra, opening at
 * the "current" index, and hands an edited list back under "paths" as the activity result.
 * initView builds the pager, and each page change updates current and the "n/total" title. Each of
 * the three dialog actions works on the photo at current: move it to the front, remove it, or pick
 * a replacement. A replacement is picked in the album, compressed in onActivityResult and uploaded
 * through the view model; the observer set up in initView then writes the returned URL into the
 * list and finishes.
 */
package com.elrevan.livestream.ui.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.nanchen.compresshelper.CompressHelper
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.edit.adapter.ImageAdapter
import com.elrevan.livestream.ui.edit.vm.EditViewModel
import com.elrevan.livestream.utils.GlideEngine
import com.elrevan.livestream.utils.toastShort
import com.quamelio.imuilibrary.utils.PhotoViewPager
import com.elrevan.livestream.weight.dialog.EditInfoDialog
import java.io.File

class LookBigImageActivity : ArchActivity<EditViewModel>() {
    private lateinit var adapter: ImageAdapter
    private val photos = ArrayList<String>()
    /**
     * Index of the photo on screen, set from the "current" extra and then by each page change, and
     * read by every dialog action. It is never checked against photos on load, so each action
     * returns early when it is out of range.
     */
    private var current = 0
    private lateinit var dialog: EditInfoDialog
    /**
     * Request code for the album picker; onActivityResult uses it to recognise a replacement pick.
     */
    private var REPLACE_IMAGE = 100

    override fun setContentLayout(): Int {
        return R.layout.activity_look_big_image
    }

    override fun initView() {
        immersiveStyle()
        hideToolbar()
        // Without extras the early return leaves dialog uninitialised and sets up no buttons,
        // pager, listeners or upload observer.
        if (intent.extras == null) {
            return
        }
        dialog = EditInfoDialog(this)
        findViewById<AppCompatImageView>(R.id.edit_big_photo_more).setOnClickListener {
            dialog.showDialog(true, false)
        }
        findViewById<AppCompatImageView>(R.id.close_btn).setOnClickListener { finish() }
        photos.clear()
        intent.extras!!.getStringArrayList("photo")?.let { photos.addAll(it) }
        // Bundle.getInt gives 0 when the key is missing, so the gallery then opens on the first
        // photo.
        current = intent.extras!!.getInt("current")
        if (photos.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.edit_big_photo_title).text =
                "${current + 1}/${photos.size}"
            // Only the first page passes false to setShowView; every later page passes true.
            if (current == 0) {
                dialog.setShowView(false)
            } else {
                dialog.setShowView(true)
            }
            adapter = ImageAdapter(this, photos)
            findViewById<PhotoViewPager>(R.id.photo_pager).adapter = adapter
            // Passing false jumps straight to the starting page without a scroll animation.
            findViewById<PhotoViewPager>(R.id.photo_pager).setCurrentItem(current,false)
            findViewById<PhotoViewPager>(R.id.photo_pager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Keeping current in step with the visible page makes the dialog actions apply
                    // to the photo being viewed.
                    current = position
                    findViewById<AppCompatTextView>(R.id.edit_big_photo_title).text =
                        "${position + 1}/${photos.size}"
                    if (position == 0) {
                        dialog.setShowView(false)
                    } else {
                        dialog.setShowView(true)
                    }
                }

            })
        }
        // Moves the current photo to the front of the list
        dialog.setOnAvatarListener {
            // This guard stops an index that is past the end of the list, for example current 3
            // with only 2 photos.
            if (photos.size <= current) return@setOnAvatarListener
            val p = photos[current]
            photos.remove(p)
            // Earlier entries shift back by one, so [a, b, c] with current 2 becomes [c, a, b].
            photos.add(0, p)
            val i = Intent()
            i.putStringArrayListExtra("paths", photos)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
        dialog.setOnDeleteListener {

            if (photos.size <= current) return@setOnDeleteListener
            // The shortened list is returned under "paths" in the same way as the other actions.
            photos.remove(photos[current])
            val i = Intent()
            i.putStringArrayListExtra("paths", photos)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
        dialog.setOnReplaceListener {
            // The picker's selection comes back in onActivityResult under REPLACE_IMAGE.
            selectPicture(REPLACE_IMAGE)
        }
        // This fires after uploadAvatar in onActivityResult. The loading dialog is dismissed
        // whether the upload succeeds or fails.
        viewModel.uploadAvatarData.observe(this) {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                // A success without a usable URL leaves the list unchanged and keeps the screen
                // open.
                if (it.data?.url.isNullOrBlank()) return@observe
                if (photos.size <= current) return@observe
                // The slot at current now holds the uploaded URL in place of the original entry,
                // and that list is returned.
                photos.set(current, it.data?.url!!)
                val i = Intent()
                i.putStringArrayListExtra("paths", photos)
                setResult(Activity.RESULT_OK, i)
                finish()
            } else {
                toastShort(this, it.message)
            }
        }
    }


    private fun selectPicture(type: Int) {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
            .setFileProviderAuthority("${packageName}.fileprovider")
            .setPuzzleMenu(false)
            .setCleanMenu(false)
            .start(type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks set no RESULT_OK, so they are ignored.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REPLACE_IMAGE -> {
                    data?.let { result ->
                        val resultPhotos =
                            result.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                        // Only the first picked photo is used, and an empty selection does
                        // nothing.
                        if (resultPhotos!!.isNotEmpty()) {
                            val photo = resultPhotos[0]
                            // The compressed copy is a PNG scaled to fit within 540x660 and named
                            // after the photo. It is written to the app's external Pictures
                            // directory.
                            val path = photo.path
                            // Compress the picked image before uploading it
                            val file = CompressHelper.Builder(this).setMaxWidth(540.0f)
                                .setMaxHeight(660.0f)
                                .setQuality(60)
                                .setFileName(photo.name)
                                .setCompressFormat(Bitmap.CompressFormat.PNG)
                                .setDestinationDirectoryPath(
                                    getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                        ?.absolutePath
                                )
                                .build()
                                .compressToFile(File(path))
                            // The upload result reaches the uploadAvatarData observer, and the
                            // loading dialog stays up until then.
                            viewModel.uploadAvatar(file)
                            showLoadingDialog()
                        }

                    }
                }
            }

        }
    }
}
