package app.util2;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;

/**
 * Pinyin readings of Chinese characters (pinyin4j's table). A character that has no reading is
 * its own entry, so Latin letters sort under themselves.
 */
public class PinyinDictionary {
    private static final PinyinDictionary instance = new PinyinDictionary();

    public static PinyinDictionary getInstance() {
        return instance;
    }

    public ArrayList<PinyinEntry> getEntries(String text) {
        ArrayList<PinyinEntry> entries = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return entries;
        }
        char c = text.charAt(0);
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
        if (readings == null || readings.length == 0) {
            entries.add(new PinyinEntry(String.valueOf(c), String.valueOf(c)));
        } else {
            for (String reading : readings) {
                entries.add(new PinyinEntry(reading, reading.substring(0, 1).toUpperCase()));
            }
        }
        return entries;
    }

    public static class PinyinEntry {
        /** The reading with its tone number, e.g. "zhong1". */
        public final String pinyin;
        /** The first letter of the reading, upper case. */
        public final String letter;

        public PinyinEntry(String pinyin, String letter) {
            this.pinyin = pinyin;
            this.letter = letter;
        }
    }
}
