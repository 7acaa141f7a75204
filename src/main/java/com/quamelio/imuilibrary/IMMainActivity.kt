/*
 * Shows the activity_i_m_main layout when the activity is created; the activity has no other
 * behavior.
 */
package com.quamelio.imuilibrary

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class IMMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_i_m_main)
    }
}
