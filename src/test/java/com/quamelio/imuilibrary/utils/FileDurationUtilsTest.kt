/*
 * Checks that getAudioFileVoiceTime returns 0 for a path that does not exist, instead of throwing
 * an exception.
 */
package com.quamelio.imuilibrary.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Robolectric runner lets ApplicationProvider supply a real Application context without a
 * device.
 */
@RunWith(RobolectricTestRunner::class)
class FileDurationUtilsTest {
    @Test
    fun aFileThePlayerCannotTakeHasNoLength() {
        // Robolectric's player refuses an unknown source with IllegalArgumentException.
        assertEquals(0L, FileDurationUtils.getAudioFileVoiceTime("/no/such/voice.wav", ApplicationProvider.getApplicationContext<Application>()))
    }
}
