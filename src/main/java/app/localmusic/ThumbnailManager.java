/*
 * Finds images and videos through MediaStore and hands the results to listeners as EventBus
 * events. loadImages and loadVideos store the context in contextRef and post any result cached by
 * an earlier load. They then start a background task, unless that cache was posted and useCache is
 * set, and the task's onPostExecute stores and posts the new result. Image rows are grouped into
 * one CacheIndex per bucket, kept in videoFolders and sent as a FolderEvent. Video rows, plus
 * files found under saved search paths, stay a flat list kept in images and sent as an ImageEvent.
 */
package app.localmusic;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import app.resource.ids.SimpleAsyncTask;
import app.bus.EventBus;
import app.cache.model.CacheIndex;
import app.util2.PreferenceUtilsKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取视频、图片缩略图
 */
public class ThumbnailManager {
    /**
     * Generated thumbnails are written here, and queryImages leaves out the bucket named
     * "VideoThumbnail" so they are not listed as images.
     */
    public static final String thumbnailDir = Environment.getExternalStorageDirectory() + "/Download/VideoThumbnail";

    /**
     * Held weakly so the long-lived singleton does not keep the caller's context alive; both tasks
     * return null once it is cleared.
     */
    public WeakReference<Context> contextRef;

    /**
     * Each task sets its slot in onPreExecute and clears it in onPostExecute, and the load methods
     * read it before starting another.
     */
    public ImageLoadTask imageLoadTask;
    public VideoLoadTask videoLoadTask;

