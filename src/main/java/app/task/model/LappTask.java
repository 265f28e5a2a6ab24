/*
 * Tracks progress through one id's ordered task list across paged loads: taskArray holds the
 * tasks, endsArray the tasks recorded as ended, UrlState the current and next page URL, and
 * StateFlags whether a request is open. markRequested makes the request pending, while addTasks
 * and tryFinish mark it requested and completed. recordPage updates ends and URLs for each page;
 * findIndex and findNextIndex then pick a task from the last ended one. While a request is
 * pending, isFinished, isAllTasksDone and tryFinish all return true. reset drops progress but
 * keeps the task list.
 */
package app.task.model;

import android.text.TextUtils;

import app.lapp.model.LappStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings({"UnusedDeclaration"})
public final class LappTask {

    // Pending means requested is true and completed is false; both true means the request is
    // closed.
    public final StateFlags requestFlags;

    // Both lists are kept as passed in, so changes here show in the caller's lists; addTasks keeps
    // taskArray free of repeats and recordPage does the same for endsArray.
    public final ArrayList<String> taskArray;
    public final ArrayList<String> endsArray;
    public final UrlState urlState;

    public final String lappId;
    public final String lappName;
    public final int level;

    // Only tryFinish acts on this flag, through isDoneWithTasks; reset clears it.
    public boolean done;

    public LappTask(
            LappStatus result, int level, String lappId, String lappName, boolean done,
            StateFlags request, UrlState response,
            ArrayList<String> taskArray, ArrayList<String> endsArray) {

        this.level = level;
        this.lappId = lappId;
        this.lappName = lappName;
        this.done = done;
        this.requestFlags = request;
        this.urlState = response;
        this.taskArray = taskArray;
        this.endsArray = endsArray;
    }

    // With nextUrl "" and hasMore false this returns orgUrl; with nextUrl "p2" it returns "p2",
    // and with nextUrl "" but hasMore true it returns "".
    public String resolveUrl(String orgUrl) {

        return isNextUrlEmpty()
                ? orgUrl
                : urlState.getNextUrl();
    }

    // Does nothing unless the id matches; new tasks are appended in order and any already present
    // are skipped.
    public void addTasks(String lappId, ArrayList<String> newTask) {

        if (lappId.equals(this.lappId)) {

            this.requestFlags.setRequested(true);
            this.requestFlags.setCompleted(true);
            for (String task : newTask) {
                if (!taskArray.contains(task)) taskArray.add(task);
            }
        }
    }

