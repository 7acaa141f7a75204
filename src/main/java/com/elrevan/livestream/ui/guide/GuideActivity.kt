/*
 * Starts the app: initView hides the title bar, observes the setting result, and then asks the
 * view model to post whether a SIM is ready and whether a VPN is active. On a successful answer it
 * stores the API and socket addresses the server gives. On any answer it opens the main screen or
 * the welcome screen and then finishes.
 */
package com.elrevan.livestream.ui.guide

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.first.FirstActivity
import com.elrevan.livestream.ui.guide.vm.GuideViewModel
import com.elrevan.livestream.ui.main.MainActivity
import unnamed.AppPreferences

/**
 * The launcher: registers this install (POST init), keeps the addresses the server gives, then
 * opens the main screen when logged in, else the welcome screen.
 */
class GuideActivity : ArchActivity<GuideViewModel>() {

    override fun setContentLayout(): Int = R.layout.activity_guide

    override fun initView() {
        hideToolbar()
        viewModel.settingData.observe(this, { bean ->
            val data = bean?.data
            if (bean?.errorCode == HttpCode.SUCCESS.code && data != null) {
                // Blank addresses are ignored, so stored ones stay; BindSocket falls back to
                // ServerUrl.serverSocketIP only while socketUrl is blank.
                if (!data.api_url.isNullOrBlank()) AppPreferences.instance.apiUrl = data.api_url
                if (!data.socket_url.isNullOrBlank()) AppPreferences.instance.socketUrl = data.socket_url
            }
            // This also runs after a failed request, so the app still leaves the launcher when the
            // server is unreachable.
            launchActivity(if (isLogin()) MainActivity::class.java else FirstActivity::class.java)
            finish()
        })
        viewModel.settingPostData(hasSim(), onVpn())
    }

    private fun hasSim(): Boolean {
        // A missing telephony service counts as no SIM.
        val telephony = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephony?.simState == TelephonyManager.SIM_STATE_READY
    }

    private fun onVpn(): Boolean {
        val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork needs API 23, so older devices always report no VPN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val network = connectivity.activeNetwork ?: return false
        return connectivity.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }
}
