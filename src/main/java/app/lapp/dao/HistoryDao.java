/*
 * Declares operations to list, list a limited count of, add and clear LappEntry values.
 */
package app.lapp.dao;

import app.lapp.model.LappEntry;

import java.util.List;

public interface HistoryDao {
    List<LappEntry> getAll();

    List<LappEntry> getRecent(int count);

    void insert(LappEntry entry);

    int deleteAll();
}