    // Does nothing for another id; the currUrl is added only when urlMap already holds a list for
    // this id.
    public void recordPage(String lappId, String key, String currUrl, String nextUrl) {

        if (this.lappId.equals(lappId)) {

            for (String one : taskArray) {
            }

            // Only keys that are known tasks are recorded as ended, each once, so endsArray stays
            // a subset of taskArray.
            if (taskArray.contains(key) && !endsArray.contains(key)) endsArray.add(key);

            ArrayList<String> currUrls = urlState.getUrlMap().get(this.lappId);
            if (currUrls != null && !currUrls.contains(currUrl)) {
                ArrayList<String> currUrls1 = urlState.getUrlMap().get(this.lappId);
                if (currUrls1 != null) {
                    currUrls1.add(currUrl);
                }
            }

            urlState.setCurrUrl(currUrl);
            urlState.setNextUrl(nextUrl);
            // hasMore becomes true when urlMap's key count equals the ended count, e.g. one key
            // and one ended task gives true.
            urlState.setHasMore(urlState.getUrlMap().keySet().size() == endsArray.size());
        }
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    // Outside a pending request this needs no new next URL and every task ended.
    public boolean isFinished() {
        return this.isRequestPending()
                ? true
                : !this.hasUrlChanged() && this.isAllTasksDone();
    }

    // A list of size 3 matches level 2; an empty list gives -1 and matches no level of zero or
    // more.
    public boolean matchesLevel(ArrayList<LappTask> fatherArray) {

        // the level is the last index of the given list
        return fatherArray.size() - 1 == this.level;
    }

    public void markRequested(String lappId) {

        if (this.lappId.equals(lappId)) {

            this.requestFlags.setRequested(true);
            this.requestFlags.setCompleted(false);
        }
    }

    public boolean isAllTasksDone() {
        if (this.isRequestPending()) {
            return true;
        }
        // An empty task list never counts as done; otherwise the two lists must be the same size
        // and endsArray must hold every task.
        if (this.taskArray.isEmpty()
                || this.taskArray.size() != this.endsArray.size()
                || !this.endsArray.containsAll(this.taskArray)) {
            return false;
        }
        return true;
    }

    // Returns true as soon as any element's request was marked; an empty list gives false.
    public boolean hasRequestedEngine(ArrayList<LappTask> engineArr) {

        boolean found = false;
        ArrayList<LappTask> engines = engineArr;
        if (!(engines instanceof Collection) || !((Collection) engines).isEmpty()) {
            Iterator<LappTask> iterator = engines.iterator();
            while (iterator.hasNext()) {
                LappTask element = iterator.next();
                if (!element.requestFlags.isRequested()) continue;
                found = true;
                break;
            }
        }
        return found;
    }

    // When the task list is non-empty and done is set, the request is marked closed and true is
    // returned; a pending request returns true untouched.
    public boolean tryFinish() {

        if (this.isRequestPending()) {
            return true;
        }

        boolean tasksDone = this.isDoneWithTasks();
        if (tasksDone) {
            this.requestFlags.setRequested(true);
            this.requestFlags.setCompleted(true);
        }

        return tasksDone;
    }

    public boolean isRequestPending() {
        return this.requestFlags.isRequested() && !this.requestFlags.isCompleted();
    }

    // Throws when taskArray is empty, since findIndex then gives 0.
    public String currentTask() {

        int n = this.findIndex();
        if (!(n < this.taskArray.size())) {
            throw new IndexOutOfBoundsException(
                    "Index: " + n + " , Size: " + this.taskArray.size());
        } else {
            return this.taskArray.get(n);
        }
    }

    // Returns where the last ended task sits in taskArray: tasks [a,b,c] with ends [a,b] gives 1.
    // Empty ends, no tasks or no match give 0.
    public int findIndex() {

        int n = 0;
        ArrayList<String> tasks = this.taskArray;
        int n2 = 0;
        for (String task : tasks) {
            int index = n2++;
            if (this.endsArray.isEmpty()) {
                return 0;
            }
            if (TextUtils.equals(this.endsArray.get(this.endsArray.size() - 1), task)) {
                n = index;
                break;
            }
        }
        return n;
    }

    // Same lookup, but moves one past the last ended task unless a new next URL is waiting: tasks
    // [a,b,c], ends [a,b] gives 2, or 1 while a next page differs from the current one.
    public int findNextIndex() {

        int n = 0;
        ArrayList<String> tasks = this.taskArray;
        int n2 = 0;
        for (String task : tasks) {
            int index = n2++;
            if (this.endsArray.isEmpty()) {
                return 0;
            }

            if (TextUtils.equals(this.endsArray.get(this.endsArray.size() - 1), task)) {

                if (this.hasUrlChanged()) {
                    n = index;
                    break;
                } else {
                    n = index + 1;
                    break;
                }
            }
        }
        return n;
    }

    public String getLappId() {
        return this.lappId;
    }

    public String getLappName() {
        return this.lappName;
    }

    // If the last task has ended and no new URL waits, the index equals the size and this throws.
    public String nextTask() {

        int n = this.findNextIndex();

        if (!(n < this.taskArray.size())) {
            throw new IndexOutOfBoundsException(
                    "Index: " + n + " , Size: " + this.taskArray.size()
            );
        } else {
            return this.taskArray.get(n);
        }
    }

    public boolean isDone() {
        return this.done;
    }

    // Both must hold: no next URL and hasMore false.
    public boolean isNextUrlEmpty() {
        return TextUtils.isEmpty(urlState.getNextUrl()) && !urlState.isHasMore();
    }

    public boolean isAllTasksMatched() {
        return taskArray.size() == endsArray.size();
    }

    // True only for a non-empty next URL that differs from the current one.
    public boolean hasUrlChanged() {

        return !TextUtils.isEmpty(urlState.getNextUrl()) && !TextUtils.equals(urlState.getCurrUrl(), urlState.getNextUrl());
    }

    public boolean hasPendingTasks() {
        return !taskArray.isEmpty() && taskArray.size() > endsArray.size();
    }

    public boolean isDoneWithTasks() {
        return !taskArray.isEmpty() && this.done;
    }

    // taskArray and hasMore are left as they are, so the same tasks restart from none ended.
    public void reset() {

        this.done = false;
        this.endsArray.clear();
        // Clears the shared map in place, emptying it for every holder of the same map.
        this.urlState.getUrlMap().clear();
        this.urlState.setNextUrl("");
        this.urlState.setCurrUrl("");

        this.requestFlags.setRequested(false);
        this.requestFlags.setCompleted(false);
    }
}
