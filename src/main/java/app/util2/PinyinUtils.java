/*
 * Derives a one-character section key for sorting labels: the first character is looked up in
 * PinyinDictionary, and the first entry's letter is uppercased, with # for anything that is not a
 * Latin letter.
 */
package app.util2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PinyinUtils {
    public static String getSortLetter(String label) {
        String sortKey = "";
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        // A null or empty label skips the lookup and yields the empty string.
        if (!(TextUtils.isEmpty(label) || label.length() <= 0)) {
            String first = String.valueOf(label.charAt(0));
            StringBuilder sortString = new StringBuilder();
            ArrayList<PinyinDictionary.PinyinEntry> spellList = PinyinDictionary.getInstance().getEntries(first);
            if (spellList != null && spellList.size() >= 1) {
                sortString.append(spellList.get(0).letter);
            } else {
                sortString.append("#");
            }
            sortKey = sortString.toString();
        }
        if (!TextUtils.isEmpty(sortKey) && sortKey.length() > 0) {
            sortKey = String.valueOf(sortKey.charAt(0)).toUpperCase();
            // For example, an entry letter b yields B, while a missing entry or a non-letter
            // yields #.
            if (!pattern.matcher(sortKey).matches()) {
                sortKey = "#";
            }
        }
        return sortKey;
    }
}
