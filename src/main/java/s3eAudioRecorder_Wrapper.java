/*
 * Wraps a single Android AudioRecord for native code, mapping the s3e source and format codes onto
 * Android constants and creating a mono recorder. The recorder lives in activeRecord, so calls
 * follow an order: Initialize, then StartRecording and the Read methods, then Release, which frees
 * the field for the next Initialize. Start, Stop and the Read methods use the field without a null
 * check, so each needs a prior Initialize.
 */
import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

import com.alrero.s3eactivity_extention.LLActivity;

class s3eAudioRecorder_Wrapper {

    private static String LOG_TAG = "s3eAudioRecorder_Wrapper";

    /**
     * Source codes sent by the native side; any other value maps to the Android default source.
     */
    private static final int S3E_AUDIORECORDER_SOURCE_CAMCORDER = 0;
    private static final int S3E_AUDIORECORDER_SOURCE_DEFAULT = 1;
    private static final int S3E_AUDIORECORDER_SOURCE_MIC = 2;
    
    /**
     * Format codes sent by the native side; any other value maps to AudioFormat.ENCODING_INVALID.
     */
    private static final int S3E_AUDIORECORDER_FORMAT_PCM8 = 0;
    private static final int S3E_AUDIORECORDER_FORMAT_PCM16 = 1;

    /**
     * The one recorder; null before Initialize and after Release.
     */
    private AudioRecord activeRecord;

    public void s3eAudioRecorderInitialize(int audioSource, int sampleRateHz, int audioFormat, int bufferSize) {
        // Can have only one recorder at a time.
        if (activeRecord != null) {
            throw new IllegalStateException("Can't initialize audio recorder while already having active one.");
        }

        // Making audio source.
        int androidAudioSource = MediaRecorder.AudioSource.DEFAULT;
        switch (audioSource) {
            case S3E_AUDIORECORDER_SOURCE_CAMCORDER:
                androidAudioSource = MediaRecorder.AudioSource.CAMCORDER;
                break;

            case S3E_AUDIORECORDER_SOURCE_MIC:
                androidAudioSource = MediaRecorder.AudioSource.MIC;
                break;

            case S3E_AUDIORECORDER_SOURCE_DEFAULT:
            default:
                androidAudioSource = MediaRecorder.AudioSource.DEFAULT;
        }

        // Making audio format
        int androidAudioFormat = AudioFormat.ENCODING_INVALID;
        switch (audioFormat) {
            case S3E_AUDIORECORDER_FORMAT_PCM8:
                androidAudioFormat = AudioFormat.ENCODING_PCM_8BIT;
                break;

            case S3E_AUDIORECORDER_FORMAT_PCM16:
                androidAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;

            default:
                break;
        }

        // Recording is always single-channel; bufferSize is in bytes and passed through unchanged,
        // so it needs to be at least what s3eAudioRecorderGetMinBufferSize reports for the same
        // rate and format.
        activeRecord = new AudioRecord(
                androidAudioSource,
                sampleRateHz,
                AudioFormat.CHANNEL_IN_MONO,
                androidAudioFormat,
                bufferSize);
    }


    public int s3eAudioRecorderGetMinBufferSize(int sampleRateInHz, int audioFormat) {
        // Making audio format
        int androidAudioFormat = AudioFormat.ENCODING_INVALID;
        switch (audioFormat) {
            case S3E_AUDIORECORDER_FORMAT_PCM8:
                androidAudioFormat = AudioFormat.ENCODING_PCM_8BIT;
                break;

            case S3E_AUDIORECORDER_FORMAT_PCM16:
                androidAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;

            default:
                break;
        }

        // Returns the byte count AudioRecord needs for a mono stream, or AudioRecord's negative
        // error code when the rate or format, including an unknown format code, is unsupported.
        return AudioRecord.getMinBufferSize(
                sampleRateInHz,
                AudioFormat.CHANNEL_IN_MONO,
                androidAudioFormat);
    }

    public void s3eAudioRecorderRelease() {
        if (activeRecord != null) {
            // Stop comes before release, for a recorder that initialized. Clearing the field is
            // what allows a later Initialize call.
            if (activeRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                activeRecord.stop();
            }
            activeRecord.release();
            activeRecord = null;
        }
    }

    public void s3eAudioRecorderStartRecording() {
        activeRecord.startRecording();
    }

    public void s3eAudioRecorderStop() {
        activeRecord.stop();
    }

    public boolean s3eAudioRecorderIsRecording() {
        // False when no recorder exists, so this query also works before Initialize and after
        // Release.
        return (activeRecord != null && activeRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
    }

    public int s3eAudioRecorderReadPCM8(byte[] audioData) {
        // Reads up to the whole array; returns the number of bytes read or a negative AudioRecord
        // error code.
        return activeRecord.read(audioData, 0, audioData.length);
    }

    public int s3eAudioRecorderReadPCM16(short[] audioData) {
        // Same as the 8-bit read, counting 16-bit samples instead of bytes.
        return activeRecord.read(audioData, 0, audioData.length);
    }

    /**
     *
     * @return true if permission granted, false otherwise
     */
    public boolean s3eAudioRecorderIsPermissionGranted() {
        // Checks the audio recording permission before a recorder is used.
        int permission = ContextCompat.checkSelfPermission(LLActivity.selfInstance, Manifest.permission.RECORD_AUDIO);
        // Uses the LLActivity instance as the context; true only for PERMISSION_GRANTED.
        return permission == PackageManager.PERMISSION_GRANTED;
    }
}
