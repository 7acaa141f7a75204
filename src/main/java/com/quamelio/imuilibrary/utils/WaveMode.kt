/*
 * Names two wave directions, up-down and left-right.
 */
package com.quamelio.imuilibrary.utils

enum class WaveMode {
    UP_DOWN,
    LEFT_RIGHT
}
