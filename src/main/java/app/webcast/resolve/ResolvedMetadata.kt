/*
 * Probes a media address with one ranged GET through the shared OkHttp client and classifies the
 * answer. resolve reads the first bytes without consuming the body, picks a type from Content-Type
 * and those bytes, and takes the size from the range headers. Every failure becomes null, which
 * resolveMediaType turns into IS_OTHER.
 */
package app.webcast.resolve

import app.api.HttpClient
import app.util2.MediaTypeChecker
import okhttp3.Request
import okhttp3.Response

/**
 * What an HTTP probe of a media address found: the address it ends at (after redirects), its
 * size in bytes and its type. An HLS playlist stands for a stream of unknown length, so its size
 * is Long.MAX_VALUE.
 */
class ResolvedMetadata(val url: String, val size: Long, val type: MediaType) {
    companion object {
        private const val PROBE_BYTES = 1024L

        /** Probes url (with the page as Referer when given); null when it can't be fetched. */
        @JvmStatic
        fun resolve(url: String?, referer: String?): ResolvedMetadata? {
            if (url == null) return null
            val builder = try {
                // Asks for bytes 0-1023 only. Request.Builder.url throws IllegalArgumentException
                // on a malformed address, and the probe then ends with null.
                Request.Builder().url(url).header("Range", "bytes=0-" + (PROBE_BYTES - 1))
            } catch (e: IllegalArgumentException) {
                return null
            }
            if (!referer.isNullOrEmpty()) builder.header("Referer", referer)
            try {
                // use closes the response on every path. A non-2xx answer gives null, but a server
                // that ignores Range answers 200 with the whole body and still passes.
                HttpClient.getInstance().client.newCall(builder.build()).execute().use { response ->
                    if (!response.isSuccessful) return null
                    // peekBody copies up to 1024 bytes without consuming the body.
                    val head = response.peekBody(PROBE_BYTES).bytes()
                    val type = typeOf(response, head)
                    val size = if (type == MediaType.IS_VIDEO_M3U8) Long.MAX_VALUE else totalSize(response)
                    // The request on the response is the one made after OkHttp followed any
                    // redirects, so url is the final address.
                    return ResolvedMetadata(response.request().url().toString(), size, type)
                }
            } catch (e: Exception) {
                return null
            }
        }

        /** The type alone; IS_OTHER when the address can't be fetched. */
        @JvmStatic
        fun resolveMediaType(url: String): MediaType {
            return resolve(url, null)?.type ?: MediaType.IS_OTHER
        }

        private fun typeOf(response: Response, head: ByteArray): MediaType {
            val contentType = (response.header("Content-Type") ?: "").lowercase()
            // The HLS check runs first: a Content-Type such as application/vnd.apple.mpegurl, or a
            // body that starts with #EXTM3U after leading whitespace, wins over any video type.
            if (contentType.contains("mpegurl") || String(head, Charsets.UTF_8).trimStart().startsWith("#EXTM3U")) {
                return MediaType.IS_VIDEO_M3U8
            }
            if (contentType.startsWith("video/") || MediaTypeChecker.instance.isMp4Header(head)
                || MediaTypeChecker.instance.isFlvHeader(head)) {
                return MediaType.IS_VIDEO
            }
            return MediaType.IS_OTHER
        }

        /** The whole resource's length: the total of a 206's Content-Range, else Content-Length. */
        private fun totalSize(response: Response): Long {
            val range = response.header("Content-Range")
            if (range != null) {
                val total = range.substringAfterLast('/', "").trim().toLongOrNull()
                if (total != null) return total
            }
            // Without a usable Content-Range this is Content-Length, which for a 206 covers only
            // the part sent, or -1 when the length is unknown.
            return response.body()?.contentLength() ?: -1L
        }
    }
}
