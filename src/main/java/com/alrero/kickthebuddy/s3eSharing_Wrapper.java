/*
 * Shares a message and link through the system chooser and reports the outcome to native code.
 * ll_Sharing_share hands the work to the singleton, whose constructor registered a lifecycle
 * listener on LLActivity.selfInstance. share starts the chooser under request code 5200 and
 * signals onOpenCallback at once. When the chooser returns, the listener's onActivityResult turns
 * the result into onDismissCallback or onShareCallback. LLActivity.selfInstance must already be
 * set when the singleton is first reached, because the constructor registers on it.
 */
package com.alrero.kickthebuddy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alrero.s3eactivity_extention.LLActivity;
import com.alrero.s3eactivity_extention.util.LLInterfaces;

public class s3eSharing_Wrapper {

    private static final String TAG="s3eSharing";
    private static final boolean TEST=false;
    private static Object _activity;
    private static s3eSharing_Wrapper instanceTest;

    private static s3eSharing_Wrapper getInstance(){
        return Singleton.getInstance();
    }




    /**
     * Each instance built registers its own listener, so the activity must exist before
     * construction.
     */
    public s3eSharing_Wrapper() {
        LLActivity.selfInstance.AddHandler(_activityListener);
        Log.d(TAG, "Sharing manager created");
    }

    /**
     * The JVM initializes this holder, and so builds the one instance, only on the first
     * getInstance call, and class initialization is thread-safe.
     */
    private static class Singleton {
        private static final s3eSharing_Wrapper instance = new s3eSharing_Wrapper();
        private static s3eSharing_Wrapper getInstance() {
            return instance;
        }

    }

    private native void onShareCallback();
    private native void onOpenCallback();
    private native void onDismissCallback();



    private void share(Activity activity, String text, String link)
    {
        Log.d(TAG, "Initialize");

      // The link goes on its own line, so "Hi" and "L" become "Hi", a line separator, then "L".
      text=text+System.lineSeparator()+link;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        // The request code 5200 must match the check in onActivityResult, which is the only way
        // the result is tied back to this share.
        getCurrentActivity().startActivityForResult(Intent.createChooser(share,"Share via"), 5200);
        // This fires as soon as the chooser is requested, before the user picks a target or
        // cancels.
        onOpenCallback();
    }

    private Activity getCurrentActivity(){
        return LLActivity.selfInstance;
    }


    /**
     * Whichever instance receives the call, the singleton does the share, so the result reaches
     * the listener that the singleton registered.
     */
    public void ll_Sharing_share(String text, String link) {


        getInstance().share(LLActivity.selfInstance,text,link);

    }

    public void ll_Sharing_shareTest(Activity activity, String text, String link) {

    }





    /**
     * Only onActivityResult and onPause do anything; the other lifecycle hooks are empty.
     */
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {
            Log.d(TAG, "Sharing pause");
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if(requestCode == 5200)
            {
                // Any result code other than RESULT_CANCELED and RESULT_OK reports nothing.
                if(resultCode == Activity.RESULT_CANCELED)
                {
                    onDismissCallback();

                }
                else if(resultCode == Activity.RESULT_OK)
                {
                    onShareCallback();
                }
            }
            // Handled here, so another wrapper's listener does not report the same result again.
            return requestCode == 5200;
        }
    };
}
