/*
 * Contract for VideoItem history: a full or size-limited list, insertion, and clearing every
 * entry.
 */
package app.lapp.dao;

import app.lapp.model.VideoItem;

import java.util.List;

public interface VideoHistoryDao {

    List<VideoItem> getAll();

    List<VideoItem> getLatest(int size);

    void insert(VideoItem browser);

    int deleteAll();
}
