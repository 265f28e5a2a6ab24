/*
 * Turns the first character of a string into a list of first-letter entries, served by one eagerly
 * created shared instance that holds no state.
 */
package app.util2;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;

/**
 * First letters of a character's readings: a Latin letter reads as itself, a Chinese character
 * as the first letter of each of its pinyin readings (pinyin4j), anything else has no entry.
 */
public class PinyinDictionary {
    private static final PinyinDictionary instance = new PinyinDictionary();

    public static PinyinDictionary getInstance() {
        return instance;
    }

    public ArrayList<PinyinEntry> getEntries(String text) {
        ArrayList<PinyinEntry> entries = new ArrayList<>();
        // Only the first character counts. Text must not be empty, or charAt throws
        // StringIndexOutOfBoundsException.
        char c = text.charAt(0);
        // Latin letters keep their case, so 'B' gives the entry "B", while pinyin initials come
        // out lowercase.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            entries.add(new PinyinEntry(String.valueOf(c)));
            return entries;
        }
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
        if (readings != null) {
            for (String reading : readings) {
                // Each reading is a syllable with a tone digit, such as "zhong1", so its first
                // character is the initial. A character with several readings that share an
                // initial yields that letter more than once.
                entries.add(new PinyinEntry(reading.substring(0, 1)));
            }
        }
        return entries;
    }

    public static class PinyinEntry {
        public final String letter;

        public PinyinEntry(String letter) {
            this.letter = letter;
        }
    }
}
