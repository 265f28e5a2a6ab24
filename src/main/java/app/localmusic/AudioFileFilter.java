/*
 * Walks directory trees and collects readable, writable files whose lowercased names end with one
 * of the chosen extensions. Calling accept on a directory lists that directory with this same
 * filter, so recursion runs through listFiles. Every match is appended to scanResult, which keeps
 * growing across all roots scanned with one instance.
 */
package app.localmusic;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioFileFilter implements FileFilter {
	public List<String> extentions = new ArrayList<String>();
	public List<File> scanResult = new ArrayList<File>();

	// 1 selects video extensions, 2 audio extensions; any other type keeps an empty list
	public AudioFileFilter(int type) {
		switch (type) {
		case 1:
			extentions = MediaExtensions.videoExtensions;
			break;
		case 2:
			extentions = MediaExtensions.audioExtensions;
			break;
		default:
			break;
		}
	}

	public List<File> getFiles(){
		return scanResult;
	}
	
	@Override
	public boolean accept(File pathname) {
		if (pathname.exists()) {
			// Entries that are not both readable and writable are skipped, so nothing below an
			// unwritable folder is scanned.
			if (pathname.isDirectory() && pathname.canRead()
					&& pathname.canWrite()) {

				// recurse; matching files are collected into scanResult
				File[] temp = pathname.listFiles(this);

				// A directory counts as accepted only when something inside it matched; matches
				// are already recorded, so the return value matters only to the caller's listing.
				if (temp != null && temp.length > 0) {
					return true;
				}
			} else if (pathname.isFile() && pathname.canRead()
					&& pathname.canWrite()) {
				if (extentions != null) {
					Iterator iter = extentions.iterator();
					while (iter.hasNext()) {
						// Names are lowercased but the list entries are not, so only lowercase
						// entries can match: for example, an entry "mp3" matches "Song.MP3", while
						// an entry "MP3" matches nothing.
						String tempName = pathname.getName().toLowerCase();
						if (tempName.endsWith((String) iter.next())) {
							scanResult.add(pathname);
							return true;
						}
					}
				}
			}
			return false;
		}
		return false;
	}
}
