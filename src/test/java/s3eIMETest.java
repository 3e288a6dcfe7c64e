/*
 * Drives s3eIME inside a Robolectric-built LLActivity, with its three native callbacks replaced by
 * a shadow that only records each call as a string in heard. Each test starts from an empty
 * record, a fresh activity and a fresh s3eIME. The tests then check the session, buffer and
 * integer-property return codes, the order of callbacks as keys are typed through the activity,
 * where keys go once bypass is set, and dismissal by the back key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alrero.s3eactivity_extention.LLActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eIMETest.Engine.class)
public class s3eIMETest {
    /**
     * Static because Robolectric creates the Engine shadow instances itself, so the test holds no
     * reference to them; it is cleared before each test so only that test's calls are seen.
     */
    static final List<String> heard = new ArrayList<String>();

    @Implements(s3eIME.class)
    public static class Engine {
        @Implementation
        protected boolean onKeyEventNative(int keyPressed, int downOrUp) {
            // Records the key code and the second argument; since type sends down before up, the
            // expected lists show 1 for the down event and 0 for the up.
            heard.add("key" + keyPressed + "/" + downOrUp);
            return false;
        }

        @Implementation
        protected void bufferChanged() {
            heard.add("buffer");
        }

        @Implementation
        protected void keyboardDismissed() {
            heard.add("dismissed");
        }
    }

    private LLActivity activity;
    private s3eIME ime;

    @Before
    public void start() {
        heard.clear();
        activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        ime = new s3eIME();
    }

    @Test
    public void sessionShowsTheKeyboardOnce() {
        // A second start while a session is open is expected to return 1 rather than 0.
        assertEquals(0, ime.s3eIMEStartSession());
        assertEquals(1, ime.s3eIMEStartSession());
        assertEquals(1, ime.s3eIMEGetInt(s3eIME.SESSION_ACTIVE));
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(0, ime.s3eIMEEndSession());
        assertEquals(0, ime.s3eIMEGetInt(s3eIME.SESSION_ACTIVE));
    }

    @Test
    public void bufferCursorAndSelection() {
        // The string has five characters but six UTF-8 bytes, so the expected 6 matches its byte
        // count, while the cursor's 5, resting at the end, matches its character count.
        ime.s3eIMESetBuffer("héllo");
        assertEquals("héllo", ime.s3eIMEGetBuffer());
        assertEquals(6, ime.s3eIMEGetInt(s3eIME.BUFFER_LEN));
        assertEquals(5, ime.s3eIMEGetInt(s3eIME.CURSOR_POS));
        assertEquals(0, ime.s3eIMESetInt(s3eIME.CURSOR_POS, 1));
        assertEquals(0, ime.s3eIMESetInt(s3eIME.SELECTION_END, 4));
        assertEquals(1, ime.s3eIMEGetInt(s3eIME.CURSOR_POS));
        assertEquals(4, ime.s3eIMEGetInt(s3eIME.SELECTION_END));
        // Bad positions get distinct nonzero codes: a cursor of -1 gives 1, a cursor of 6 gives 2,
        // and a selection end of 6 gives 4.
        assertEquals(1, ime.s3eIMESetInt(s3eIME.CURSOR_POS, -1));
        assertEquals(2, ime.s3eIMESetInt(s3eIME.CURSOR_POS, 6));
        assertEquals(4, ime.s3eIMESetInt(s3eIME.SELECTION_END, 6));
        // An unknown property id, here 9, gives 3 when set and -1 when read.
        assertEquals(3, ime.s3eIMESetInt(9, 0));
        assertEquals(-1, ime.s3eIMEGetInt(9));
    }

    @Test
    public void keysReachTheEditBoxOrInBypassTheLoaderView() {
        ime.s3eIMEStartSession();
        // Runs the tasks the session start posted to the main looper, so they take effect before
        // any key is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(KeyEvent.KEYCODE_H);
        type(KeyEvent.KEYCODE_I);
        assertEquals("hi", ime.s3eIMEGetBuffer());
        // Each key is expected to report a buffer change first, then the native down and up calls;
        // KEYCODE_H is 36 and KEYCODE_I is 37.
        assertEquals(List.of("buffer", "key36/1", "key36/0", "buffer", "key37/1", "key37/0"), heard);
        type(KeyEvent.KEYCODE_DEL);
        assertEquals("h", ime.s3eIMEGetBuffer());

        final List<Integer> loaderKeys = new ArrayList<Integer>();
        // Swaps in a loader view that records each onKeyDown, to see where keys go once BYPASS_IME
        // is set; it gets only the down event, so Z is listed once.
        activity.m_View = new View(activity) {
            @Override
            public boolean onKeyDown(int code, KeyEvent event) {
                return loaderKeys.add(code);
            }
        };
        assertEquals(0, ime.s3eIMESetInt(s3eIME.BYPASS_IME, 1));
        assertEquals(1, ime.s3eIMEGetInt(s3eIME.BYPASS_IME));
        heard.clear();
        // With bypass set, the buffer stays "h" and no buffer change is heard, though the native
        // side still gets Z (54) down and up.
        type(KeyEvent.KEYCODE_Z);
        assertEquals("h", ime.s3eIMEGetBuffer());
        assertEquals(List.of("key54/1", "key54/0"), heard);
        assertEquals(List.of(KeyEvent.KEYCODE_Z), loaderKeys);
    }

    @Test
    public void backDuringASessionDismissesTheKeyboard() {
        // Relies on the layout: the edit box is the first child of the content frame's second
        // child.
        EditText box = (EditText) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back before any session must not reach keyboardDismissed; after a start, the same event
        // reports one dismissal.
        box.onKeyPreIme(KeyEvent.KEYCODE_BACK, back);
        assertTrue(heard.isEmpty());
        ime.s3eIMEStartSession();
        box.onKeyPreIme(KeyEvent.KEYCODE_BACK, back);
        assertEquals(List.of("dismissed"), heard);
    }

    /**
     * Sends a down and then an up event through the activity's dispatchKeyEvent, the order the
     * expected down-then-up callback pairs rely on.
     */
    private void type(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
