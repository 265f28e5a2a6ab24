/*
 * Lets callers read two okio sources back to back as one stream, switching to the second once the
 * first is exhausted.
 */
package app.webcast.proxy.io

import okio.Buffer
import okio.Source
import okio.Timeout

/** A Source that reads all of first, then all of second. */
class CombineSource(private val first: Source, private val second: Source) : Source {
    private var firstDone = false

    override fun read(sink: Buffer, byteCount: Long): Long {
        if (!firstDone) {
            val n = first.read(sink, byteCount)
            // Only -1 marks the end of first; a read that returns 0 bytes is passed through
            // without switching.
            if (n != -1L) return n
            firstDone = true
        }
        return second.read(sink, byteCount)
    }

    override fun timeout(): Timeout {
        return if (firstDone) second.timeout() else first.timeout()
    }

    override fun close() {
        first.close()
        second.close()
    }
}
