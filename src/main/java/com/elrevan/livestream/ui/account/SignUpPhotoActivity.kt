/*
 * Runs the sign-up step where the user may pick an avatar before the account details are sent. The
 * values from the previous step arrive as intent extras and are kept in fields. The upload button
 * asks for camera and storage permissions and opens a photo album. onActivityResult then
 * compresses the chosen image, previews it and hands it to SignUpViewModel.uploadAvatar. The
 * upload result sets imageUrl, which the continue button sends with the other fields through
 * postUpdateUserData. A successful update stores the avatar and replaces the task with
 * MainActivity, and every network call shows a loading dialog that the matching observer
 * dismisses.
 */
package com.elrevan.livestream.ui.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.nanchen.compresshelper.CompressHelper
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.account.vm.SignUpViewModel
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.GlideEngine
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.TitleToolbar
import com.safedk.android.utils.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import java.io.File
import unnamed.AppPreferences

class SignUpPhotoActivity : ArchActivity<SignUpViewModel>() {
    private var email: String? = null
    private var name: String? = null
    private var age: String? = null
    private var password: String? = null
    /**
     * Starts at 0, but initView overwrites it from the extras with 1 as the default for a missing
     * key. It becomes null when the intent carries no extras.
     */
    private var genderType: Int? = 0
    /**
     * Server URL of the uploaded avatar. It stays null until an upload succeeds with a non-blank
     * url, and a later successful upload replaces it.
     */
    private var imageUrl: String? = null
    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle("")
        // Returning here skips every listener and observer registration below, which leaves the
        // screen with no handlers.
        if (intent == null) return
        val permissions = RxPermissions(this)
        email = intent.extras?.getString("email")
        password = intent.extras?.getString("password")
        name = intent.extras?.getString("name")
        age = intent.extras?.getString("age")
        genderType = intent.extras?.getInt("genderType", 1)

        findViewById<RelativeLayout>(R.id.upload_avatar_btn).setOnClickListener {
            // The subscriber gets one boolean, true only when all three permissions are granted,
            // so a single denial routes the user to the settings screen instead.
            permissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe { granted ->
                if (granted) {
                    selectPicture()
                } else {
                    // Without the permissions, send the user to the app settings
                    startActivityLogged(
                        this,
                        Intent(Settings.ACTION_APPLICATION_SETTINGS)
                    )
                }
            }
        }

        // A failed code shows the server message. A success with a blank or missing url leaves
        // imageUrl unchanged and shows nothing.
        viewModel.uploadAvatarData.observe(this) {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    if (!it.data.url.isNullOrBlank()) {
                        imageUrl = it.data.url
                    }
                }
            } else {
                toastShort(this, it.message)
            }
        }

        findViewById<MenschSemiBoldTextView>(R.id.photo_continue_btn).setOnClickListener {
            // If this is tapped before the upload response arrives, imageUrl is still null, so the
            // request goes out without a head or photos.
            FirbaseAnaltyUtil.signUpStep5Click(!imageUrl.isNullOrBlank())
            viewModel.postUpdateUserData(email, password, age, name, imageUrl)
            showLoadingDialog()
        }

        // The avatar is cached locally only when one was uploaded. The new-task and clear-task
        // flags drop this sign-up stack so Back cannot return here, and index 1 reaches
        // MainActivity as an extra.
        viewModel.updateUserData.observe(this) {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (!imageUrl.isNullOrBlank()) {
                    AppPreferences.instance.avatar = imageUrl!!
                }
                val bundle = Bundle()
                bundle.putInt("index", 1)
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.putExtras(bundle)
                startActivityLogged(this, intent)
                finish()
            } else {
                toastShort(this, it.message)
            }
        }
    }

    /**
     * Request code 101 must match the check in onActivityResult. The provider authority is the
     * package name plus .fileprovider and has to match a provider declared for the app.
     */
    private fun selectPicture() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
            .setFileProviderAuthority(packageName + ".fileprovider")
            .setPuzzleMenu(false)
            .setCleanMenu(false)
            .start(101);
    }

    /**
     * Only the first selected photo is used. It is compressed to PNG at quality 60, bounded by 300
     * pixels on each side, into the app's external Pictures directory under the photo's own name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // 101 is the album request started in selectPicture()
            if (101 == requestCode) {
                val resultPhotos: ArrayList<Photo> =
                    data!!.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
                if (!resultPhotos.isNullOrEmpty()) {
                    val photo = resultPhotos[0]
                    val path = photo.path
                    val file =
                        CompressHelper.Builder(this).setMaxWidth(300.0f).setMaxHeight(300.0f)
                            .setQuality(60).setFileName(photo.name)
                            .setCompressFormat(Bitmap.CompressFormat.PNG)
                            .setDestinationDirectoryPath(
                                getExternalFilesDir(
                                    Environment.DIRECTORY_PICTURES
                                )?.absolutePath
                            ).build().compressToFile(File(path))
                    // The preview loads the compressed file, so it shows the same image that gets
                    // uploaded. The placeholder covers both loading and failure.
                    Glide.with(this).load(file)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                        .into(findViewById<AppCompatImageView>(R.id.avatar_iv))
                    // The loading dialog shown next is dismissed by the uploadAvatarData observer
                    // registered in initView.
                    viewModel.uploadAvatar(file)
                    showLoadingDialog()
                }
            }
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_sign_up_photo
    }

    companion object {
        @JvmStatic
        fun startActivityLogged(
            activity: SignUpPhotoActivity,
            intent: Intent?
        ) {
            // Logs a fixed trace line before every launch. A null intent is still logged but never
            // started.
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/elrevan/livestream/ui/account/SignUpPhotoActivity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            activity.startActivity(intent)
        }
    }
}
