/*
 * Checks the DAOs of the database that DatabaseProvider hands out: how duplicates are replaced,
 * the ordering and caps of lists, lookups by composite key and by md5, update round trips, and one
 * history row per app. freshDatabase clears the AppDatabase singleton before DatabaseProvider.init
 * runs, so each test opens snail.db for its own application. closeDatabase closes and clears the
 * singleton again afterwards. Without the clearing, getDatabase could hand back a previous test's
 * instance.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.lapp.dao.BookmarkDao;
import app.lapp.dao.HistoryDao;
import app.lapp.dao.RecordDao;
import app.lapp.dao.SearchEngineDao;
import app.lapp.dao.VideoHistoryDao;
import app.lapp.model.LappEntry;
import app.lapp.model.LappStatus;
import app.lapp.model.MediaRecord;
import app.lapp.model.UrlItem;
import app.lapp.model.VideoItem;
import app.util2.Miscellaneous;

import com.jalsaria.app.db.AppDatabase;

import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's snail.db as DatabaseProvider hands it out after SnailApplication has started. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    @Before
    public void freshDatabase() {
        // The singleton outlives a test; each test opens snail.db in its own app directory.
        AppDatabase.setInstance(null);
        DatabaseProvider.init(RuntimeEnvironment.getApplication());
        // The name check confirms that init opened a file named snail.db.
        assertEquals("snail.db", DatabaseProvider.getDatabase().getOpenHelper().getDatabaseName());
    }

    @After
    public void closeDatabase() {
        // The singleton outlives the test; the next test's application opens a fresh snail.db.
        AppDatabase.getInstance().close();
        AppDatabase.setInstance(null);
    }

    @Test
    public void sameUrlBookmarkedTwiceKeepsOneRowAndListDeleteRemovesThem() {
        BookmarkDao dao = DatabaseProvider.getBookmarkDao();
        dao.insert(new UrlItem("first", "http://a.example/x"));
        // A second insert for the same URL replaces the first row instead of adding one, so two
        // rows remain and the title kept for that URL is "second".
        dao.insert(new UrlItem("second", "http://a.example/x"));
        dao.insert(new UrlItem("other", "http://b.example/"));
        List<UrlItem> all = dao.getAll();
        assertEquals(2, all.size());
        // Index 1 of getLatest(2) holds "second", the bookmark kept for the shared URL.
        assertEquals("second", dao.getLatest(2).get(1).getTitle());

        // delete returns the number of rows it removed: 2, for the two rows just listed.
        assertEquals(2, dao.delete(all));
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void videoHistoryListsValidRowsNewestFirstAndLatestCaps() {
        VideoHistoryDao dao = DatabaseProvider.getVideoHistoryDao();
        // The rows are inserted out of order, and the last argument decides the order: 300, 200,
        // 100 gives three, two, one. The row built with false is left out of both lists even
        // though its 400 is the largest value.
        dao.insert(new VideoItem("", "http://v/1", "one", true, 100));
        dao.insert(new VideoItem("", "http://v/3", "three", true, 300));
        dao.insert(new VideoItem("", "http://v/2", "two", true, 200));
        dao.insert(new VideoItem("", "http://v/4", "hidden", false, 400));

        assertEquals("[three, two, one]", titles(dao.getAll()));
        // getLatest(2) takes the first two rows of the same newest-first order.
        assertEquals("[three, two]", titles(dao.getLatest(2)));
    }

    @Test
    public void collectedMediumIsFoundByItsThreeKeysAndByItsMd5() {
        RecordDao dao = DatabaseProvider.getRecordDao();
        dao.insert(new MediaRecord("lapp1", "Lapp", "http://m/1", "Film", "http://m/1.png", "k1"));

        MediaRecord byKeys = dao.findByThreeKeys("lapp1", "http://m/1", "k1");
        assertEquals("Film", byKeys.getMediaName());
        // findByKey takes the md5 of the three keys joined in the order lapp id, URL, key, and
        // this must match what insert stored as the row's md5.
        assertEquals(byKeys.getSerial(), dao.findByKey(Miscellaneous.string2md5("lapp1" + "http://m/1" + "k1")).getSerial());
        // Changing only the third key finds nothing, so all three keys take part in the match.
        assertNull(dao.findByThreeKeys("lapp1", "http://m/1", "k2"));

        // deleteById returns 1 for the one row removed, after which the md5 lookup returns null.
        assertEquals(1, dao.deleteById(byKeys.getSerial()));
        assertNull(dao.findByKey(byKeys.getMediaMd5()));
    }

    @Test
    public void searchEngineSwitchIsStoredAndReadBack() {
        SearchEngineDao dao = DatabaseProvider.getSearchEngineDao();
        dao.insert(new LappStatus("e1", "Engine 1", "", ""));
        dao.insert(new LappStatus("e2", "Engine 2", "", ""));
        // The order of getAll is not relied on: whichever of the first two rows has the id e1 is
        // picked.
        LappStatus e1 = dao.getAll().get(dao.getAll().get(0).getLappId().equals("e1") ? 0 : 1);
        // An engine inserted with this constructor comes back as favorite.
        assertTrue(e1.isFavorite());

        e1.setFavorite(false);
        dao.update(e1);
        for (LappStatus engine : dao.getAll()) {
            // After the update only e2 is still favorite, which shows that update wrote the change
            // to e1's row.
            assertEquals(engine.getLappId().equals("e2"), engine.isFavorite());
        }
        // getEnabled lists only favorite engines, so just e2 remains.
        List<LappStatus> enabled = dao.getEnabled();
        assertEquals(1, enabled.size());
        assertFalse(enabled.get(0).getLappId().equals("e1"));
    }

    @Test
    public void lappHistoryKeepsOneRowPerApp() {
        HistoryDao dao = DatabaseProvider.getHistoryDao();
        dao.insert(new LappEntry("lapp1", "Old name", "", ""));
        dao.insert(new LappEntry("lapp2", "Other", "", ""));
        // The second insert for lapp1 replaces its row, leaving two rows with lapp1 under the
        // newer name; the test does not rely on the order of getAll.
        dao.insert(new LappEntry("lapp1", "New name", "", ""));

        List<LappEntry> all = dao.getAll();
        assertEquals(2, all.size());
        assertTrue(all.get(0).getLappName().equals("New name") || all.get(1).getLappName().equals("New name"));
    }

    /**
     * Formats titles the way List.toString does, for example "[three, two, one]"; the length check
     * skips the separator before the first title, when the builder holds only "[".
     */
    private static String titles(List<VideoItem> items) {
        StringBuilder sb = new StringBuilder("[");
        for (VideoItem item : items) {
            sb.append(sb.length() > 1 ? ", " : "").append(item.getTitle());
        }
        return sb.append("]").toString();
    }
}
