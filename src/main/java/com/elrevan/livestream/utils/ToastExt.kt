package com.elrevan.livestream.utils

import android.content.Context
import android.widget.Toast

/**
 * Shows message as a short toast. A null receiver skips the toast, so a fragment's context may
 * be passed after it has been detached.
 */
fun Context?.toastShort(message: String?) {
    if (this != null) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
