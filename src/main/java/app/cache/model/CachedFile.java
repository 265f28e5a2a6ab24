/*
 * Plain data holder for a cached item: its key, source URL, local File and suffix.
 */
package app.cache.model;

import java.io.File;

public class CachedFile {


    public String key;


    public String url;

    public File file;


    public String suffix;
}
