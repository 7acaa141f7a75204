// Stand-in for SVGAPlayer's SVGAVideoEntity (library not served here): the bytes read from an
// asset by the stand-in SVGAParser; opaque to the app.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] bytes;

    SVGAVideoEntity(byte[] bytes) {
        this.bytes = bytes;
    }

    byte[] getBytes() {
        return bytes;
    }
}
