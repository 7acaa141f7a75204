package com.quamelio.imuilibrary.utils

import android.content.Context
import android.text.util.Linkify
import android.widget.TextView

/**
 * Makes web addresses, email addresses and phone numbers in a TextView clickable.
 */
class LinkifySpannableUtils {
    /**
     * Acts on the text currently set, so call it after setting the text. When links are found,
     * Linkify also gives the view LinkMovementMethod, so taps on a link open it. context is not
     * used: a link opens through the TextView's own context.
     */
    fun setSpan(context: Context, tv: TextView) {
        Linkify.addLinks(tv, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
    }
}
