/*
 * Shows a scheduled local notification when its broadcast arrives. onReceive reads the message
 * text and requestCode from the intent extras. It builds a notification with the base class's icon
 * and game title and a tap action that launches the app. requestCode serves as both the
 * PendingIntent request code and the notification id, so a later alarm with the same code replaces
 * the earlier notification instead of adding another. Any exception, including one from missing
 * extras, is printed and no notification is shown.
 */
package com.ixvitia.studio.android.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

/** BroadcastReceiver object that recieves a local notification */
public class s3eGCMClientLocalReceiver extends s3eGCMClientReceiverBase {
    private static final String LOG_TAG = "s3eGCMClientLocal";

    /** shows the scheduled local notification */
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        // The base receiver handles the broadcast first.
        super.onReceive(context, intent);

        try{				
            String message;
            int requestCode;
            // getExtras returns null when the intent carries no extras, and the resulting
            // NullPointerException lands in the catch below. A missing requestCode reads as 0.
            message = intent.getExtras().getString("alarm_message");
            requestCode = intent.getExtras().getInt("requestCode");

            NotificationCompat.Builder mBuilder;

            // On API 26 and later the builder takes a channel id, which must match the channel
            // created below.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                mBuilder = new NotificationCompat.Builder(context,"com.alrero.kickthebuddy");
            else
                mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setSmallIcon(getIconId())
                    .setContentTitle(getGameTitle())
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    
			// DEFAULT_ALL turns on sound, vibration and lights, and alert-once keeps an update to
			// the same id from alerting again.
			mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
			mBuilder.setOnlyAlertOnce(true);
			
            // With no launcher activity this is null, and the method ends without showing
            // anything.
            Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if(resultIntent!=null) {


                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                requestCode,
                                resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // On API 26 and later a notification is dropped unless its channel exists.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                    mNotificationManager.createNotificationChannel(new NotificationChannel("com.alrero.kickthebuddy", getGameTitle(), NotificationManager.IMPORTANCE_DEFAULT));
                // requestCode as the id allows you to update the notification later on.
                mNotificationManager.notify(requestCode, mBuilder.build());
                
            }
        }catch(Exception e){
            // Failures are only printed; the broadcast still completes normally.
            e.printStackTrace();
        }
    }
}
