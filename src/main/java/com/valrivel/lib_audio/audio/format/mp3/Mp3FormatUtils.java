/*
 * Merges recorded MP3 segments into one file and reads an MP3's duration. mergeMP3Files appends
 * the listed files in order to a new "merge_<millis>.mp3" in the record directory. It deletes the
 * sources only if every copy succeeded. getDuration asks Android's MediaExtractor for the first
 * track's duration.
 */
package com.valrivel.lib_audio.audio.format.mp3;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.valrivel.lib_audio.audio.config.RecordConfig;
import com.valrivel.lib_audio.audio.record.RecordManager;
import com.valrivel.lib_audio.utils.FileUtils;
import com.valrivel.lib_log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Mp3FormatUtils {

    /**
     * 合并MP3文件
     *
     * @param filePathList 待合并的文件路径链表
     * @return 合并后的文件件实体
     */
    public static File mergeMP3Files(List<String> filePathList) {
        // A null list or one with fewer than two paths returns null and creates no output file.
        if (filePathList == null || filePathList.size() <= 1) {
            return null;
        }
        // 合并后的文件
        String RECORD_DIR = RecordManager.getInstance().getRecordConfig().getRecordDir() + "/";
        String RECORD_FILE = "merge_" + System.currentTimeMillis() + ".mp3";
        File file = FileUtils.createFile(RECORD_DIR, RECORD_FILE);
        try {
            boolean copied = true;
            // The output starts empty, so file.length() is 0 until the first file with content has
            // been written.
            FileOutputStream outputStream = new FileOutputStream(file);
            for (int i = 0; i < filePathList.size(); i++) {
                File fileTemp = new File(filePathList.get(i));
                FileInputStream fileInputStream;
                Logger.debug("list的长度：" + filePathList.size());
                try {
                    fileInputStream = new FileInputStream(fileTemp);
                    // The buffer is sized by available(), which covers the whole remaining file,
                    // so the loop normally writes once. For an empty file the buffer has length 0,
                    // read returns 0, and nothing is written.
                    int size = fileInputStream.available();
                    byte[] buffer = new byte[size];
                    // The first file with content is written whole. Each later file has its first
                    // 6 bytes dropped, the same offset the AMR merge uses.
                    if (file.length() == 0) {
                        // All size bytes are written, not the count read returned.
                        while ((fileInputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, size);
                        }
                    } else {
                        //如果不是第1个文件，则跳过前6个字节再写入
                        while ((fileInputStream.read(buffer)) > 0) {
                            // For example, a 1000-byte segment contributes bytes 6 to 999, which
                            // is 994 bytes.
                            outputStream.write(buffer, 6, size - 6);
                        }
                    }
                    // After each file, file.length() reflects everything appended so far. This
                    // value decides whether the next file is treated as the first.
                    outputStream.flush();
                    fileInputStream.close();
                    Logger.e("合成文件长度：" + file.length());
                } catch (Exception e) {
                    // The loop continues with the remaining files, so the output can lack a
                    // segment. The sources are then kept.
                    copied = false;
                    e.printStackTrace();
                    Logger.e("合并文件出错：" + e.getMessage());
                }
            }
            // Source files are deleted once the output is closed, unless one failed to copy.
            outputStream.close();
            // 删除源文件
            if (copied) {
                FileUtils.deleteAllFiles(filePathList);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("合并文件出错--IO异常：" + e.getMessage());
        }
        // The file is returned even after an IOException, so its contents may be partial.
        return file;
    }

    /**
     * 获取 mp3 文件的时长
     *
     * @param audioPath 音频文件路径
     * @return 时长（毫秒），失败时返回0
     */
    public static long getDuration(String audioPath) {
        // Returns 0 for a missing file or any path that does not end with the MP3 extension. The
        // endsWith comparison is case-sensitive.
        if (!FileUtils.isFileExists(audioPath)) {
            return 0;
        }
        if (!audioPath.endsWith(RecordConfig.RecordFormat.MP3.getExtension())) {
            return 0;
        }
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(audioPath);
            // Track 0 is taken to be the audio track.
            MediaFormat mediaFormat = extractor.getTrackFormat(0);
            // KEY_DURATION is in microseconds. For example, 3,500,000 µs divided by 1000 gives
            // 3500 ms.
            return mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
        } catch (IOException e) {
            Logger.e(e.getMessage());
        } finally {
            // The extractor is released on every path, including the IOException path that falls
            // through to return 0.
            if (extractor != null) extractor.release();
        }
        return 0;
    }

}
