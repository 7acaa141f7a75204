/*
 * Keeps account and app settings in the private SharedPreferences file named Account, and exposes
 * each setting as a Kotlin property. Callers reach one shared object through the companion's
 * instance getter. Each property getter and setter passes a fixed key and a default to the get and
 * set helpers of the Preferences base class, and those helpers work on the store that
 * getPreference returns. Reading a key that was never written gives the property's default: an
 * empty string, false or zero. App.instance must be available before any property is used, because
 * the store is looked up through it.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.elrevan.livestream.App
import com.elrevan.livestream.utils.preference.Preferences

class AppPreferences : Preferences() {

    companion object {
        /**
         * Stays null until instance is first read, and that first read creates the object that
         * later reads return.
         */
        private var _instance: AppPreferences? = null

        val instance: AppPreferences
            get() {
                if (_instance == null) {
                    _instance = AppPreferences()
                }
                return _instance!!
            }
    }


    /**
     * The file is looked up on each call rather than cached. Android returns the same preferences
     * object for the same file name within a process.
     */
    override fun getPreference(): SharedPreferences =
        App.instance.getSharedPreferences("Account", Context.MODE_PRIVATE)


    /**
     * The key strings are what gets stored on disk. Changing a key, even one that differs from its
     * property name, leaves values saved earlier under the old key, and the property then reads
     * its default.
     */
    var token: String
        get() = getString("Token", "")
        set(value) {
            setString("Token", value)
        }
    var avatar: String
        get() = getString("avatar", "")
        set(value) {
            setString("avatar", value)
        }
    var balance: String
        get() = getString("balance", "")
        set(value) {
            setString("balance", value)
        }
    var language: String
        get() = getString("Language", "")
        set(value) {
            setString("Language", value)
        }
    var languageCode: String
        get() = getString("LanguageCode", "")
        set(value) {
            setString("LanguageCode", value)
        }
    var languageCountry: String
        get() = getString("LanguageCountry", "")
        set(value) {
            setString("LanguageCountry", value)
        }

    /**
     * JvmName sets the Java accessor names to getIsLogin and setIsLogin. Without it, Kotlin would
     * emit isLogin and setLogin for a property whose name starts with is.
     */
    @get:JvmName("getIsLogin")
    @set:JvmName("setIsLogin")
    var isLogin: Boolean
        get() = getBoolean("IsLogin", false)
        set(value) {
            setBoolean("IsLogin", value)
        }
    /**
     * Stored under its own key, apart from isLogin, so writing one does not change the other.
     */
    var isLoginInt: Int
        get() = getInt("IsLoginInt", 0)
        set(value) {
            setInt("IsLoginInt", value)
        }
    var userId: Int
        get() = getInt("UserId", 0)
        set(value) {
            setInt("UserId", value)
        }
    var agoraId: String
        get() = getString("agoraId", "")
        set(value) {
            setString("agoraId", value)
        }
    /**
     * Saved under the key FirstRecharge, although the property is named recharge.
     */
    var recharge: Boolean
        get() = getBoolean("FirstRecharge", false)
        set(value) {
            setBoolean("FirstRecharge", value)
        }
    /**
     * The Long is passed straight to setLong, with no conversion in this class. It reads as 0 when
     * unset.
     */
    var dialogTime: Long
        get() = getLong("dialogTime", 0)
        set(value) {
            setLong("dialogTime", value)
        }
    @get:JvmName("getIsShowDialog")
    @set:JvmName("setIsShowDialog")
    var isShowDialog: Boolean
        get() = getBoolean("showDialog", false)
        set(value) {
            setBoolean("showDialog", value)
        }
    var newsTime: Long
        get() = getLong("newsTime", 0)
        set(value) {
            setLong("newsTime", value)
        }
    var secondTime: Long
        get() = getLong("secondTime", 0)
        set(value) {
            setLong("secondTime", value)
        }
    var rechargeSmallTicket: String
        get() = getString("smallTicket", "")
        set(value) {
            setString("smallTicket", value)
        }
    var messagePayTip: String
        get() = getString("messageTp", "")
        set(value) {
            setString("messageTp", value)
        }
    var rechargePurse: String
        get() = getString("purse", "")
        set(value) {
            setString("purse", value)
        }
    var firstOpen: Boolean
        get() = getBoolean("first", false)
        set(value) {
            setBoolean("first", value)
        }
    /**
     * The key spelling AgroaToken must stay as written for values that were already saved to be
     * read back.
     */
    var agoraToken: String
        get() = getString("AgroaToken", "")
        set(value) {
            setString("AgroaToken", value)
        }
    var debugTime: Long
        get() = getLong("debugTime", 0)
        set(value) {
            setLong("debugTime", value)
        }
    /**
     * Nothing here checks the URL format. Whatever string was last set is returned as is.
     */
    var apiUrl: String
        get() = getString("apiUrl", "")
        set(value) {
            setString("apiUrl", value)
        }
    var socketUrl: String
        get() = getString("socketUrl", "")
        set(value) {
            setString("socketUrl", value)
        }
    var messageTime: Long
        get() = getLong("messageTime", 0)
        set(value) {
            setLong("messageTime", value)
        }
    var messageGift: Boolean
        get() = getBoolean("chat_gift", false)
        set(value) {
            setBoolean("chat_gift", value)
        }
    var meetSearch: Boolean
        get() = getBoolean("search_on", false)
        set(value) {
            setBoolean("search_on", value)
        }
    var joinUrl: String
        get() = getString("join_link", "")
        set(value) {
            setString("join_link", value)
        }
    @get:JvmName("getIsMatch")
    @set:JvmName("setIsMatch")
    var isMatch: Boolean
        get() = getBoolean("is_match", false)
        set(value) {
            setBoolean("is_match", value)
        }
    @get:JvmName("getIsShowRecommend")
    @set:JvmName("setIsShowRecommend")
    var isShowRecommend: Boolean
        get() = getBoolean("is_recommend", false)
        set(value) {
            setBoolean("is_recommend", value)
        }
    @get:JvmName("getIsShowPreMessage")
    @set:JvmName("setIsShowPreMessage")
    var isShowPreMessage: Boolean
        get() = getBoolean("preMessage", false)
        set(value) {
            setBoolean("preMessage", value)
        }
    /**
     * Any Int is accepted, and it reads as 0 until a value is set.
     */
    var adFrequency: Int
        get() = getInt("adFrequency", 0)
        set(value) {
            setInt("adFrequency", value)
        }
}
