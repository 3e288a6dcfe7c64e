/*
 * Feeds the local-notification receiver intents the way an alarm would and inspects the
 * notifications it posts through the shadowed NotificationManager. Each intent with a message and
 * request code posts one notification whose id is that code. An intent with neither extra posts
 * nothing.
 */
package com.ixvitia.studio.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alrero.s3eactivity_extention.LLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class s3eGCMClientLocalReceiverTest {

    @Test
    public void postsOneNotificationPerRequestCode() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        s3eGCMClientLocalReceiver receiver = new s3eGCMClientLocalReceiver();

        receiver.onReceive(context, new Intent().putExtra("alarm_message", "Come back").putExtra("requestCode", 3));
        receiver.onReceive(context, new Intent().putExtra("alarm_message", "Daily gift").putExtra("requestCode", 4));
        // No message or request code, so no notification is posted, which keeps the count at two.
        receiver.onReceive(context, new Intent());

        assertEquals(2, notifications.size());
        Notification first = notifications.getNotification(3);
        // Each notification uses the title "Game", the application's icon, and a channel also
        // named "Game" at default importance.
        assertEquals("Game", shadowOf(first).getContentTitle());
        assertEquals("Come back", shadowOf(first).getContentText());
        assertEquals(context.getApplicationInfo().icon, first.getSmallIcon().getResId());
        // Guards against both icons being 0, which would make the previous comparison pass
        // trivially.
        assertTrue(context.getApplicationInfo().icon != 0);
        NotificationChannel channel = manager.getNotificationChannel(first.getChannelId());
        assertEquals("Game", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertEquals("Daily gift", shadowOf(notifications.getNotification(4)).getContentText());
        // Tapping the notification opens LLActivity.
        Intent opened = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(LLActivity.class.getName(), opened.getComponent().getClassName());
    }
}
