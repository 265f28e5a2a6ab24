/*
 * Completes a script download. The handler writes to a side file. The script is reloaded only when
 * the reported md5 matches the expected one and the rename onto the target succeeds; otherwise the
 * side file is deleted.
 */
package app.webcast;

import app.http.handler.FileDownloadHandler;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ZipDownloadCallback extends FileDownloadHandler {
    public final String expectedMd5;
    public final File targetFile;
    /**
     * file is the final script location, and file1 is the side file given to the handler to write
     * into.
     */
    public ZipDownloadCallback(File file, File file1,boolean b, String zipAddress, String expectedMD5) {
        super(file1,b);
        targetFile = file;
        expectedMd5 = expectedMD5;
    }

    @Override
    public void onZipError(int statusCode, Throwable throwable) {
        destFile.delete();
    }

    @Override
    public void onFileReady(File file, String md5) {
        if (Intrinsics.areEqual( this.expectedMd5, md5) && file.renameTo(targetFile)) {
            JsScriptManager.INSTANCE.loadFromFile(targetFile);
        } else {
            file.delete();
        }
    }
}
