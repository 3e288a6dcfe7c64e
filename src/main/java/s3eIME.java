import android.content.Context;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cytelor.ixvitia.LoaderAPI;
import com.cytelor.ixvitia.LoaderActivity;

import java.io.UnsupportedEncodingException;

public class s3eIME implements View.OnKeyListener {

    /**
     * Internal view object to keep the IME Happy
     */
    private class s3eDummyView extends EditText {

        // A dummy canvas for use with onDraw()
        private Canvas dummy = new Canvas();

        public s3eDummyView() {
            super(LoaderActivity.m_Activity);

            LoaderAPI.trace("Created s3eDummyView");
            setFocusable(true);
            setWillNotDraw(true);
            setRawInputType(InputType.TYPE_NULL);
            setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
            LoaderAPI.trace("onKeyPreIme = " + keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (s3eIME.this.m_Editing) {
                        keyboardDismissed();
                    }
                    break;
            }
            // Returns false so the back key still goes on to normal handling after the dismissal
            // notice.
            return false;
        }

        @Override
        protected void onTextChanged (CharSequence text, int start, int lenBefore, int lenAfter) {
            LoaderAPI.trace("COMMITED TEXT: " + getText().toString());
            if (s3eIME.this.m_Editing) {
                bufferChanged();
            }
        }

        @Override
        protected void onDraw (Canvas canvas) {
            LoaderAPI.trace("calling onDraw with dummy");
            // Drawing goes to a private canvas, so nothing appears on screen.
            super.onDraw(dummy);
        }

        @Override
        protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
        {
            // Always measures 400x400 regardless of the layout's constraints.
            setMeasuredDimension(400, 400);
        }
    }

    /**
     * View controller for the dummy editbox
     */
    private s3eDummyView m_View = new s3eDummyView();

    /**
     * Native method to notify that the keyboard has been dismissed
     */
    public native void keyboardDismissed();

    /**
     * Native method to notify that the text has been commited
     */
    public native void bufferChanged();

    /**
     * Is the user editing
     */
    private boolean m_Editing;

    /**
     * When we want to bypass the IME and simulate keys directly, set this
     * as well as adding the highest edit view.
     */
    private boolean m_Bypass;

    private boolean m_Pausing;

