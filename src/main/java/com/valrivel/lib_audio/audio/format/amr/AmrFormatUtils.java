package com.valrivel.lib_audio.audio.format.amr;

import com.valrivel.lib_audio.audio.record.RecordManager;
import com.valrivel.lib_audio.utils.FileUtils;
import com.valrivel.lib_log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AmrFormatUtils {
    /**
     * 合并AMR 文件
     *
     * @param filePathList 待合并的文件路径链表
     * @return 合并后的文件件实体
     */
    public static File mergeAMRFiles(List<String> filePathList) {
        // A null list or a single path gives null; nothing is merged and no file is created.
        if (filePathList == null || filePathList.size() <= 1) {
            return null;
        }
        // 合并后的文件
        String RECORD_DIR = RecordManager.getInstance().getRecordConfig().getRecordDir() + "/";
        String RECORD_FILE = "merge_" + System.currentTimeMillis() + ".amr";
        File file = FileUtils.createFile(RECORD_DIR, RECORD_FILE);
        try {
            boolean copied = true;
            FileOutputStream outputStream = new FileOutputStream(file);
            for (int i = 0; i < filePathList.size(); i++) {
                File fileTemp = new File(filePathList.get(i));
                FileInputStream fileInputStream;
                Logger.debug("list的长度：" + filePathList.size());
                try {
                    fileInputStream = new FileInputStream(fileTemp);
                    // available() is taken as the whole file length, and the buffer is sized to
                    // it.
                    int size = fileInputStream.available();
                    byte[] buffer = new byte[size];
                    // The first file with content is kept whole, including its "#!AMR\n" header.
                    // Later files lose their first 6 bytes so the result has one header. Two
                    // files of 6+320 and 6+160 bytes merge to 6+320+160 = 486 bytes.
                    if (file.length() == 0) {
                        while ((fileInputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, size);
                        }
                    } else {
                        //如果不是第1个文件，则去掉amr文件头再写入
                        while ((fileInputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 6, size - 6);
                        }
                    }
                    outputStream.flush();
                    fileInputStream.close();
                    Logger.e("合成文件长度：" + file.length());
                } catch (Exception e) {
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
        // Returns the merged file even after an IO error, so it may be partial or empty.
        return file;
    }
}
