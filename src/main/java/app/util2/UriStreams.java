/*
 * Opens a read-only FileInputStream for a URI string through the ContentResolver. It returns null
 * for an empty path, a null descriptor or any failure.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;

public class UriStreams {


    public static FileInputStream openUriInputStream(Context context,String filePath) {
        if (TextUtils.isEmpty(filePath)){
            return null;
        }
        try {
           ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor( Uri.parse(filePath), "r");
           FileDescriptor fd = descriptor != null ? descriptor.getFileDescriptor() : null;
            if (fd != null){
               // The returned stream reads from the descriptor held by the ParcelFileDescriptor.
               // The caller is responsible for closing the stream.
               return new FileInputStream(fd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

}
