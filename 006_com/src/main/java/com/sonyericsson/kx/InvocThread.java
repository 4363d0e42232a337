/*
 * Runs a background queue of string commands: addTask appends a command unless an equal one is
 * already pending, and the thread started by the constructor takes them off in order and passes
 * each to KxMIDlet.theMIDlet.Invoc1, sleeping one second whenever the queue is empty.
 */
package com.sonyericsson.kx;

import java.util.Vector;

/**
 * 把识别到的task放入临时数组(重复的不再加入),
 * 排队由本线程逐个执行.
 */
public class InvocThread extends Thread {

    InvocThread() {
        start();
    }

    private Vector taskList = new Vector();

    public synchronized void addTask(String task) {
        int size = taskList.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String s = (String) taskList.elementAt(i);

                if (s.equals(task))
                    return;
            }
        }
        taskList.addElement(task);
    }

    private synchronized String getTask() {
        if (taskList.size() <= 0)
            return null;
        return (String) taskList.elementAt(0);
    }

    private synchronized void deleteTask() {
        int size = taskList.size();

        if (size > 0) {
            taskList.removeElementAt(0);
        }
    }

    public void run() {
        while (true) {
            String s = getTask();

            if (s != null) {
                // Removing the head after reading it keeps the right element because addTask only
                // appends, so nothing else can change element 0 between getTask and deleteTask.
                deleteTask();
                KxMIDlet.theMIDlet.Invoc1(s);
            } else {
                try {
                    sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
