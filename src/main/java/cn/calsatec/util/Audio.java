/*
 * Records microphone audio as AMR-NB into FileTool.audio + "temp.amr". Calls go in this order:
 * construct, startRecording, poll getMaxAmplitude, stopRecording, then release or reset. Once the
 * recorder is released it is set to null, and every later call returns without doing anything, so
 * a new Audio is needed to record again.
 */
package cn.calsatec.util;

import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class Audio {
    private MediaRecorder mMediaRecorder;
    private Uri mUri;

    public Audio() {
        // The source, format and encoder are set here, and MediaRecorder needs them before
        // setOutputFile and prepare in startRecording.
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    public void startRecording() {
        File dir = new File(FileTool.audio);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String str = FileTool.audio+"temp.amr";
        mMediaRecorder.setOutputFile(str);
        try {
            mMediaRecorder.prepare();
        } catch (Exception e) {
            // A failed prepare releases the recorder, so this instance cannot record again.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            return;
        }

        mMediaRecorder.start();
    }

    public Uri getUri() {
        return mUri;
    }

    public void stopRecording() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void release() {
        if (mMediaRecorder == null) {
            return;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        Log.d("tag", "release");
    }

    /**
     * Resets and releases on a separate thread, so the caller does not wait.
     */
    public void reset() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMediaRecorder == null) {
                    return;
                }
                mMediaRecorder.reset();
                release();
            }
        }).start();
    }

    public int getMaxAmplitude() {
        if (mMediaRecorder == null) {
            return 0;
        }

        try {
            // Returns the peak level since the previous call. It returns 0 if there is no recorder
            // or if the recorder is in the wrong state.
            return mMediaRecorder.getMaxAmplitude();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
