/*
 * Contract for MediaRecord storage: a size-limited or full list, lookup by one key or by three
 * keys, insertion, and deletion by list or by id.
 */
package app.lapp.dao;

import app.lapp.model.MediaRecord;

import java.util.List;

public interface RecordDao {

    List<MediaRecord> getLatest(int size);

    MediaRecord findByThreeKeys(String lappId, String modelId, String lappMd5);

    void insert(MediaRecord browser);

    MediaRecord findByKey(String md5);

    int deleteAll(List<MediaRecord> bookmarks);

    List<MediaRecord> getAll();

    int deleteById(long id);
}
