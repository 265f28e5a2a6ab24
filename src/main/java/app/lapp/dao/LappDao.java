/*
 * Declares operations to list, list a limited count of, add and clear MediaEntry values.
 */
package app.lapp.dao;

import app.lapp.model.MediaEntry;

import java.util.List;

public interface LappDao {
    List<MediaEntry> getAll();

    List<MediaEntry> getRecent(int count);

    void insert(MediaEntry entry);

    int deleteAll();
}
