/*
 * Builds a JSON description of this device and posts it to the first server's setting endpoint,
 * then publishes the reply through settingData. The caller supplies the SIM and VPN flags, and the
 * code reads the rest from the device: its unique id, product name, language and raw timezone
 * offset. Each call sends one request and posts one value, either the server's SettingBean or the
 * bean getErrorBean builds.
 */
package com.elrevan.livestream.ui.guide.vm

import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.DeviceUtils
import com.elrevan.livestream.AppConfig
import com.elrevan.livestream.bean.SettingBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel
import java.util.Locale
import java.util.TimeZone
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.AppPreferences

class GuideViewModel: BaseViewModel() {

    /**
     * Values arrive through postValue, so if two requests finish close together, observers may see
     * only the later one.
     */
    val settingData = MutableLiveData<SettingBean>()

    fun settingPostData(sim: Boolean, vpn: Boolean) {
        // Timezone offset in seconds
        val localTimeZone = TimeZone.getDefault()
        // rawOffset ignores daylight saving and keeps the sign: UTC-5 gives -18000000 ms, which is
        // sent as -18000.
        val timeZoneOffsetSeconds = localTimeZone.rawOffset / 1000
        val json = JSONObject()
        json.put("app_id", "YOUR_APP_ID")
        json.put("version", "1.0.3")
        val deviceObject = JSONObject()
        // Only debug builds with a nonzero debugTime append it to the device id, so the server
        // sees a new device: id "abc" with debugTime 42 is sent as "abc42". Release builds and a
        // debugTime of 0 send the plain id.
        if (AppConfig.debug) {
            if (AppPreferences.instance.debugTime == 0L) {
                deviceObject.put("udid", DeviceUtils.getUniqueDeviceId())
            } else {
                deviceObject.put("udid", "${DeviceUtils.getUniqueDeviceId()}${AppPreferences.instance.debugTime}")
            }
        } else {
            deviceObject.put("udid", DeviceUtils.getUniqueDeviceId())
        }
        deviceObject.put("name", Build.PRODUCT)
        val systemObject = JSONObject()
        // The language code is sent on its own, without the country, for example "en".
        systemObject.put("language", Locale.getDefault().language)
        systemObject.put("timezone", timeZoneOffsetSeconds)
        // The request nests system and network objects inside device, and device sits next to
        // app_id and version at the top level.
        deviceObject.put("system", systemObject)
        val networkObject = JSONObject()
        networkObject.put("vpn", vpn)
        networkObject.put("sim", sim)
        deviceObject.put("network", networkObject)
        json.put("device", deviceObject)
        // Both outcomes post to settingData. On failure, observers get getErrorBean's result.
        rxHttpSubscribe(this, RetrofitClient.firstServerApi.settingData(
            json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        ), {
            settingData.postValue(it)
        }, {
            settingData.postValue(getErrorBean(it, SettingBean::class.java))
        })
    }
}