    public s3eIME() {
        // Sets the view so that it is not shown, but still has focus (or can get it).
        // Negative side margins push it off screen.
        RelativeLayout layout = new RelativeLayout(LoaderActivity.m_Activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(-500, 0, -500, 0);
        layout.addView(m_View, lp);
        LoaderAPI.trace("Added view to view hierarchy");
        LoaderActivity.m_Activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        m_Bypass = false;
    }

    public int s3eIMEGetInt(int property) {
        switch (property) {

            case s3eIME.CURSOR_POS:
                return m_View.getSelectionStart();

            case s3eIME.BUFFER_LEN: {
                try {
                    String buffer = s3eIMEGetBuffer();
                    // BUFFER_LEN is a UTF-8 byte count, unlike cursor positions, which count
                    // chars. For example, "é" is 1 char and 2 bytes. An encoding failure falls
                    // through to -1.
                    return buffer.getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                    break;
                }
            }

            case s3eIME.SELECTION_END:
                return m_View.getSelectionEnd();

            case s3eIME.BYPASS_IME:
                return (m_Bypass) ? 1 : 0;

            case s3eIME.SESSION_ACTIVE:
                return (m_Editing) ? 1 : 0;
        }

        // -1 for an unknown property or a failed length.
        return -1;
    }

    public int s3eIMESetInt(int property, int value) {
        // Check for sign - There is never a case in which negative values are valid
        if (value < 0)
            return 1; // E_INVALID_ARGUMENT

        switch (property) {

            case s3eIME.CURSOR_POS: {
                // The bound is the char length, not the byte length from BUFFER_LEN. For example,
                // "héllo" has 5 chars and 6 bytes, so 6 is rejected here.
                int bufferLen = s3eIMEGetBuffer().length();
                LoaderAPI.trace("Setting cursor position to " + value + " (buffer len " + bufferLen + ")");
                if (value > bufferLen) {
                    return 2; // E_SIZE_EXCEEDED
                }

                // Any pending composition is dropped before the selection moves.
                m_View.clearComposingText();
                m_View.setSelection(value);
                break;
            }

            case s3eIME.BYPASS_IME:
                m_Bypass = (value != 0);
                break;

            case s3eIME.SELECTION_END: {
                int bufferLen = s3eIMEGetBuffer().length();
                if (value > bufferLen) {
                    return 4; // E_EXTEND_SIZE_EXCEEDED
                }

                m_View.clearComposingText();
                // Keeps the selection start and moves only its end.
                m_View.extendSelection(value);
                break;
            }

            default:
                return 3; // E_NO_SUCH_PROPERTY
        }

        return 0; // S3E_RESULT_SUCCESS
    }

    public String s3eIMEGetBuffer() {
        return m_View.getText().toString();
    }

    public boolean s3eIMESetBuffer(String buffer) {
        // During a session this fires onTextChanged, so bufferChanged reaches the native side.
        m_View.setText(buffer);
        // Leaves the cursor after the last char.
        m_View.setSelection(buffer.length());
        return true;
    }

    /**
     * KeyListener method to call a native method that catches each keydown event
     */
    public native boolean onKeyEventNative(int keyPressed, int downOrUp);

    @Override
    public boolean onKey (View v, int code, KeyEvent event) {
        LoaderAPI.trace("onKey = " + code);

        switch (event.getAction()) {

            case KeyEvent.ACTION_DOWN:
                // If this is in bypass mode, then send event directly as normal
                // Otherwise ignore backspaces (handle with the view), but let it
                // get seen by view because that is how the key would normally be
                // used.
                if (m_Bypass) {
                    // In bypass mode keys go to the main loader view instead of the hidden edit
                    // box.
                    LoaderActivity.m_Activity.m_View.onKeyDown(code, event);
                } else if (code != KeyEvent.KEYCODE_DEL) {
                    m_View.onKeyDown(code, event);
                }

                // Call native layer notification
                if (m_Editing) onKeyEventNative(code, 1); // 1 = Down
                break;

            case KeyEvent.ACTION_UP:
                // If this is in bypass mode, then send event directly as normal
                // Otherwise ignore backspaces (handle with the view), but let it
                // get seen by view because that is how the key would normally be
                // used.
                if (m_Bypass) {
                    LoaderActivity.m_Activity.m_View.onKeyUp(code, event);
                } else if (code != KeyEvent.KEYCODE_DEL) {
                    m_View.onKeyUp(code, event);
                }

                // Call native layer notification
                if (m_Editing) onKeyEventNative(code, 0); // 0 = Up
                break;

        }

        // A key already handed to a view is used up; DEL goes on to the edit box, which deletes.
        return m_Bypass || code != KeyEvent.KEYCODE_DEL;
    }

    /**
     * Starts a new IME Session
     *
     * @return 0 on success, or 1 if already editing
     */
    public int s3eIMEStartSession() {
        LoaderAPI.trace("Starting IME Session");
        // The m_Editing guard keeps pushKeyListener and popKeyListener paired one to one.
        if (!m_Editing) {
            LoaderAPI.pushKeyListener(this);

            LoaderAPI.trace("Setting up view");
            m_Editing = true;
            m_View.requestFocus();
            InputMethodManager imm = (InputMethodManager) LoaderActivity.m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(m_View, InputMethodManager.SHOW_FORCED);

            return 0; // S3E_RESULT_SUCCESS
        }

        return 1; // S3E_RESULT_ERROR
    }

    /**
     * Ends the current IME Session
     *
     * @return 0
     */
    public int s3eIMEEndSession() {
        if (m_Editing) {
            // Cleared first so later text changes and back presses no longer notify the native
            // side.
            m_Editing = false;

            LoaderAPI.popKeyListener();

            LoaderAPI.trace("Ending IME Session");
            InputMethodManager imm = (InputMethodManager) LoaderActivity.m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_View.getWindowToken(), 0);
        }

        // Returns 0 even when no session was active.
        return 0;
    }

    /* PROPERTY ENUM
     * 0 - CURSOR POS
     * 1 - BUFFER LEN
     * 2 - SELECT END
     */
    public static final int CURSOR_POS = 0;
    /**
     * These values must match the native property enum, including 3 and 4, which the list above
     * leaves out.
     */
    public static final int BUFFER_LEN = 1;
    public static final int SELECTION_END = 2;
    public static final int BYPASS_IME = 3;
    public static final int SESSION_ACTIVE = 4;
}
