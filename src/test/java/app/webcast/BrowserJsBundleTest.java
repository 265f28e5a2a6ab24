/*
 * Covers JsScriptManager, which manages a cast script kept as a file and as an MD5. It checks
 * three things: initializing downloads the script from the local API server, a finished download
 * replaces the stored file only when the MD5s match, and an empty stream is served before anything
 * has loaded. JsScriptManager keeps static fields (`current`, `lastInitTime`), so each test resets
 * them and points the base URL at a freshly launched server. The download finishes off the test
 * thread, so `waitFor` polls while idling the main looper.
 */
package app.webcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.util2.Miscellaneous;
import okio.Okio;
import standin.StandInApiServer;

/** J16: the cast script bundle, its update from downsource.php and the md5 check. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJsBundleTest {
    StandInApiServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server per test; its base URL is what the manager's download requests resolve
        // against.
        server = StandInApiServer.launch();
        AppConfig.instance.setBaseUrl(server.baseUrl());
        // Clears the loaded script and the last init time so no test starts from a state left by
        // another, and so `initialize` is not skipped.
        JsScriptManager.current = null;
        JsScriptManager.lastInitTime = 0;
    }

    @After
    public void tearDown() {
        server.stop();
        // Puts back an empty base URL so later test classes do not reach a stopped server.
        AppConfig.instance.setBaseUrl("");
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each round so callbacks posted by
     * the download run. On timeout it returns quietly, and the assertion that follows reports the
     * failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initializeServesTheBundleThenTheDownloadedUpdate() throws Exception {
        // Reads the exact bytes the server serves for the script path, as the expected content.
        byte[] served = Files.readAllBytes(new File(StandInApiServer.DATA_DIR, "app/v2/js/castrouterjs.js").toPath());
        // The MD5 is taken over the UTF-8 decoded text, matching how the test compares it with the
        // manager's reported MD5.
        String servedMd5 = Miscellaneous.string2md5(new String(served, StandardCharsets.UTF_8));

        JsScriptManager.INSTANCE.initialize(context);
        waitFor(() -> servedMd5.equals(JsScriptManager.INSTANCE.getMd5()));

        assertEquals(servedMd5, JsScriptManager.INSTANCE.getMd5());
        // The in-memory stream and the file on disk must both hold the served bytes, byte for
        // byte.
        assertArrayEquals(served, Okio.buffer(Okio.source(JsScriptManager.INSTANCE.openStream())).readByteArray());
        assertArrayEquals(served, Files.readAllBytes(JsScriptManager.INSTANCE.getJsFile(context).toPath()));
    }

    @Test
    public void downloadedBundleReplacesTheFileOnlyWhenItsMd5Matches() throws Exception {
        File target = JsScriptManager.INSTANCE.getJsFile(context);
        // The download file sits next to the target with a ".download" suffix.
        File download = new File(target.getPath() + ".download");
        Files.write(target.toPath(), "old".getBytes());
        Files.write(download.toPath(), "new".getBytes());

        // The expected MD5 "expected" differs from the reported "other": the target keeps "old"
        // and the download is deleted.
        new ZipDownloadCallback(target, download, true, "", "expected").onFileReady(download, "other");
        assertEquals("old", new String(Files.readAllBytes(target.toPath())));
        assertFalse(download.exists());

        // The download is written again because the failed case above removed it.
        Files.write(download.toPath(), "new".getBytes());
        // Matching MD5s ("same" and "same") move the downloaded content over the target.
        new ZipDownloadCallback(target, download, true, "", "same").onFileReady(download, "same");
        assertEquals("new", new String(Files.readAllBytes(target.toPath())));
    }

    @Test
    public void nothingLoadedYetServesAnEmptyScript() throws Exception {
        // Before any load, `openStream` returns a stream that is already at its end, so the first
        // read gives -1.
        assertEquals(-1, JsScriptManager.INSTANCE.openStream().read());
    }
}
