/*
 * Checks the audio recorder wrapper's permission query, its initialize, start, read, stop and
 * release cycle, and its handling of a recorder that fails to initialize. Reads come from a
 * ShadowAudioRecord source that writes one known sample at the start of each buffer and reports
 * the whole buffer as read. That lets the tests check both the returned count and the first value.
 * Initializing twice without a release in between throws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioRecord;
import android.os.Parcel;

import com.alrero.s3eactivity_extention.LLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class s3eAudioRecorder_WrapperTest {

    @Test
    public void checksTheRecordPermission() {
        Robolectric.buildActivity(LLActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        s3eAudioRecorder_Wrapper recorder = new s3eAudioRecorder_Wrapper();
        // The answer follows the application's current RECORD_AUDIO grant each time it is asked.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(recorder.s3eAudioRecorderIsPermissionGranted());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(recorder.s3eAudioRecorderIsPermissionGranted());
    }

    @Test
    public void recordsPcm16AndPcm8AndInitializesAgainAfterRelease() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                data[offset] = 7;
                return size;
            }
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                data[offset] = 300;
                return size;
            }
        });
        s3eAudioRecorder_Wrapper recorder = new s3eAudioRecorder_Wrapper();
        // Taken from the platform for 16000 Hz, so the buffer size below is one the recorder
        // accepts.
        int minBuffer = recorder.s3eAudioRecorderGetMinBufferSize(16000, 1);
        assertTrue(minBuffer > 0);

        recorder.s3eAudioRecorderInitialize(2, 16000, 1, minBuffer);
        // A second initialize without release throws instead of replacing the live recorder.
        assertThrows(IllegalStateException.class, () -> recorder.s3eAudioRecorderInitialize(2, 16000, 1, minBuffer));
        assertFalse(recorder.s3eAudioRecorderIsRecording());
        recorder.s3eAudioRecorderStartRecording();
        assertTrue(recorder.s3eAudioRecorderIsRecording());
        short[] pcm16 = new short[64];
        // Returns the count the source reported, 64, with 300 at the start of the buffer.
        assertEquals(64, recorder.s3eAudioRecorderReadPCM16(pcm16));
        assertEquals(300, pcm16[0]);
        recorder.s3eAudioRecorderStop();
        assertFalse(recorder.s3eAudioRecorderIsRecording());
        recorder.s3eAudioRecorderRelease();

        // After release the wrapper initializes again, this time followed by 8-bit reads.
        recorder.s3eAudioRecorderInitialize(0, 8000, 0, 1024);
        recorder.s3eAudioRecorderStartRecording();
        byte[] pcm8 = new byte[32];
        assertEquals(32, recorder.s3eAudioRecorderReadPCM8(pcm8));
        assertEquals(7, pcm8[0]);
        recorder.s3eAudioRecorderRelease();
        // Release also ends recording.
        assertFalse(recorder.s3eAudioRecorderIsRecording());
    }

    /**
     * Makes the native setup fail, so the wrapper's AudioRecord never initializes.
     */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
                int audioFormat, int bufferSize, int[] session, Parcel source, long nativeRecord, int history, int flags) {
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void releasesARecorderThatFailedToInitialize() {
        s3eAudioRecorder_Wrapper recorder = new s3eAudioRecorder_Wrapper();
        recorder.s3eAudioRecorderInitialize(2, 16000, 1, 1024);
        recorder.s3eAudioRecorderRelease();
        recorder.s3eAudioRecorderInitialize(2, 16000, 1, 1024);
    }
}