    public static ThumbnailManager instance;
    public List<CacheIndex.Entry> images;
    public List<CacheIndex> videoFolders;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static ThumbnailManager getInstance() {
        if (instance == null) {
            synchronized (ThumbnailManager.class) {
                if (instance == null) {
                    instance = new ThumbnailManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached file if it exists. Otherwise it takes a frame with ThumbnailUtils (kind
     * 1), writes it as JPEG at quality 80 and returns the new file. Returns null for an empty
     * path, a null context, a video that yields no frame, or a failed write.
     */
    public static File getThumbnailFile(Context context, String path) {
        File save = null;
        if (TextUtils.isEmpty(path) || context == null) {
            return save;
        }

        save = new File(thumbnailDir + "/" + getThumbnailFileName(path));
        if (save.exists()) {
            return save;
        } else {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
            if (bitmap == null) return null;

            File dir = new File(thumbnailDir);
            if (!dir.exists()) {
                dir.mkdir();
            }

            try {
                BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(save));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.flush();
                os.close();
                return save;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Takes the last path segment, cuts it at its first dot and appends "new.jpg", so
     * "/sdcard/Movies/clip.v2.mp4" gives "clipnew.jpg". An empty path, or "/" whose split leaves
     * no segments, gives "".
     */
    public static String getThumbnailFileName(String str) {
        if (TextUtils.isEmpty(str)) return "";

        String[] strs = str.split("/");
        if (strs.length == 0)
            return "";

        String name = strs[strs.length - 1];
        return name.split("[.]")[0] + "new" + ".jpg";
    }

    /**
     * Groups the entries by bucket name; each group is sorted newest first.
     */
    public final List<CacheIndex> groupByFolder(List<CacheIndex.Entry> videos) {
        // Works on a copy so the caller's list is left unchanged, and returns null rather than an
        // empty list for null or empty input.
        List<CacheIndex.Entry> data_entries = new ArrayList<>();
        if (videos != null) {
            data_entries.addAll(videos);
        }
        if (data_entries.size() == 0) return null;

        List<CacheIndex> daos = new ArrayList<>();
        // The first pass makes one CacheIndex per distinct bucket name, in the order each name
        // first appears, and the second pass appends every entry to its group.
        for (CacheIndex.Entry entry : data_entries) {
            boolean flag = true;
            for (CacheIndex dao : daos) {
                if (dao.name.equals(entry.bucketName)) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                CacheIndex dao = new CacheIndex(entry.bucketName);
                daos.add(dao);
            }
        }

        for (CacheIndex.Entry entry : data_entries) {
            for (CacheIndex dao : daos) {
                if (dao.name.equals(entry.bucketName)) {
                    dao.entries.add(entry);
                    break;
                }
            }
        }

        // Sorting oldest first and then reversing gives newest first. Entries with equal dateAdded
        // end in reverse input order, because the sort is stable. An exception leaves that group
        // unsorted.
        DateComparator dateComparator = new DateComparator();
        for (CacheIndex dao : daos) {
            try {
                Collections.sort(dao.entries, dateComparator);
                Collections.reverse(dao.entries);
            } catch (Exception e) {

            }

        }
        return daos;
    }

    public class DateComparator implements Comparator<CacheIndex.Entry> {

        @Override
        public int compare(CacheIndex.Entry lhs, CacheIndex.Entry rhs) {
            // Compares with branches rather than subtraction and returns 1 when lhs was added
            // later, so the order is ascending.
            if (lhs.dateAdded == rhs.dateAdded)
                return 0;
            else
                return lhs.dateAdded > rhs.dateAdded ? 1 : -1;
        }
    }



    /**
     * Returns image rows newest first. It returns null for a null context or a null cursor, and an
     * empty list when there are no rows. A SecurityException is reported to CrashReport and the
     * rows read before it are still returned; other exceptions reach the caller.
     */
    public final List<CacheIndex.Entry> queryImages(Context context, Uri uri) {
        List<CacheIndex.Entry> data_entries = new ArrayList<>();
        if (context == null) {
            return null;
        }

        // The Video and Images constants here name the same shared MediaStore columns, so mixing
        // them reads the same fields.
        final String[] projection = {
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME

        };
        String statement = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " <> ? and "
                + MediaStore.Images.Media.MIME_TYPE + " like ? ";
        String[] selectionArgs = new String[]{"VideoThumbnail", "image/%"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection,
                    statement,
                    selectionArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");

            if (cursor == null) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return null;
            }

            if (cursor.moveToFirst()) {
                do {
                    String mimeType = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String path = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    if (!TextUtils.isEmpty(path)) {
                        CacheIndex.Entry video = new CacheIndex.Entry();
                        video.name = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        video.path = path;
                        video.dateAdded = (int) (cursor.getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                        video.mimeType = mimeType;
                        video.bucketName = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        video.file = new File(path);

                        // An entry without an existing thumbnail file uses the image's own path as
                        // its thumbnail.
                        if (TextUtils.isEmpty(video.thumbnailPath) || !new File(video.thumbnailPath).exists()) {
                            video.thumbnailPath = video.path;
                        }

                        data_entries.add(video);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (SecurityException e) {
            try {
                CrashReport.postCatchedException(e);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Throwable throwable) {

            }
        }
        return data_entries;
    }

    /**
     * Appends an entry, carrying only name, file and path, for each non-null file whose name the
     * list lacks, and returns the same list. A name repeated in files is added once, since
     * isNewFile also sees entries added earlier in the loop. A null list gets nothing added.
     */
    public final List<CacheIndex.Entry> addFilesToList(List<CacheIndex.Entry> list, List<File> files) {
        if (files != null && files.size() > 0) {
            for (File f : files) {
                if (f != null) {
                    String name = f.getName();
                    if (isNewFile(list, name)) {
                        CacheIndex.Entry entry = new CacheIndex.Entry();
                        entry.name = name;
                        entry.file = new File(f.getAbsolutePath());
                        entry.path = f.getAbsolutePath();
                        list.add(entry);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Posts the cached folders first; loads again unless they were posted and useCache is set.
     */
    public void loadImages(Context context, boolean useCache) {
        // A new load is blocked only when the stored task is still PENDING; a running task does
        // not block one.
        if (context == null) return;

        if (imageLoadTask == null
                || imageLoadTask.getStatus() != AsyncTask.Status.PENDING) {

            contextRef = new WeakReference<Context>(context);
            // With folders cached, they are posted with preLoad true, and a task starts only when
            // useCache is false. With nothing cached, a task always starts.
            if (postFolderEvent(true)) {
                if (!useCache) {
                    new ImageLoadTask().start();
                }
            } else {
                new ImageLoadTask().start();
            }
        }
    }


    /**
     * True only when exit is non-null, file is non-empty and no non-null entry has exactly that
     * name; the name list is rebuilt on every call.
     */
    public final boolean isNewFile(List<CacheIndex.Entry> exit, String file) {
        boolean flag = false;
        if (exit != null) {
            List<String> names = new ArrayList<>();
            for (int i = 0, size = exit.size(); i < size; i++) {
                CacheIndex.Entry item = exit.get(i);
                if (item != null) {
                    names.add(item.name);
                }
            }

            if (!TextUtils.isEmpty(file) && !names.contains(file)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Posts the cached video list and returns false when the context is gone or nothing is cached.
     * contextRef must be set before this is called.
     */
    public final boolean postImageEvent(boolean preLoad) {
        if (contextRef.get() != null && images != null) {
            ImageEvent imageEvent = new ImageEvent(preLoad, images);
            EventBus.getInstance().post(imageEvent);
            return true;
        }
        return false;
    }

    /**
     * Keeps rows whose MIME type contains "video" and whose file exists and is non-empty, newest
     * first. Any exception returns null, including the one new File throws for a null path, so
     * such a row makes the whole call return null.
     */
    public final List<CacheIndex.Entry> queryVideos(Context context, Uri external) {
        if (context == null) {
            return null;
        }

        final String[] projection = {
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(external, projection,
                    MediaStore.Video.Media.MIME_TYPE + " like ? ", new String[]{"%video%"},
                    MediaStore.Video.Media.DATE_ADDED + " DESC");


            if (cursor == null) {
                return null;
            }

            List<CacheIndex.Entry> data_entries = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    String mimeType = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String path = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    File file = new File(path);
                    if (!TextUtils.isEmpty(path) && file.exists() && file.length() > 0) {
                        CacheIndex.Entry video = new CacheIndex.Entry();
                        video.name = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        video.path = path;
                        video.dateAdded = (int) (cursor.getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
                        video.mimeType = mimeType;
                        video.bucketName = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

                        video.file = new File(video.path);

                        data_entries.add(video);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return data_entries;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Posts the cached videos first; loads again unless they were posted and useCache is set.
     */
    public void loadVideos(Context context, boolean useCache) {
        // Works like loadImages, but uses videoLoadTask, postImageEvent and VideoLoadTask.
        if (context == null) return;

        if (videoLoadTask == null
                || videoLoadTask.getStatus() != AsyncTask.Status.PENDING) {

            contextRef = new WeakReference<Context>(context);
            if (postImageEvent(true)) {
                if (!useCache) {
                    new VideoLoadTask().start();
                }
            } else {
                new VideoLoadTask().start();
            }
        }

    }

    public final boolean postFolderEvent(boolean preLoad) {
        if (contextRef.get() != null && videoFolders != null) {
            FolderEvent folderEvent = new FolderEvent(preLoad, videoFolders);
            EventBus.getInstance().post(folderEvent);
            return true;
        }
        return false;
    }

    /**
     * preLoad is true for cached data posted before a reload and false after a finished load;
     * folders is null when that load found nothing.
     */
    public static class FolderEvent {
        public boolean preLoad;
        public List<CacheIndex> folders;

        public FolderEvent(boolean preLoad, List<CacheIndex> folders) {
            this.preLoad = preLoad;
            this.folders = folders;
        }

    }

    public static class ImageEvent {
        public boolean preLoad;
        public List<CacheIndex.Entry> images;

        public ImageEvent(boolean preLoad, List<CacheIndex.Entry> images) {
            this.preLoad = preLoad;
            this.images = images;
        }
    }

    public class VideoLoadTask extends SimpleAsyncTask<Void, Void, List<CacheIndex.Entry>> {

        @Override
        public List<CacheIndex.Entry> doInBackground(Void... params) {
            // When this returns null, onPostExecute stores null in images and postImageEvent then
            // posts nothing.
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            List<CacheIndex.Entry> media = queryVideos(context, MediaStore.Video.Media.INTERNAL_CONTENT_URI);

            List<CacheIndex.Entry> externalList = queryVideos(context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

            // External rows are merged when the external query returns a list, also when the
            // internal one returns none.
            if (media == null) {
                media = new ArrayList<>();
            }
            if (externalList != null) {
                media.addAll(externalList);
            }

            // the filter collects the matching files while listFiles runs
            AudioFileFilter mFilter = new AudioFileFilter(1);
            // The preference holds a JSON array of folder paths, and an empty string skips the
            // scan.
            String mSearchPaths = PreferenceUtilsKt.getString(context, "MEDIA_SEARCH_PATH", "");
            try {
                if (!TextUtils.isEmpty(mSearchPaths)) {
                    final JSONArray mSearchPathsArray = new JSONArray(mSearchPaths);
                    for (int i = 0, mLength = mSearchPathsArray.length(); i < mLength; i++) {
                        // A malformed array stops the loop here, and files collected from earlier
                        // paths are still added.
                        String localPath = mSearchPathsArray.getString(i);
                        File localFiles = new File(localPath);
                        localFiles.listFiles(mFilter);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A file whose name MediaStore already returned is not added a second time.
            addFilesToList(media, mFilter.getFiles());

            return media;
        }

        @Override
        public void onPreExecute() {
            videoLoadTask = this;
        }

        @Override
        public void onPostExecute(List<CacheIndex.Entry> result) {
            // Replaces the cached list even with null, then posts it and frees the slot for the
            // next load.
            images = result;
            postImageEvent(false);
            videoLoadTask = null;
        }
    }

    public class ImageLoadTask extends SimpleAsyncTask<Void, Void, List<CacheIndex>> {

        @Override
        public List<CacheIndex> doInBackground(Void... params) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            // Both storages are merged before grouping, and groupByFolder returns null when both
            // are empty.
            List<CacheIndex.Entry> media = queryImages(context, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            List<CacheIndex.Entry> external = queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            if (media == null) {
                media = new ArrayList<>();
            }
            if (external != null) {
                media.addAll(external);
            }

            return groupByFolder(media);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            imageLoadTask = this;
        }

        @Override
        public void onPostExecute(List<CacheIndex> daos) {
            super.onPostExecute(daos);
            if (contextRef.get() != null) {
                // Only a non-empty result replaces the cached folders. Otherwise the earlier
                // folders stay, and an event without folders ends the loading.
                if (daos != null && daos.size() > 0) {
                    videoFolders = daos;
                    postFolderEvent(false);
                } else {
                    EventBus.getInstance().post(new FolderEvent(false, null));
                }
            }
            imageLoadTask = null;
        }

    }
}
