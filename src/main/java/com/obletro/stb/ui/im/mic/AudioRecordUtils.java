/*
 * Converts recorded audio files on disk: pcm2wav passes a raw PCM file to Pcm2Wav and logs any
 * failure instead of throwing, while wav2amr streams a WAV file through Android's AmrInputStream
 * encoder into a sibling .amr file. RecordThread calls them in that order.
 */
package com.obletro.stb.ui.im.mic;

import android.media.AmrInputStream;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioRecordUtils {

    private static final String TAG = AudioRecordUtils.class.getSimpleName();

    /**
     * Failures never reach the caller; they show up only in the log or as a missing output file.
     */
    public static void pcm2wav(String pcmFilePath, String wavFilePath)
    {
        Pcm2Wav tool = new Pcm2Wav();
        try {
            tool.convertAudioFiles(pcmFilePath, wavFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"pcm failed to convert into wav File:" + e.getMessage());
        }
    }

    public static void wav2amr(String wavFileName) throws IOException {
        InputStream inStream = null;
        AmrInputStream aStream = null;
        OutputStream out = null;
        try {
            inStream = new FileInputStream(wavFileName);
            aStream = new AmrInputStream(inStream);
            // Every ".wav" in the path becomes ".amr", so /x/a.wav yields /x/a.amr; an existing
            // file is truncated when the output stream opens.
            File file = new File(wavFileName.replace(".wav", ".amr"));
            file.createNewFile();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // AMR 文件头 "#!AMR\n"
            out.write("#".getBytes());
            out.write("!".getBytes());
            out.write("A".getBytes());
            out.write("M".getBytes());
            out.write("R".getBytes());
            out.write("\n".getBytes());
            while ((len = aStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                // Only one input stream is closed here: the encoder when it was created, otherwise
                // the raw file stream.
                if (aStream != null) {
                    aStream.close();
                } else if (inStream != null) {
                    inStream.close();
                }
            }
        }
    }

}
