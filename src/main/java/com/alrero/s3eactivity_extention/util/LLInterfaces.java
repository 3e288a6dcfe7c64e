package com.alrero.s3eactivity_extention.util;

import android.content.Intent;

public class LLInterfaces {

    /**
     * Receives the activity's lifecycle events and results from LLActivity.
     */
    public interface ILLActivityListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
        void onPause();
        void onResume();
        void onStop();
        void onDestroy();
    }
}
