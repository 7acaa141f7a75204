package com.elrevan.livestream.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationsCheckUtil {
    /**
     * False when the user has turned off this app's notifications in the system settings.
     */
    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
