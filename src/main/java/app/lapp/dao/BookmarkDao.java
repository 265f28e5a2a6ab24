/*
 * Contract for storing, updating, listing all or only the newest, and deleting UrlItem bookmark
 * records.
 */
package app.lapp.dao;

import app.lapp.model.UrlItem;

import java.util.List;

public interface BookmarkDao {

    List<UrlItem> getLatest(int size);

    void insert(UrlItem browser);

    void updateByUrlMd5(String url5, String title, String url, String md5);

    List<UrlItem> getAll();

    int delete(List<UrlItem> browsers);
}
