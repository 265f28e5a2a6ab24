/*
 * Streams a successful response body into a given file instead of memory, so onSuccess receives an
 * empty byte array once the file is written. readResponseBody runs on the OkHttp thread, logs the
 * start once, then copies the stream in 4096-byte chunks with throttled progress logging.
 */
package app.http.handler;

import app.util2.AppLog;

import okhttp3.Response;
import okhttp3.internal.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileAsyncHandler extends AsyncHttpHandler {
    public File file;
    /**
     * Set by logWriteStart so the start message appears once per handler instance.
     */
    public boolean writeStarted = false;
    /**
     * Time of the last progress log; starting at 0 lets the first chunk log.
     */
    public long lastUpdate = 0;

    public FileAsyncHandler(File file) {
        this.file = file;
    }

    public final void logWriteStart(){
        if (writeStarted) return;
        writeStarted = true;
        AppLog.debugWithTag("FileAsync", "getResponseData writeToLocal ing...");
    }
    public final void logProgress(long currentLength, long contentLength){
        AppLog.debugWithTag("FileAsync", "currentLength: " + currentLength + " - contentLength: " +contentLength);
    }
    public final boolean writeStreamToFile(InputStream inputStream, File file, long contentLength) throws IOException {
        if (file == null || inputStream == null) {
            return false;
        }

        File parent = file.getParentFile();
        if (parent != null) {
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }

        FileOutputStream fileOutputStream = new FileOutputStream(file);


        try {
            int count;
            byte[] buffers = new byte[4096];

            while ((count = inputStream.read(buffers)) != -1) {
                fileOutputStream.write(buffers, 0, count);
                // Log progress at most once a second
                if(System.currentTimeMillis() - lastUpdate <= 1000 && count != contentLength){
                    continue;
                }
                // A chunk whose size equals contentLength is logged even within the second; OkHttp
                // reports contentLength as -1 when the length is unknown.
                logProgress(count, contentLength);
                lastUpdate = System.currentTimeMillis();
            }
        } finally {
            // Both streams are closed even if a read or write throws; the exception then reaches
            // onResponse and becomes a failure.
            Util.closeQuietly(inputStream);
            fileOutputStream.flush();
            Util.closeQuietly(fileOutputStream);
        }
        return true;
    }

    @Override
    public byte[] readResponseBody(Response response) throws IOException{
        if(response == null) return new byte[0];
        long contentLength = response.body().contentLength();
        logWriteStart();
        writeStreamToFile(response.body().byteStream(), file, contentLength);

        return new byte[0];
    }
}
