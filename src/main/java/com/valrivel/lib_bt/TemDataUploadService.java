package com.valrivel.lib_bt;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.valrivel.lib_bt.db.TemDataDao;
import com.valrivel.lib_bt.db.bean.TemData;
import com.valrivel.lib_log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Background service that sends locally stored temperature records to the server when it receives
 * one of four broadcast actions. A receiver registered in onCreate maps each action to a choice of
 * records. startUpload runs the work on a new thread, where uploadData picks records by status and
 * marks them 0 before handing them to TemperatureUploader. The callback then sets 1 on success or
 * -1 again on failure. The static uploadToken must be set before any upload, because the uploader
 * fails at once when it is empty.
 */
public class TemDataUploadService extends Service {
    /**
     * Shared by every instance and read directly by TemperatureUploader as the authorization
     * header value.
     */
    public static String uploadToken;
    public static void setUploadToken(String token){
        uploadToken = token;
    }
    UploadReceiver receiver;
    Handler handler = new Handler();
    Runnable autoUploadTask = new Runnable() {
        @Override
        public void run() {
            Logger.d("xyz-->:","定时执行上传");
            startUpload(true, false);
        }
    };

    /**
     * Each trigger gets its own thread, so database and network work stay off the thread that
     * delivered the broadcast.
     */
    private void startUpload(boolean uploadAll, boolean uploadAllFailed) {
        new Thread() {
            @Override
            public void run() {
                super.run();
               uploadData(uploadAll, uploadAllFailed);
            }
        }.start();
    }
    /**
     * synchronized serializes record selection and marking within this instance, but the network
     * call finishes later. Marking records 0 first is what keeps a following run, which selects
     * status -1, from picking the same records again.
     */
    private synchronized void uploadData(boolean uploadAll, boolean uploadAllFailed) {
        List<TemData> list;
        if (!uploadAllFailed) {
            if (uploadAll) {
                list = TemDataDao.findAllByStatus(-1);
            } else {
                list = TemDataDao.findByStatus(-1);
            }
        } else {
            // Status 0 records are those marked before a request whose callback never set them to
            // 1 or -1, such as an interrupted upload.
            list = TemDataDao.findAllByStatus(0);
        }
        // An empty or null selection ends the run without calling the uploader, so no empty
        // request is sent.
        if (list != null && list.size() > 0) {
            // 先标记为上传中
            for(int j=0;j<list.size();j++) {
               TemDataDao.updateStatus(list.get(j), 0);
            }
            List<TemData> uploading=list;
            TemperatureUploader.uploadTemperatures(list, new TemperatureUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    markUploadStatus(uploading, 1);
                }

                @Override
                public void onFailure(String exception) {
                    markUploadStatus(uploading, -1);
                }
            });

        }
    }
    List<TemData> pendingData;
    private void markUploadStatus(List<TemData> list, int flag) {
        for (int i = 0; i < list.size(); i++) {
            TemDataDao.updateStatus(list.get(i), flag);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pendingData=new ArrayList<>();
        Logger.d("xyz-->:","TemDataUploadService onCreate");
        receiver = new UploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bluetooth.upload");
        intentFilter.addAction("bluetooth.uploadAll");
        intentFilter.addAction("bluetooth.uploadAll.failed");
        intentFilter.addAction("bluetooth.upload.auto");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("bluetooth.upload")) {
                Logger.d("xyz-->:上传","触发一次上传");
                startUpload(false, false);
            } else if (action.equals("bluetooth.uploadAll")) {
                Logger.d("xyz-->:上传","触发上传所有未上传");
                startUpload(true, false);
            } else if (action.equals("bluetooth.uploadAll.failed")) {
                Logger.d("xyz-->:上传","触发上传所有中断数据");
                startUpload(true, true);
            } else if (action.equals("bluetooth.upload.auto")) {
                // Debounced: each auto broadcast cancels the pending task and restarts the 30 s
                // delay. Broadcasts at 0 s and 20 s therefore give one upload at 50 s, covering
                // all status -1 records.
                handler.removeCallbacks(autoUploadTask);
                handler.postDelayed(autoUploadTask, 30 * 1000);
            }
        }
    }
}
