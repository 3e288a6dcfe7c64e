// Stand-in for the game engine's loader API, which is the engine itself and cannot be had here.
// Only what the project's code calls: the current activity, tracing, and the key listener stack.
package com.cytelor.ixvitia;

import android.util.Log;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;

public class LoaderAPI {
    static final Deque<View.OnKeyListener> keyListeners = new ArrayDeque<View.OnKeyListener>();

    public static LoaderActivity getActivity() {
        return LoaderActivity.m_Activity;
    }

    public static void trace(String message) {
        Log.d("LoaderAPI", message);
    }

    public static void pushKeyListener(View.OnKeyListener listener) {
        keyListeners.push(listener);
    }

    public static void popKeyListener() {
        keyListeners.poll();
    }
}
