// Stand-in for the game engine's loader activity, which is the engine itself and cannot be had
// here. Only what the project's code calls: the activity once created, its view, and handing key
// events to the listener on top of LoaderAPI's stack before its own handling.
package com.cytelor.ixvitia;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class LoaderActivity extends Activity {
    public static LoaderActivity m_Activity;

    /** The engine's view; a plain View here. */
    public View m_View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Activity = this;
        m_View = new View(this);
        m_View.setFocusable(true);
        setContentView(m_View);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View.OnKeyListener listener = LoaderAPI.keyListeners.peek();
        if (listener != null && listener.onKey(m_View, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
