/*
 * Holds one script bundle in memory (its bytes plus their MD5 hex) and keeps it in step with a
 * server copy. initialize stores a weak context. At most once per 10 seconds it either loads the
 * bundle through PrepareTask and then checks for updates, or, if a bundle is already held, checks
 * straight away. checkUpdate leads to Md5CheckCallback, which calls downloadZip on an md5
 * mismatch. ZipDownloadCallback then calls loadFromFile to reload current. openStream serves the
 * held bytes. downloadZip and ReadTask read appContext, so initialize must run first.
 */
package app.webcast;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.ApiClient;
import app.api.HttpClient;

import kotlin.jvm.internal.Intrinsics;

import okio.HashingSource;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public final class JsScriptManager {
    public static final JsScriptManager INSTANCE = new JsScriptManager();

    /**
     * The bundle in use. It is null until PrepareTask or ReadTask finishes, and is assigned from
     * their onPostExecute on the main thread.
     */
    public static JsBundle current;
    /**
     * Weak so the manager does not keep the context alive; when get() returns null, downloads and
     * reloads are skipped.
     */
    public static WeakReference<Context> appContext;
    /**
     * Updated on every call, even skipped ones. Example: calls at t, t+5000 and t+10000 ms skip
     * both later calls, because each gap is only 5000 ms.
     */
    public static long lastInitTime = 0;


    public final File getJsFile(Context context) {
        // Same name as the asset that readBundle falls back to; a downloaded copy here takes
        // precedence.
        return new File(context.getFilesDir(), "doctorstrange.js");
    }


    public final String getMd5() {
        String md5;
        JsBundle cur = current;
        return (cur != null && (md5 = cur.getMd5()) != null) ? md5 : "no md5";
    }

    public final void loadFromFile(File jsFile) {
        // ReadTask does not use the passed file; it calls readBundle, which resolves getJsFile
        // from the stored context.
        new ReadTask().execute(jsFile);
    }


    public final void downloadZip(String zipAddress, String expectedMD5) {
        Intrinsics.checkNotNullParameter(zipAddress, "zipAddress");
        Intrinsics.checkNotNullParameter(expectedMD5, "expectedMD5");
        // A collected or never-set context is not an error here: if the weak reference is empty,
        // nothing is downloaded.
        Context context = appContext.get();
        if (context != null) {
            Context realContext = context;
            File jsFile = INSTANCE.getJsFile(realContext);
            // The zip's entry goes to a side file first; only a matching md5 puts it in place.
            HttpClient.getInstance().send(zipAddress,
                    null, new ZipDownloadCallback(jsFile, new File(jsFile.getPath() + ".download"), true, zipAddress, expectedMD5));
        }
    }

    public final void checkUpdate() {
        ApiClient.INSTANCE.getTabConfig(new Md5CheckCallback());
    }

    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        appContext = new WeakReference<Context>(context);
        long now = System.currentTimeMillis();
        if (now - lastInitTime > 10000) {
            Log.v("devbeta", "initialize");
            // With a bundle held, only an update check is needed. Otherwise PrepareTask loads the
            // bundle first and then runs the check itself.
            if (current != null) {
                checkUpdate();
            } else {
                new PrepareTask().execute(context);
            }
        } else {
            Log.v("devbeta", "initialize skipped");
        }
        lastInitTime = now;
    }

    /**
     * Script bytes paired with the MD5 hex that readBundle computed over exactly those bytes.
     */
    public static final class JsBundle {
        @NonNull
        public byte[] bytes;
        @NonNull
        public String md5;

        public JsBundle(
                @NonNull
                byte[] bytess,
                @NonNull
                String md5) {
            Intrinsics.checkNotNullParameter(bytess, "bytess");
            Intrinsics.checkNotNullParameter(md5, "md5");
            this.bytes = bytess;
            this.md5 = md5;
        }

        @NonNull

        public final byte[] getBytes() {
            return this.bytes;
        }

        @NonNull

        public final String getMd5() {
            return this.md5;
        }

        public boolean equals(
                @Nullable
                Object obj) {
            if (this != obj) {
                if (obj instanceof JsBundle) {
                    JsBundle jsBundle = (JsBundle) obj;
                    if (Intrinsics.areEqual(this.bytes, jsBundle.bytes) && Intrinsics.areEqual(this.md5, jsBundle.md5)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            byte[] bArr = this.bytes;
            int hashCode2 = bArr != null ? Arrays.hashCode(bArr) * 31 : 0;
            String str = this.md5;
            return hashCode2 + (str != null ? str.hashCode() : 0);
        }

        public String toString() {
            return "JSBytesAndMd5(bytess=" + Arrays.toString(this.bytes) + ", md5=" + this.md5 + ")";
        }
    }

    public final InputStream openStream() {
        JsBundle it = current;
        // Yields an empty stream when no bundle is loaded yet.
        return new ByteArrayInputStream(it != null ? it.getBytes() : new byte[0]);
    }

    public static final class PrepareTask extends AsyncTask<Context, Void, JsBundle> {

        @Override
        public JsBundle doInBackground(Context... params) {
            Intrinsics.checkNotNullParameter(params, "params");
            return INSTANCE.readBundle(params[0]);
        }

        @Override
        public void onPostExecute(JsBundle result) {
            // Runs on the main thread. The check follows the load so that the server md5 is
            // compared against the bundle just read.
            JsScriptManager.current = result;
            INSTANCE.checkUpdate();
        }
    }

    public static final class ReadTask extends AsyncTask<File, Void, JsBundle> {

        @Override
        public JsBundle doInBackground(File... params) {
            Intrinsics.checkNotNullParameter(params, "params");
            Context it = appContext.get();
            if (it != null) {
                return INSTANCE.readBundle(it);
            }
            return null;
        }

        @Override
        public void onPostExecute(JsBundle result) {
            // result is null only when the context was gone; the held bundle is kept then.
            if (result != null) {
                current = result;
            }
        }
    }

    /**
     * Synchronized on the manager, so PrepareTask and ReadTask reads run one after the other
     * rather than interleaving.
     */
    public final synchronized JsBundle readBundle(Context context) {
        try {
            Source source;
            JsBundle jsBundle;
            Intrinsics.checkNotNullParameter(context, "context");
            File jsFile = getJsFile(context);

            // A downloaded file, placed only after an md5 match, wins over the asset shipped with
            // the app.
            if (jsFile.exists()) {
                source = Okio.source(jsFile);
                Intrinsics.checkNotNullExpressionValue(source, "Okio.source(jsFile)");
            } else {
                source = Okio.source(context.getAssets().open("doctorstrange.js"));
                Intrinsics.checkNotNullExpressionValue(source, "Okio.source(context.assets.open(JS_FILE_NAME))");
            }

            // The hash is computed as the bytes stream through, so it covers exactly what
            // readByteArray returns. hash() is read only after the source is fully consumed.
            HashingSource hashingSource = HashingSource.md5(source);
            byte[] bytes = Okio.buffer(hashingSource).readByteArray();
            Intrinsics.checkNotNullExpressionValue(bytes, "Okio.buffer(hashingSource).readByteArray()");
            String hex = hashingSource.hash().hex();
            Intrinsics.checkNotNullExpressionValue(hex, "hashingSource.hash().hex()");
            jsBundle = new JsBundle(bytes, hex);
            return jsBundle;
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException leave this method without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
