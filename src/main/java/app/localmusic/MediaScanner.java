/*
 * Builds the song list from two sources: rows of the MediaStore external audio table, then audio
 * files found under the folders saved as a JSON array in the MEDIA_SEARCH_PATH preference.
 * Database rows are de-duplicated by an MD5 of their fields and filtered by duration. Scanned
 * files are read with MediaMetadataRetriever and dropped when their title-artist pair matches a
 * song already in the list. The column helpers catch any exception and return 0 or "", so one bad
 * column does not stop the scan.
 */
package app.localmusic;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.cache.model.ShareContent;
import app.util2.Miscellaneous;
import app.util2.PinyinUtils;
import app.util2.PreferenceUtilsKt;

import com.jalsaria.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MediaScanner {

	public static final Uri albumArtUri = Uri
			.parse("content://media/external/audio/albumart");

	/**
	 * Any exception from looking up or reading the column leaves the default 0, so a missing
	 * column reads the same as a stored zero.
	 */
	public static long getLongColumn(Cursor cursor, String column) {
		long distid = 0;
		try {
			int rowIndex = cursor.getColumnIndex(column);

			distid = cursor.getLong(rowIndex);
		} catch (Exception e) {

		}
		return distid;
	}

	public static int getIntColumn(Cursor cursor, String column) {
		int distid = 0;
		try {
			int rowIndex = cursor.getColumnIndex(column);

			distid = cursor.getInt(rowIndex);
		} catch (Exception e) {

		}
		return distid;
	}

	/**
	 * Returns "" when the read throws; a null that the cursor itself returns is passed through
	 * unchanged.
	 */
	public static String getStringColumn(Cursor cursor, String column) {
		String display_name = "";
		try {
			int rowIndex = cursor.getColumnIndex(column);

			display_name = cursor.getString(rowIndex);
		} catch (Exception e) {

		}
		return display_name;

	}

	public static String buildAlbumArtUri(long albumId, long id) {
		Uri albuArUri = ContentUris.withAppendedId(albumArtUri, id);
		if (id >= 0 && albumId >= 0 && albuArUri != null) {
			return albuArUri.toString();
		} else {
			return "";
		}
	}

	/**
	 * Returns an empty list for a null context, and when the query yields no cursor, in which case
	 * the folder scan is skipped as well.
	 */
	public static List<ShareContent> loadSongs(Context ctx) {
		List<ShareContent> songs = new ArrayList<ShareContent>();
		if (ctx == null) {
			return songs;
		}

		Cursor bobMedia = null;

		HashMap<String, String> scanResult = new HashMap<String, String>();


			bobMedia = ctx.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, "title_key");

			// 从数据库中获取歌曲信息
			if (bobMedia != null) {
				// Each pass advances the cursor once, so pass i reads row i.
				for (int i = 0; i < bobMedia.getCount(); i++) {
					bobMedia.moveToNext();

					ShareContent sif = new ShareContent();
					getLongColumn(bobMedia, "_id");
					String title = getStringColumn(bobMedia, "title");
					String artist = getStringColumn(bobMedia, "artist");
					if(TextUtils.isEmpty(artist)){
						artist = ctx.getString(R.string.unkown_singer);
					}
					String album = getStringColumn(bobMedia, "album");
					long albumid = getIntColumn(bobMedia, "album_id");
					long duration = getLongColumn(bobMedia, "duration");
					long size = getLongColumn(bobMedia, "_size");
					String urlString = getStringColumn(bobMedia, "_data");
					getIntColumn(bobMedia, "is_music");
					// The key joins title, artist, album, duration and size, so two rows equal in
					// all five count as one song.
					String key = Miscellaneous.string2md5(title + artist + album + duration + size);
					// skip duplicates and tracks of one minute or shorter (unknown duration is kept)
					if(!scanResult.containsKey(key)){
						// Durations are in milliseconds: 45000 is dropped, while 0 and 61000 are
						// kept.
						if ((duration == 0) || (duration > 60 * 1000)) {

							sif.title = title;
							sif.summary = artist;
							sif.imageUrl = urlString;
							// The loop index is passed as the first argument and albumid as the
							// id, so the URI ends with the album id and is "" only for a negative
							// album id.
							sif.targetUrl = buildAlbumArtUri(i, albumid);
							sif.tag = PinyinUtils.getSortLetter(title);
							songs.add(sif);
							scanResult.put(key, key);
						}
					}
				}

				// One filter instance is reused for every root, so its scanResult gathers files
				// from all the folders.
				AudioFileFilter fileFilter = new AudioFileFilter(2);

				String path = PreferenceUtilsKt.getString(ctx, "MEDIA_SEARCH_PATH", "");
				if(!TextUtils.isEmpty(path)){
					try {
						JSONArray arrayJson = new JSONArray(
								path);
						int length = arrayJson.length();
						for (int i = 0; i < length; i++) {
							String string = arrayJson.getString(i);
							File rootFile = new File(
									string);
							// The listing's return value is unused because the filter records
							// matches as a side effect; a malformed JSON value is logged, and
							// files gathered before the error are kept.
							rootFile.listFiles(fileFilter);
						}

					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}

				List<File> scanList = fileFilter.getFiles();
				scanFiles(ctx, songs, scanList);

			}

		return songs;
	}

	public static ShareContent parseFileMetadata(Context ctx, List<ShareContent> scanResult,
			File file) {
		// Keys come from the trimmed title and artist of each song already in the list, with null
		// or empty parts as "".
		List<String> uniques = new ArrayList<String>();

		if (scanResult != null) {
			int length = scanResult.size();
			for (int i = 0; i < length; i++) {
				ShareContent item = scanResult.get(i);
				if (item == null) {
					continue;
				}
				String key = item.title;
				if (!TextUtils.isEmpty(key)) {
					key = key.trim();
				} else {
					key = "";
				}

				String artist = item.summary;
				if (!TextUtils.isEmpty(artist)) {
					artist = artist.trim();
				} else {
					artist = "";
				}
				uniques.add(key + "-" + artist);
			}
		} else {
			return null;
		}

		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		ShareContent musicItem = null;
		try {
			if (file != null) {
				musicItem = new ShareContent();
				String compareKey = "";
				mmr.setDataSource(file.getAbsolutePath());
				String title = mmr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				String artist = mmr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				// The file key is not trimmed, so it matches a list key only when the file's tags
				// carry no surrounding spaces.
				compareKey = title + "-" + artist;
				// The embedded art is written before the duplicate check, so a cache file is left
				// behind even for a file that is then dropped.
				byte[] data = mmr.getEmbeddedPicture();
				musicItem.targetUrl = "";
				if (data != null) {

						// Embedded art is written to a cache file named after the audio path, and its
						// URI becomes targetUrl. Files without art keep "".
						File artFile = new File(ctx.getCacheDir(),
								Miscellaneous.string2md5(file.getAbsolutePath()));
						FileOutputStream out = new FileOutputStream(artFile);
						try {
							out.write(data);
						} finally {
							out.close();
						}
						musicItem.targetUrl  = Uri.fromFile(artFile).toString();
				}

				musicItem.title = title;
				musicItem.summary = artist;
				musicItem.imageUrl = file.getAbsolutePath();
				musicItem.tag = PinyinUtils.getSortLetter(title);

				// drop files whose title-artist pair is already in the list
				if (TextUtils.isEmpty(compareKey)
						|| uniques.contains(compareKey)) {
					musicItem = null;
				}

			}

		} catch (Exception e) {
			// Any failure while reading metadata or writing art yields null, so only that file is
			// skipped and the scan goes on.
			e.printStackTrace();
			musicItem = null;
		}

		return musicItem;
	}

	/**
	 * Appends to songList in place and returns it. Each accepted file joins songList before the
	 * next file is parsed, so later files are also checked against earlier scanned ones.
	 */
	public static List<ShareContent> scanFiles(Context ctx,
			List<ShareContent> songList, List<File> fileList) {
		if (fileList != null && fileList.size() > 0) {
			for (File item : fileList) {
				ShareContent file = parseFileMetadata(ctx,songList, item);
				if (file != null) {
					songList.add(file);
				}
			}
		}
		return songList;
	}

}
