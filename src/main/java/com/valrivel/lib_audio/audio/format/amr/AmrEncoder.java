/*
 * Converts raw PCM audio into an AMR file. The path overload opens the PCM file and hands the
 * stream to the stream overload. That overload writes the six-byte "#!AMR\n" header, then copies
 * whatever AmrInputStream returns in 4096-byte chunks. IO exceptions are caught and printed, not
 * propagated.
 */
package com.valrivel.lib_audio.audio.format.amr;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmrEncoder {

    /**
     * @param pcmFileAbsolutePath 传入文件的绝对路径
     * @param amrFileAbsolutePath 待生成的amr文件的绝对路径
     */
    public static void pcm2Amr(String pcmFileAbsolutePath, String amrFileAbsolutePath) {
        try {
            FileInputStream fileInputStream = new FileInputStream(pcmFileAbsolutePath);
            pcm2Amr(fileInputStream, amrFileAbsolutePath);
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param fileInputStream     传入文件的输入流
     * @param amrFileAbsolutePath 待生成的amr文件的绝对路径
     */
    public static void pcm2Amr(InputStream fileInputStream, String amrFileAbsolutePath) {
        try {
            // AmrInputStream wraps the PCM source, and its read results are the bytes written to
            // the output file.
            AmrInputStream amrInputSteam = new AmrInputStream(fileInputStream);
            OutputStream outputStream = new FileOutputStream(amrFileAbsolutePath);
            byte[] buffer = new byte[4096];
            int len = 0;
            // These six bytes must come before the frames. The merge utilities strip exactly this
            // many bytes from every file after the first.
            outputStream.write('#');
            outputStream.write('!');
            outputStream.write('A');
            outputStream.write('M');
            outputStream.write('R');
            outputStream.write('\n');
            // The loop stops on a read result of 0 as well as -1.
            while ((len = amrInputSteam.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            amrInputSteam.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
