/*
 * Downloads a zip response and writes the bytes of its first entry to destFile, optionally
 * computing their MD5. The copy runs in readResponseBody on the OkHttp thread, and md5 is set
 * there before the success is posted. onFileReady on the main thread therefore sees the file and
 * its hash, while failures go to onZipError.
 */
package app.http.handler;

import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.HashingSource;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public abstract class FileDownloadHandler extends AsyncHttpHandler {
    public final File destFile;
    public final boolean verifyMd5;
    /**
     * Hex MD5 of the unpacked bytes; it is not set when verifyMd5 is false.
     */
    public String md5;

    public FileDownloadHandler(File destFile, boolean verifyMd5) {
        super();
        this.destFile = destFile;
        this.verifyMd5 = verifyMd5;
    }


    public abstract void onFileReady(File file, String md5);

    public abstract void onZipError(int statusCode, Throwable error);

    @Override
    public void onSuccess(int statusCode, HttpHeader[] headers,
                          byte[] body) {
        this.onFileReady(this.destFile, this.md5);
    }

    @Override
    public void onFailure(int statusCode, HttpHeader[] headers,
                          byte[] body, Throwable error) {
        this.onZipError(statusCode, error);
    }

    // Unpacks the first zip entry of the body into destFile
    @Override
    public byte[] readResponseBody(Response response) throws IOException {
        Source realSource;
        // The sink opens destFile before the body is checked, so the file is created or truncated
        // even when there is no body.
        BufferedSink sink = Okio.buffer(Okio.sink(this.destFile));
        ResponseBody body = response.body();
        BufferedSource source = body != null ? body.source() : null;

        if(source!=null) {
            InputStream inStream = source.inputStream();

            ZipInputStream zipInputStream = new ZipInputStream(inStream);
            // Positions the stream at the first entry; if the archive has none, nothing is read
            // and destFile ends up empty.
            zipInputStream.getNextEntry();
            if (this.verifyMd5) {
                realSource = HashingSource.md5(Okio.source(zipInputStream));
            } else {
                realSource = Okio.source(zipInputStream);
            }
            sink.writeAll(realSource);
            if (this.verifyMd5 && realSource instanceof HashingSource) {
                this.md5 = ((HashingSource) realSource).hash().hex();
            }

            sink.close();
            realSource.close();
        }
        return new byte[0];
    }
}
