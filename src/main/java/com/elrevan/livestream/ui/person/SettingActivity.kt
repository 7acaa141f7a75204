/*
 * Builds the settings screen, which shows cache size, a fixed version label and the stored
 * balance, and wires each row to an action. Most rows open another screen or the store listing,
 * while clear-cache and the debug row act in place. Logout and account deletion are two-step: the
 * click asks the view model for a network call and shows a loading dialog, and the matching
 * LiveData observer later hides it. On logout, or on a successful deletion, the observer wipes the
 * session fields in AppPreferences and closes RecieveMessageController. It then restarts the app
 * at FirstActivity in a fresh task.
 */
package com.elrevan.livestream.ui.person

import android.content.Intent
import android.net.Uri
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.quamelio.imuilibrary.RecieveMessageController
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.first.FirstActivity
import com.elrevan.livestream.ui.person.vm.PersonViewModel
import com.elrevan.livestream.utils.CacheUtil
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.TitleToolbar
import com.elrevan.livestream.weight.dialog.CommentDialog
import com.safedk.android.utils.Logger
import org.json.JSONObject
import unnamed.AppPreferences

/**
 * Settings screen backed by PersonViewModel, whose signOutData and deleteAccountData results drive
 * the session teardown.
 */
class SettingActivity : ArchActivity<PersonViewModel>() {

    /**
     * Assigned in initView before setOnListener and before the deletion observer can call dismiss
     * on it, so it is never read uninitialized while this screen is alive.
     */
    private lateinit var confirDialog:CommentDialog
    override fun setContentLayout(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(getString(R.string.person_setting))
        confirDialog= CommentDialog(this)
        // The dialog is set up once with the delete-account warning and reused each time the
        // delete row is tapped.
        confirDialog.setData(getString(R.string.yes), getString(R.string.cancel), getString(R.string.delete_account_tip), 0)
        // Shows the cache size computed when the screen opens; it is not recomputed later, only
        // overwritten by the clear-cache handler.
        findViewById<AppCompatTextView>(R.id.catch_tv).text = CacheUtil.getTotalCacheSize(this@SettingActivity)
        // The version label is a fixed literal, not read from the installed package.
        findViewById<AppCompatTextView>(R.id.version_code_tv).text = "1.0.3"
        findViewById<AppCompatTextView>(R.id.account_tv).text = AppPreferences.instance.balance

        findViewById<LinearLayoutCompat>(R.id.feed_book_btn).setOnClickListener {
            FirbaseAnaltyUtil.settingFeedbackClick()
            launchActivity(FeedBackActivity::class.java)
        }

        findViewById<LinearLayoutCompat>(R.id.terms_btn).setOnClickListener {
            launchActivity(TermsOfServiceActivity::class.java)
        }
        findViewById<LinearLayoutCompat>(R.id.pay_history_btn).setOnClickListener {
            FirbaseAnaltyUtil.settingExpensesClick()
            launchActivity(PayHistoryActivity::class.java)
        }
        findViewById<LinearLayoutCompat>(R.id.black_list_btn).setOnClickListener {
            FirbaseAnaltyUtil.settingBlacklistClick()
            launchActivity(BlackListActivity::class.java)
        }
        // Tries the store app's market scheme first, then the web listing, and shows a toast only
        // if no installed app can handle either.
        findViewById<LinearLayoutCompat>(R.id.to_rate_app_btn).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            //执行market跳转
            intent.data = Uri.parse("market://details?id=$packageName")
            // resolveActivity returns null when no app handles the intent, so checking it avoids
            // starting an activity nobody can receive.
            if (intent.resolveActivity(packageManager) != null) {
                startActivityLogged(this, intent)
            } else {
                //如果手机没装google商店，也支持通过链接唤端跳转
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.elrevan.livestream")
                if (intent.resolveActivity(packageManager) != null) {
                    startActivityLogged(this, intent)
                } else {
                    toastShort(this, getString(R.string.google_tip))
                }
            }

        }
        findViewById<LinearLayoutCompat>(R.id.clear_catch_btn).setOnClickListener {
            FirbaseAnaltyUtil.settingClearCacheClick()
            CacheUtil.clearAllCache(this)
            // Writes "0KB" directly instead of asking CacheUtil for the new size.
            findViewById<AppCompatTextView>(R.id.catch_tv).text = "0KB"
        }
        findViewById<AppCompatTextView>(R.id.clear_device_btn).setOnClickListener {
            // Only records the current time in milliseconds as debugTime; nothing else happens on
            // this tap.
            AppPreferences.instance.debugTime=System.currentTimeMillis()
        }
        findViewById<MenschSemiBoldTextView>(R.id.sign_out_btn).setOnClickListener {
            FirbaseAnaltyUtil.settingLogoutClick()
            // The loading dialog is dismissed by the signOutData observer, so it stays up until
            // the logout call posts a value.
            viewModel.logoutData()
            showLoadingDialog()
        }
        /**
         * 跳转到注销
         */
        findViewById<LinearLayoutCompat>(R.id.delete_account).setOnClickListener {
            confirDialog.showDialog(false)
        }
        /**
         * 真正注销
         */
        confirDialog.setOnListener {
            viewModel.postDeleteAccountData(JSONObject())
            showLoadingDialog()
        }
        // Runs for any value posted to signOutData, without checking an error code, so even a
        // failed logout call clears the local session.
        viewModel.signOutData.observe(this) {
            dismissLoadingDialog()
            AppPreferences.instance.let { preferences ->
                preferences.isLogin = false
                preferences.token = ""
                preferences.userId = 0
                preferences.messageTime = 0
                preferences.isShowPreMessage = false
            }
            AppPreferences.instance.avatar = ""
            AppPreferences.instance.adFrequency = 0
            RecieveMessageController.closeBd()
            val intent=Intent(this,FirstActivity::class.java)
            // CLEAR_TASK with NEW_TASK drops every activity in the current task, this one
            // included, so no finish call is needed here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityLogged(this, intent)
        }
        // Only a success code clears the session. On any other code the server message is toasted
        // and the confirm dialog is left as it is.
        viewModel.deleteAccountData.observe(this){
            dismissLoadingDialog()
            if (it.errorCode==HttpCode.SUCCESS.code){
                AppPreferences.instance.let { preferences ->
                    preferences.isLogin = false
                    preferences.token = ""
                    preferences.userId = 0
                    preferences.messageTime = 0
                    preferences.isShowPreMessage = false
                }
                AppPreferences.instance.avatar = ""
                AppPreferences.instance.adFrequency = 0
                RecieveMessageController.closeBd()
                confirDialog.dismiss()
                // As after logout, the deleted account's screens go with the task.
                startActivity(Intent(this, FirstActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                finish()

            }else{
                toastShort(this,it.message)
            }
        }
    }

    companion object {
        /**
         * Logs the call, then starts the activity if the intent is not null.
         */
        @JvmStatic
        fun startActivityLogged(activity: SettingActivity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/elrevan/livestream/ui/person/SettingActivity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }

}
