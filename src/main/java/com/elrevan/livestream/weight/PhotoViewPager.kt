package com.elrevan.livestream.weight

/**
 * The photo pager of the IM library, under the name the app's screens use.
 */
typealias PhotoViewPager = com.quamelio.imuilibrary.utils.PhotoViewPager
