/*
 * Splits lists into fixed-size chunks, and copies a string iterator into a fresh list and returns
 * an iterator over that copy.
 */
package app.util

fun Iterator<String>.copyIterator(): Iterator<String> {
    val copy = ArrayList<String>()
    while (hasNext()) {
        copy.add(next())
    }
    // The receiver is left exhausted, so callers must go on reading from the returned iterator.
    return copy.iterator()
}

fun <T> List<T>?.chunked(chunkSize: Int): List<List<T>> {
    val result = ArrayList<List<T>>()
    // A null or empty list, or a chunk size of 0 or less, gives an empty result.
    if (this != null && !isEmpty() && chunkSize > 0) {
        if (size <= chunkSize) {
            // The list itself becomes the single chunk. All other chunks are subList views, so
            // every chunk reflects later changes to the list.
            result.add(this)
        } else {
            val chunkCount: Int
            // Example: size 10 and chunkSize 3 give 10 % 3 = 1, so 4 chunks: [0,3), [3,6), [6,9)
            // and the shorter last one [9,10).
            if (size % chunkSize == 0) {
                chunkCount = size / chunkSize
            } else {
                chunkCount = size / chunkSize + 1
            }
            var i = 0
            while (i < chunkCount) {
                val start: Int
                val end: Int
                if (i < chunkCount - 1) {
                    start = chunkSize * i
                    end = (i + 1) * chunkSize
                } else {
                    start = chunkSize * i
                    end = size
                }
                result.add(subList(start, end))
                i++
            }
        }
    }
    return result
}
