/*
 * Holds one process-wide RecordListener and calls it when recording starts or stops. Each
 * notification is queued on TaskExecutors.executor, so the listener runs off the notifying thread,
 * and the time it takes is logged in milliseconds.
 */
package com.lanvatia.aiengine;

import com.lanvatia.aiengine.inner.Logger;
import com.lanvatia.aiengine.inner.TaskExecutors;

/**
 * 在录音开始和停止时对外通知的单例
 * 通知在线程池中执行, 避免阻塞调用方
 */
public class RecordDispatcher {
    private static RecordDispatcher instance;

    public static RecordDispatcher getInstance() {
        if (instance == null) {
            synchronized (RecordDispatcher.class) {
                if (instance == null) {
                    instance = new RecordDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Replaced by setListener; null disables notifications.
     */
    private RecordListener listener = null;

    public interface RecordListener {
        void onRecordStart();

        void onRecordStop();
    }

    private RecordDispatcher() {
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    void notifyRecordStart() {
        // The listener is read once into a local variable, so a setListener call made after this
        // point does not change which listener runs this notification.
        final RecordListener current = listener;
        if (current != null) {
            TaskExecutors.executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Integer division of nanoTime by 1,000,000 turns it into milliseconds, so the
                    // logged cost is rounded to whole milliseconds.
                    final long t1 = System.nanoTime() / (1000 * 1000);
                    current.onRecordStart();
                    final long t2 = System.nanoTime() / (1000 * 1000);
                    final long dt = t2 - t1;
                    Logger.d("lanvatia", current.getClass().getName() + ".onRecordStart() cost time: " + dt);
                }
            });
        }
    }

    void notifyRecordStop() {
        // Follows the same capture-then-submit steps as notifyRecordStart.
        final RecordListener current = listener;
        if (current != null) {
            TaskExecutors.executor.submit(new Runnable() {
                @Override
                public void run() {
                    final long t1 = System.nanoTime() / (1000 * 1000);
                    current.onRecordStop();
                    final long t2 = System.nanoTime() / (1000 * 1000);
                    final long dt = t2 - t1;
                    Logger.d("lanvatia", current.getClass().getName() + ".onRecordStop() cost time: " + dt);
                }
            });
        }
    }
}
