package com.elrevan.livestream.ui.call

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.R

/**
 * Plays the parsed SVGA animation in the svg_img view of the given activity.
 */
class LiveRoomSvgCallback(private val activity: LiveRoomActivity) : SVGAParser.ParseCompletion{

    override fun onComplete(videoItem: SVGAVideoEntity) {
        val drawable = SVGADrawable(videoItem)
        activity.findViewById<SVGAImageView>(R.id.svg_img).setImageDrawable(drawable)
        activity.findViewById<SVGAImageView>(R.id.svg_img).startAnimation()
    }

    /**
     * Parse failures are ignored, and svg_img keeps whatever it showed before.
     */
    override fun onError() {

    }

}
