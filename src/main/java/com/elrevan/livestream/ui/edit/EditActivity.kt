/*
 * Drives a profile-editing screen. It loads the current user's profile and photo list through
 * EditViewModel, shows them in text fields and five photo slots, and hands each field to its own
 * sub-screen started for a result. Data comes in a fixed order: loadUserData fills the fields, and
 * its success triggers getPhotosData, whose result fills the shared paths list and the slots. New
 * pictures are picked, compressed and uploaded, and each returned URL is appended to paths; the
 * photo viewer can send back a replacement list. Saving reads every field plus paths, posts them
 * through the view model and, on success, broadcasts an update event and closes the screen.
 */
package com.elrevan.livestream.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.nanchen.compresshelper.CompressHelper
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.edit.vm.EditViewModel
import com.elrevan.livestream.utils.GlideEngine
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.TitleToolbar
import java.io.File
import org.raphets.roundimageview.RoundImageView

/**
 * Each observer registered in initData closes the loading dialog, so every request started here is
 * paired with a showLoadingDialog call that one of those observers ends.
 */
class EditActivity : ArchActivity<EditViewModel>() {

    /**
     * Request codes that onActivityResult tells apart; each sub-screen or the picker is launched
     * with one, and a result whose code matches none of them is ignored.
     */
    private var IMAGE_CODE = 101
    private var BODY_CODE = 102
    private var BELONG_CODE = 103
    private var CONSTELLATION_CODE = 104
    private var NAME_CODE = 105
    private var AGE_CODE = 106
    private var ABOUT_CODE = 107
    private var HEIGHT_CODE = 108
    private var WEIGHT_CODE = 109
    /**
     * Used for the full-size photo viewer, whose result replaces the whole photo list rather than
     * a single field.
     */
    private var JUMP_CODE = 200

    /**
     * Photo URLs in slot order, capped at five by the add button's check; index 0 is the photo
     * marked by mainSignIv. The server fills it, uploads grow it, the viewer's result replaces it,
     * and postData sends it as it stands.
     */
    private val paths = ArrayList<String>()

    // Views of activity_edit, looked up on each access
    private val abstractToolBar: TitleToolbar get() = findViewById(R.id.abstract_tool_bar)
    private val firstBtn: RelativeLayout get() = findViewById(R.id.first_btn)
    private val firstItem: RoundImageView get() = findViewById(R.id.first_item)
    private val secondItem: RoundImageView get() = findViewById(R.id.second_item)
    private val thirdItem: RoundImageView get() = findViewById(R.id.third_item)
    private val fourItem: RoundImageView get() = findViewById(R.id.four_item)
    private val fiveItem: RoundImageView get() = findViewById(R.id.five_item)
    private val mainSignIv: AppCompatImageView get() = findViewById(R.id.main_sign_iv)
    private val addPhotoBtn: MenschSemiBoldTextView get() = findViewById(R.id.add_photo_btn)
    private val bodyTypeBtn: LinearLayoutCompat get() = findViewById(R.id.body_type_btn)
    private val belongBtn: LinearLayoutCompat get() = findViewById(R.id.belong_btn)
    private val constellationBtn: LinearLayoutCompat get() = findViewById(R.id.constellation_btn)
    private val nameBtn: LinearLayoutCompat get() = findViewById(R.id.name_btn)
    private val ageBtn: LinearLayoutCompat get() = findViewById(R.id.age_btn)
    private val editHeightBtn: LinearLayoutCompat get() = findViewById(R.id.edit_height_btn)
    private val editWeightBtn: LinearLayoutCompat get() = findViewById(R.id.edit_weight_btn)
    private val nickName: AppCompatTextView get() = findViewById(R.id.nick_name)
    private val editAge: AppCompatTextView get() = findViewById(R.id.edit_age)
    private val aboutTv: AppCompatTextView get() = findViewById(R.id.about_tv)
    private val editHeight: AppCompatTextView get() = findViewById(R.id.edit_height)
    private val editWeight: AppCompatTextView get() = findViewById(R.id.edit_weight)
    private val editBodyType: AppCompatTextView get() = findViewById(R.id.edit_body_type)
    private val editBelong: AppCompatTextView get() = findViewById(R.id.edit_belong)
    private val editConstellation: AppCompatTextView get() = findViewById(R.id.edit_constellation)

