/*
 * Shows short or long toasts and does nothing when the context is null; the resource overload
 * resolves its string through that same context before showing it.
 */
package com.elrevan.livestream.utils

import android.content.Context
import android.widget.Toast

fun toastShort(context: Context?, content: String?) {
    if (context != null) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
    }
}

fun toastShort(context: Context?, resID: Int) {
    if (context != null) {
        Toast.makeText(context, context.getString(resID), Toast.LENGTH_SHORT).show()
    }
}

fun toastLong(context: Context?, content: String?) {
    if (context != null) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show()
    }
}
