/*
 * Keeps the search history as one comma-joined string under the "LAPP_SEARCH_HISTORY" key, newest
 * entry first, through the getString and putString extensions on Context. Each change reads that
 * string, turns it into a list, edits the list and writes it back through saveHistory.
 */
package app.lapp.search

import android.content.Context
import android.text.TextUtils
import app.util2.getString
import app.util2.putString

object SearchHistoryStore {

    fun clearHistory(context: Context) {
        context.putString("LAPP_SEARCH_HISTORY", "")
    }

    /**
     * Splits on commas when there are any; a blank string gives an empty list and anything else a
     * single entry, so "x,a b" loads as ["x", "a b"].
     */
    fun loadHistory(context: Context): ArrayList<String> {
        val history = context.getString("LAPP_SEARCH_HISTORY", "")
        return if (history.contains(",")) {
            history.split(",") as ArrayList<String>
        } else if (history.isBlank()) {
            ArrayList()
        } else {
            arrayListOf(history)
        }
    }

    /**
     * Moves the keyword to the front without duplicating it: with "x" stored, adding "a,b" stores
     * "a b,x", and adding "x" after that gives "x,a b".
     */
    fun addHistory(context: Context, keyword: String) {
        val history = context.getString("LAPP_SEARCH_HISTORY", "")
        // commas separate the stored entries, so they are replaced in the keyword
        val history2: String
        if (keyword.contains(",")) {
            history2 = keyword.replace(",", " ")
        } else {
            history2 = keyword
        }
        val result: ArrayList<String> = if (history.contains(",")) {
            val tmp = history.split(",") as ArrayList<String>
            if (tmp.contains(history2)) {
                tmp.remove(history2)
            }
            tmp.add(0, history2)
            tmp
        } else if (history.isNotBlank()) {
            if (TextUtils.equals(history2, history)) {
                arrayListOf(history2)
            } else {
                arrayListOf(history2, history)
            }
        } else {
            arrayListOf(history2)
        }
        saveHistory(context, result)
    }

    /**
     * Removes the first equal entry; when nothing matches, the same entries are written back.
     */
    fun removeHistory(context: Context, keyword: String) {
        val history = context.getString("LAPP_SEARCH_HISTORY", "")
        val result: ArrayList<String> = if (history.contains(",")) {
            val tmp = history.split(",") as ArrayList<String>
            if (tmp.contains(keyword)) {
                tmp.remove(keyword)
            }
            tmp
        } else if (history.isNotBlank()) {
            if (TextUtils.equals(history, keyword)) {
                ArrayList()
            } else {
                arrayListOf(history)
            }
        } else {
            ArrayList()
        }
        saveHistory(context, result)
    }

    /**
     * Joins the entries with commas and drops the trailing one, so an empty list stores an empty
     * string. Entries must contain no comma, because loadHistory splits on every one.
     */
    fun saveHistory(context: Context, list: List<String>) {
        val sBuilder = StringBuilder()
        for (item in list) {
            sBuilder.append(item).append(",")
        }
        val s = if (sBuilder.endsWith(",")) {
            sBuilder.substring(0, sBuilder.length - 1)
        } else {
            sBuilder.toString()
        }
        context.putString("LAPP_SEARCH_HISTORY", s)
    }
}