    override fun setContentLayout(): Int {
        return R.layout.activity_edit
    }

    /**
     * Sets up the toolbar, starts the profile request, registers the observers, then wires every
     * tap; the toolbar's menu text acts as the save action and calls postData.
     */
    override fun initView() {
        immersiveStyle()
        showToolbar()

        abstractToolBar.setTitle(getString(R.string.edit_profile))
        abstractToolBar.setMenuText(getString(R.string.save))

        // The dialog shown next is dismissed by whichever observer in initData receives a result.
        viewModel.loadUserData()
        showLoadingDialog()

        initData()

        abstractToolBar.setMenuOnClickListener { postData() }
        // A slot that already holds a photo opens the viewer at that photo's index, and an empty
        // slot opens the picker. With two photos, tapping the first or second slot opens the
        // viewer, while tapping the third opens the picker for a new image.
        firstBtn.setOnClickListener {
            if (paths.isNotEmpty()){
                val bundle = Bundle()
                bundle.putStringArrayList("photo", paths)
                bundle.putInt("current", 0)
                launchActivityForResult(LookBigImageActivity::class.java, bundle, JUMP_CODE)
            }else{
                selectPicture(IMAGE_CODE)
            }
        }
        // Same rule as the first slot, shifted by one: the viewer needs at least two photos and
        // opens at index 1.
        secondItem.setOnClickListener {
            if (paths.size>=2) {
                val bundle = Bundle()
                bundle.putStringArrayList("photo", paths)
                bundle.putInt("current", 1)
                launchActivityForResult(LookBigImageActivity::class.java, bundle, JUMP_CODE)
            }else{
                selectPicture(IMAGE_CODE)
            }
        }
        thirdItem.setOnClickListener {
            if (paths.size>=3) {
                val bundle = Bundle()
                bundle.putStringArrayList("photo", paths)
                bundle.putInt("current", 2)
                launchActivityForResult(LookBigImageActivity::class.java, bundle, JUMP_CODE)
            }else{
                selectPicture(IMAGE_CODE)
            }
        }
        fourItem.setOnClickListener {
            if (paths.size>=4) {
                val bundle = Bundle()
                bundle.putStringArrayList("photo", paths)
                bundle.putInt("current", 3)
                launchActivityForResult(LookBigImageActivity::class.java, bundle, JUMP_CODE)
            }else{
                selectPicture(IMAGE_CODE)
            }
        }
        fiveItem.setOnClickListener {
            if (paths.size>=5) {
                val bundle = Bundle()
                bundle.putStringArrayList("photo", paths)
                bundle.putInt("current", 4)
                launchActivityForResult(LookBigImageActivity::class.java, bundle, JUMP_CODE)
            }else{
                selectPicture(IMAGE_CODE)
            }
        }
        // Enforces the five-photo limit. The slot taps above reach the picker only when fewer
        // photos exist than that slot's position, so they stay below five as well.
        addPhotoBtn.setOnClickListener {
            if (paths.size<5){
                selectPicture(IMAGE_CODE)
            }else{
                toastShort(this@EditActivity,getString(R.string.upload_photo_tip))
            }
        }
        // The three attribute pickers share AttrsActivity and are told apart by a title and the
        // type value 1, 2 or 3; each sends its choice back under the "value" extra.
        bodyTypeBtn.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", getString(R.string.body_type))
            bundle.putInt("type",1)
            launchActivityForResult(AttrsActivity::class.java, bundle, BODY_CODE)
        }
        belongBtn.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", getString(R.string.belong))
            bundle.putInt("type",2)
            launchActivityForResult(AttrsActivity::class.java, bundle, BELONG_CODE)
        }
        constellationBtn.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", getString(R.string.constellation))
            bundle.putInt("type",3)
            launchActivityForResult(AttrsActivity::class.java, bundle, CONSTELLATION_CODE)
        }
        // The name, age, about, height and weight screens each receive the field's current text
        // under a key and send the edited text back under the same key, which onActivityResult
        // reads.
        nameBtn.setOnClickListener {
            val name = nickName.text.toString()
            val bundle = Bundle()
            bundle.putString("name", name)
            launchActivityForResult(MyNameActivity::class.java, bundle, NAME_CODE)
        }
        ageBtn.setOnClickListener {
            val age = editAge.text.toString()
            val bundle = Bundle()
            bundle.putString("age", age)
            launchActivityForResult(AgeActivity::class.java, bundle, AGE_CODE)
        }
        aboutTv.setOnClickListener {
            val aboutMe = aboutTv.text.toString()
            val bundle = Bundle()
            bundle.putString("aboutMe", aboutMe)
            launchActivityForResult(AboutActivity::class.java, bundle, ABOUT_CODE)
        }

        editHeightBtn.setOnClickListener {
            val height = editHeight.text.toString()
            val bundle = Bundle()
            bundle.putString("height", height)
            launchActivityForResult(HeightActivity::class.java, bundle, HEIGHT_CODE)
        }

        editWeightBtn.setOnClickListener {
            val weight = editWeight.text.toString()
            val bundle = Bundle()
            bundle.putString("weight", weight)
            launchActivityForResult(WeightActivity::class.java, bundle, WEIGHT_CODE)
        }

    }

    /**
     * Registers one observer per view-model result. A non-success code shows the server message
     * and leaves the screen as it is.
     */
    private fun initData() {

        // This observer alone starts the photo request, so photos load only after the profile
        // succeeds with non-null data. A failure or null data leaves the slots showing
        // placeholders.
        viewModel.userData.observe(this) {
            dismissLoadingDialog()
            when (it.errorCode) {
                HttpCode.SUCCESS.code -> {
                    it.data?.let { data ->
                        data.profile?.let { profile ->

                            if (!profile.nickname.isNullOrBlank())
                                // A blank nickname or mood leaves whatever text the layout already
                                // shows.
                                nickName.text = profile.nickname

                            // Age is written whatever its value, unlike the fields around it that
                            // keep their layout text when blank.
                            editAge.text = profile.age.toString()

                            if (!profile.mood.isNullOrBlank())
                                aboutTv.text = profile.mood

                            profile.attrs?.let { attrs ->

                                if (attrs.height.isNullOrBlank()) {
                                    // A blank height or weight shows "0", so the field still holds
                                    // a number for postData to send.
                                    editHeight.text = "0"
                                } else {
                                    editHeight.text = attrs.height.toString()
                                }
                                if (attrs.weight.isNullOrBlank()) {
                                    editWeight.text = "0"
                                } else {
                                    editWeight.text = attrs.weight.toString()
                                }

                                // A blank attribute shows the localized "other" string, which
                                // postData turns back into an empty string before saving.
                                if (!attrs.body_type.isNullOrBlank())
                                    editBodyType.text = attrs.body_type
                                else
                                    editBodyType.text = getString(R.string.other)

                                if (!attrs.belong.isNullOrBlank())
                                    editBelong.text = attrs.belong
                                else
                                    editBelong.text = getString(R.string.other)

                                if (!attrs.constellation.isNullOrBlank())
                                    editConstellation.text = attrs.constellation
                                else
                                    editConstellation.text = getString(R.string.other)

                            }

                        }

                        // Runs whenever data is present, even if profile is null, so photos can
                        // still load without profile fields.
                        viewModel.getPhotosData()
                    }

                }
                else -> {
                    toastShort(this, it.message)
                }
            }
        }
        // Replaces the list only when the server returns at least one photo; an empty or null list
        // keeps the current paths and slots.
        viewModel.userPhotoData.observe(this) {
            dismissLoadingDialog()
            when (it.errorCode) {
                HttpCode.SUCCESS.code -> {
                    it.data?.let { data ->
                        if (!data.photos.isNullOrEmpty()) {
                            // Cleared before refilling so that a repeated delivery does not
                            // duplicate entries.
                            paths.clear()
                            paths.addAll(data.photos)
                            doImages(paths)
                        }
                    }
                }
                else -> {
                    toastShort(this, it.message)
                }
            }
        }
        // Each successful upload appends its URL, and doImages redraws the slots up to the new
        // count. With four existing photos, for example, the new one lands in the fifth slot.
        viewModel.uploadAvatarData.observe(this) {
            dismissLoadingDialog()
            when (it.errorCode) {
                HttpCode.SUCCESS.code -> {
                    it.data?.let { data ->
                        if (!data.url.isNullOrBlank()) {
                            paths.add(data.url)
                            doImages(paths)
                        }
                    }
                }
                else -> {
                    toastShort(this, it.message)
                }
            }
        }
        // The UpdateUserInfo event goes out on RxBus before finish, so screens subscribed to it
        // can refresh the user info once the save succeeds.
        viewModel.updateUserData.observe(this) {
            dismissLoadingDialog()
            when (it.errorCode) {
                HttpCode.SUCCESS.code -> {
                    toastShort(this, getString(R.string.update_succeeded))
                    RxBus.post(RxEvents.UpdateUserInfo())
                    finish()
                }
                else -> {
                    toastShort(this, it.message)
                }
            }
        }

    }

    /**
     * Opens the EasyPhotos album with Glide for thumbnails, the app's fileprovider authority and
     * the puzzle and clean menus turned off. The chosen photos come back to onActivityResult under
     * the given request code.
     */
    private fun selectPicture(code: Int) {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
            .setFileProviderAuthority(packageName + ".fileprovider")
            .setPuzzleMenu(false)
            .setCleanMenu(false)
            .start(code)
    }

    /**
     * A result other than RESULT_OK, such as a cancelled picker or sub-screen, changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {

            if (requestCode == IMAGE_CODE) {
                data?.apply {
                    val resultPhotos =
                        getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
                    if (resultPhotos.isNotEmpty()) {

                        // Only the first selected photo is used, even if the album returned
                        // several; its local path is what the compressor reads.
                        val photo = resultPhotos[0]
                        val path = photo.path

                        // The picked file is scaled to fit within 540 by 660 pixels (720 and 880
                        // times 0.75) and written as a PNG with the picked file's name under the
                        // app's external Pictures directory. That compressed copy is what gets
                        // uploaded.
                        val destFile = CompressHelper.Builder(this@EditActivity)
                            .setMaxWidth((720 * 0.75f))
                            .setMaxHeight((880 * 0.75f))
                            .setQuality(60)
                            .setFileName(photo.name) // 设置你需要修改的文件名
                            .setCompressFormat(Bitmap.CompressFormat.PNG)
                            .setDestinationDirectoryPath(
                                getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                            )
                            .build()
                            .compressToFile(File(path))

                        // The uploadAvatarData observer closes this dialog and appends the
                        // returned URL to paths.
                        viewModel.uploadAvatar(destFile)
                        showLoadingDialog()
                    }
                }
            } else if (requestCode == JUMP_CODE) {
                // The viewer may return a changed list under "paths"; if that extra is missing,
                // the current list is kept but the slots are still redrawn.
                data?.apply {
                    val photoPaths = this.getStringArrayListExtra("paths")
                    if (photoPaths != null) {
                        paths.clear()
                        paths.addAll(photoPaths)
                    }
                    // resetImages has to run first because doImages draws only as many slots as
                    // the list holds. After the list shrinks from three photos to two, the third
                    // slot would otherwise keep its old image. An empty list leaves all five
                    // placeholders and hides the main mark.
                    resetImages()
                    doImages(paths)
                }
            } else if (requestCode == BODY_CODE) {
                // The remaining branches each copy the returned text into one field; a missing
                // extra gives null, which leaves that field showing empty text.
                data?.apply {
                    val value = this.getStringExtra("value")
                    editBodyType.text = value
                }
            } else if (requestCode == BELONG_CODE) {
                data?.apply {
                    val value = this.getStringExtra("value")
                    editBelong.text = value
                }
            } else if (requestCode == CONSTELLATION_CODE) {
                data?.apply {
                    val value = this.getStringExtra("value")
                    editConstellation.text = value
                }
            } else if (requestCode == NAME_CODE) {
                data?.apply {
                    val value = this.getStringExtra("name")
                    nickName.text = value
                }
            } else if (requestCode == AGE_CODE) {
                data?.apply {
                    val value = this.getStringExtra("age")
                    editAge.text = value
                }
            } else if (requestCode == ABOUT_CODE) {
                data?.apply {
                    val value = this.getStringExtra("aboutMe")
                    aboutTv.text = value
                }
            } else if (requestCode == HEIGHT_CODE) {
                data?.apply {
                    val value = this.getStringExtra("height")
                    editHeight.text = value
                }
            } else if (requestCode == WEIGHT_CODE) {
                data?.apply {
                    val value = this.getStringExtra("weight")
                    editWeight.text = value
                }
            }
        }

    }

    /**
     * Collects what the fields show plus the current photo list and sends them in one update
     * request; the result comes back to the updateUserData observer.
     */
    fun postData() {
        val name = nickName.text.toString()
        val age = editAge.text.toString()
        var about = aboutTv.text.toString()
        val height = editHeight.text.toString()
        val weight = editWeight.text.toString()
        var bodyType = editBodyType.text.toString()
        var belong = editBelong.text.toString()
        var constellation = editConstellation.text.toString()

        // The "other" text shown for blank attributes stands for no choice, so it is sent as an
        // empty string.
        if (bodyType == getString(R.string.other)) {
            bodyType = ""
        }

        if (belong == getString(R.string.other)) {
            belong = ""
        }

        if (constellation == getString(R.string.other)) {
            constellation = ""
        }

        viewModel.postUpdateUserData(
            name,
            age,
            paths,
            about,
            height,
            weight,
            bodyType,
            belong,
            constellation
        )
        // The updateUserData observer closes this dialog; on success it also finishes the
        // activity.
        showLoadingDialog()
    }

    /**
     * Puts all five slots back to the add placeholder and hides the main-photo mark, so doImages
     * can redraw from a clean state.
     */
    fun resetImages() {
        mainSignIv.visibility = View.GONE
        firstItem.setImageResource(R.drawable.add_placeholder_photo)
        secondItem.setImageResource(R.drawable.add_placeholder_photo)
        thirdItem.setImageResource(R.drawable.add_placeholder_photo)
        fourItem.setImageResource(R.drawable.add_placeholder_photo)
        fiveItem.setImageResource(R.drawable.add_placeholder_photo)
    }

    /**
     * Loads the list into the first photos.size slots in order and shows the main mark on the
     * first. A size of 0 or above 5 draws nothing, and slots past the list size keep whatever they
     * showed before. Placeholder and error images are both the add placeholder, so a failed load
     * looks like an empty slot.
     */
    fun doImages(photos: ArrayList<String>) {
        when (photos.size) {
            // Each larger case repeats the smaller one and adds one more slot; for three photos,
            // indexes 0, 1 and 2 go to the first, second and third slots.
            1 -> {
                LogUtils.i("================>11111"+photos[0])
                Glide.with(this)
                    .load(photos[0])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(firstItem)
                mainSignIv.visibility = View.VISIBLE
            }
            2 -> {
                Glide.with(this)
                    .load(photos[0])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(firstItem)
                mainSignIv.visibility = View.VISIBLE
                Glide.with(this)
                    .load(photos[1])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(secondItem)
            }
            3 -> {
                Glide.with(this)
                    .load(photos[0])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(firstItem)
                mainSignIv.visibility = View.VISIBLE
                Glide.with(this)
                    .load(photos[1])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(secondItem)
                Glide.with(this)
                    .load(photos[2])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(thirdItem)
            }
            4 -> {
                Glide.with(this)
                    .load(photos[0])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(firstItem)
                mainSignIv.visibility = View.VISIBLE
                Glide.with(this)
                    .load(photos[1])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(secondItem)
                Glide.with(this)
                    .load(photos[2])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(thirdItem)
                Glide.with(this)
                    .load(photos[3])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(fourItem)
            }
            5 -> {
                Glide.with(this)
                    .load(photos[0])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(firstItem)
                mainSignIv.visibility = View.VISIBLE
                Glide.with(this)
                    .load(photos[1])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(secondItem)
                Glide.with(this)
                    .load(photos[2])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(thirdItem)
                Glide.with(this)
                    .load(photos[3])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(fourItem)
                Glide.with(this)
                    .load(photos[4])
                    .placeholder(R.drawable.add_placeholder_photo)
                    .error(R.drawable.add_placeholder_photo)
                    .into(fiveItem)
            }
        }
    }

}
