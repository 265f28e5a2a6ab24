/*
 * Declares the LappStatus operations: bulk delete, single and batch insert returning ids, update,
 * and reads of all rows, the newest N rows or the enabled rows.
 */
package app.lapp.dao;

import app.lapp.model.LappStatus;

import java.util.List;

public interface SearchEngineDao {
	public int delete(List<LappStatus> lappEntry);

	public long insert(LappStatus lappEntry);

	// 倒序
	public List<LappStatus> getAll();

	public List<LappStatus> getLatest(int lappCount);

	public List<LappStatus> getEnabled();

	public void update(LappStatus lappEntry);

	public Long[] insertAll(List<LappStatus> lappEntries);
}
