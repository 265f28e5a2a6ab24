/*
 * Names the three outcomes of probing an address: an HLS playlist, other video, or anything else.
 */
package app.webcast.resolve

/** What a probed address serves. */
enum class MediaType {
    IS_VIDEO_M3U8, IS_VIDEO, IS_OTHER
}
