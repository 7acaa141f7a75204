package com.quamelio.imuilibrary.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    private var toast: Toast? = null
    fun showToast(context: Context?, str: String?) {
        // One Toast is reused, so rapid calls replace the text instead of queuing toasts.
        if (toast == null) {
            // The application's context, so the kept Toast holds no Activity.
            toast = Toast.makeText(context?.applicationContext, str, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(str)
        }
        toast!!.show()
    }
}
