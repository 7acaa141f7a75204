/*
 * Reads an audio file's duration in milliseconds by preparing a MediaPlayer on it without playing.
 * The Context is used only for http or https URLs.
 */
package com.quamelio.imuilibrary.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.yuyh.library.imgsel.utils.LogUtils

object FileDurationUtils {
    /**
     * 获取音频文件时长
     *
     * @param context  仅用于网络地址
     */
    fun getAudioFileVoiceTime(filePath: String?, context: Context): Long {
        if (filePath == null || filePath.isBlank()) {
            return 0
        }
        // prepare() runs synchronously, so the call blocks until the source is opened, including
        // the network fetch for URLs.
        val mp = MediaPlayer()
        var duration: Long = 0
        try {
            // 为了安全获取播放时长，都不播放

            // 如果是网络地址都不播放
            if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                mp.setDataSource(context, Uri.parse(filePath))
            } else {
                mp.setDataSource(filePath)
            }
            mp.prepare()
            duration = mp.duration.toLong()
            mp.stop()
        } catch (e: Exception) {
            // A file that can't be read or prepared leaves the duration at 0.
            LogUtils.i("============ioException:" + e.message + "===============" + filePath)
        }
        // The player is reset and released on both the success and the caught-failure paths, so no
        // player is leaked.
        mp.reset()
        mp.release()
        return duration
    }
}
