/*
 * Contract for saving, listing all or only the newest, and deleting LappRecord entries.
 */
package app.lapp.dao;

import app.lapp.model.LappRecord;

import java.util.List;

public interface LappCollectDao {

    List<LappRecord> getAll();

    List<LappRecord> getLatest(int size);

    long insert(LappRecord collect);

    int delete(List<LappRecord> collects);
}
