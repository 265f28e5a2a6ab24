/*
 * Holds two lookup tables of lowercase file-name suffixes, each with its leading dot: one list for
 * video and one for audio. Both lists are public, static and mutable, and the static block fills
 * them once, when the class is first loaded.
 */
package app.localmusic;

import java.util.ArrayList;
import java.util.List;

public class MediaExtensions {
    public static List<String> videoExtensions = new ArrayList<>();
    public static List<String> audioExtensions = new ArrayList<>();

    static {
        videoExtensions.add(".avi");
        videoExtensions.add(".wmv");
        videoExtensions.add(".mpeg");
        videoExtensions.add(".mp4");
        videoExtensions.add(".mov");
        videoExtensions.add(".mkv");
        videoExtensions.add(".flv");
        videoExtensions.add(".f4v");
        videoExtensions.add(".m4v");
        videoExtensions.add(".rmvb");
        videoExtensions.add(".rm");
        videoExtensions.add(".3gp");
        videoExtensions.add(".dat");
        videoExtensions.add(".ts");
        videoExtensions.add(".mts");
        videoExtensions.add(".vob");
        videoExtensions.add(".wma");

        audioExtensions.add(".mp3");
        audioExtensions.add(".ra");
        audioExtensions.add(".wav");
        audioExtensions.add(".midi");
        audioExtensions.add(".ogg");
        audioExtensions.add(".ape");
        audioExtensions.add(".flac");
        audioExtensions.add(".aac");
        audioExtensions.add(".cda");
        audioExtensions.add(".asf");
        // ".rm" is also in the video list, so a lookup against either list matches it.
        audioExtensions.add(".rm");
        audioExtensions.add(".real");
        audioExtensions.add(".module");
        audioExtensions.add(".vqf");
    }
}
