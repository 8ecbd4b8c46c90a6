/*
 * Groups ResponseFetcher tasks into queues, so a child fetcher joins the queue that holds its
 * parent. Each queue that becomes empty triggers taskFinished. Subclasses add tasks as they start
 * and remove them as they end, and taskFinished is an empty hook here.
 */
package com.evtato.android.http;

import android.os.Bundle;
import android.util.Log;

import com.evtato.android.DownloadHandler;
import com.evtato.android.http.task.BaseHttpTask;

import java.util.ArrayList;

public abstract class BaseRequestManager extends BaseHttpTask {

    /**
     * Each inner list is one chain of related fetchers; an inner list is dropped as soon as it
     * empties, so no empty list stays in it.
     */
    protected ArrayList<ArrayList<ResponseFetcher>> taskQueueList = new ArrayList<ArrayList<ResponseFetcher>>();

    /**
     * Searches the queues in order and adds the child to the first one containing the parent; a
     * null parent, or a parent found in no queue, starts a new queue. Example: with [[A],[B]],
     * adding C under B gives [[A],[B,C]], and adding D under X gives [[A],[B,C],[D]].
     */
    protected void addTask(ResponseFetcher childTask, ResponseFetcher parentTask) {
        if (parentTask != null) {
            for (int i = 0; i < taskQueueList.size(); i++) {
                ArrayList<ResponseFetcher> quetask = taskQueueList.get(i);
                if (quetask.contains(parentTask)) {
                    quetask.add(childTask);
                    Log.d("######", "Adding new task :" + childTask.getID() + " child of task :" + parentTask.getID() + "in list No. " + i);
                    return;
                }
            }
        }
        ArrayList<ResponseFetcher> quetask = new ArrayList<ResponseFetcher>();
        quetask.add(childTask);
        taskQueueList.add(quetask);
        Log.d("######", "Adding new task :" + childTask.getID() + " in new list at list No. " + (taskQueueList.size()-1));
    }

    protected void removeTask(ResponseFetcher task) {
        for (int i = 0; i < taskQueueList.size(); i++) {
            ArrayList<ResponseFetcher> quetask = taskQueueList.get(i);
            if (quetask.contains(task)) {
                quetask.remove(task);
                Log.d("######", "Removing task :" + task.getID() + "from list No. " + i);

                if (quetask.size() == 0) {
                    // taskFinished runs once for each emptied queue, not once when all queues are
                    // gone.
                    taskQueueList.remove(quetask);
                    taskFinished();
                    Log.d("######", "Task Que at " + i + "is empty. Removing que from queueList");
                }
                return;
            }
        }
        // A null task triggers taskFinished only when no queues exist; a null task with queues
        // left changes nothing.
        if (task == null && taskQueueList.size() == 0) {
            taskFinished();
        }
        if (task != null)
            Log.d("######", "Task " + task.getID() + " Not found in any Queue");
    }

    public void taskFinished() {
    }

    public abstract void setDownloadHAndler(DownloadHandler downloadHAndler);

    @Override
    public Bundle getData() {
        return null;
    }

}
