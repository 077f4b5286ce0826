/*
 * A background thread that converts a PCM file into an AMR file named by timestamp in the
 * recorder's configured directory. It reports the outcome through TransferCallback. Call start();
 * run delegates to transfer, so both callbacks fire on this worker thread, not on the caller's.
 */
package com.valrivel.lib_audio.audio.format.amr;

import com.valrivel.lib_audio.audio.record.RecordManager;
import com.valrivel.lib_audio.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * amr转码线程
 */
public class AmrEncoderThread extends Thread {

    private File filePcm; // pcm 文件
    private File fileAmr; // amr 文件
    private TransferCallback callback;

    public interface TransferCallback {
        void onSuccess(String amrPath);

        void onFailed();
    }

    public AmrEncoderThread(File pcmFile, TransferCallback callback) {
        this.callback = callback;
        this.filePcm = pcmFile;
    }

    @Override
    public void run() {
        transfer();
    }

    private void transfer() {
        String path = RecordManager.getInstance().getRecordConfig().getRecordDir();
        // If the directory cannot be created or found, the thread ends without calling either
        // callback.
        if (!FileUtils.createOrExistsDir(path)) return;
        // The pattern resolves to the second, so the file name holds no finer time than that.
        String time = FileUtils.getNowString(new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE));
        String pathFileName = path + "/" + time + ".amr";
        File amrFile = new File(pathFileName);
        // If createNewFile fails, the error is only printed. The FileOutputStream opened later in
        // pcm2Amr creates or truncates the file anyway.
        if (!amrFile.exists()) {
            try {
                amrFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 将pcm 转为 amr
        try {
            InputStream is = new FileInputStream(filePcm);
            // The whole PCM file is loaded into memory, and its length is cast to int.
            byte[] bytes = new byte[(int) filePcm.length()];
            is.read(bytes);
            is.close();
            AmrEncoder.pcm2Amr(new ByteArrayInputStream(bytes), pathFileName);
            // This is reached even when encoding failed, because pcm2Amr catches its own
            // IOExceptions. Only errors opening or reading the PCM file lead to onFailed.
            callback.onSuccess(pathFileName);
        } catch (IOException e) {
            callback.onFailed();
            e.printStackTrace();
        }
    }

}
