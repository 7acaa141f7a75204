/*
 * Holds the preference file name and the key strings as compile-time constants, so every caller
 * spells each key the same way.
 */
package com.elrevan.livestream.utils.preference

object PreferencesKey {
    const val preferencesName = "Account"
    const val first = "first"
    const val keyToken = "Token"
    const val keyUserId = "UserId"

    const val keyIsLogin = "IsLogin"
    const val keyIsLoginInt = "IsLoginInt"

    const val keyCurrency = "Currency"
    const val keyShareTitle = "ShareTitle"
    const val keyShareContent = "ShareContent"
    const val keyShareImage = "ShareImage"
    const val keyLanguage = "Language"
    const val keyAppLanguageCode = "LanguageCode"
    const val keyAppLanguageCountry = "LanguageCountry"


    const val avatar = "avatar"
    const val smallTicket = "smallTicket"
    const val purse = "purse"
    const val agoraId = "agoraId"
    const val agroaToken = "AgroaToken"
    const val balance = "balance"
    const val isPreMessage = "preMessage"
    /**
     * Keys follow no single casing style (is_match, preMessage, FirstRecharge). The stored entry
     * is named by the string value, not the constant name, so renaming a constant is harmless, but
     * changing a value leaves data saved under the old string unread.
     */
    const val isMatch = "is_match"
    const val search_on = "search_on"
    const val isRecommend = "is_recommend"
    const val join_link = "join_link"
    const val chat_gift = "chat_gift"
    const val messageTime = "messageTime"
    const val messageTp = "messageTp"
    const val firstRecharge = "FirstRecharge"
    const val debugTime = "debugTime"
    const val adFrequency = "adFrequency"
    const val newsTime = "newsTime"
    const val secondTime = "secondTime"
    const val dialogTime = "dialogTime"
    const val showDialog = "showDialog"
    const val socketUrl = "socketUrl"
    const val apiUrl = "apiUrl"
}
