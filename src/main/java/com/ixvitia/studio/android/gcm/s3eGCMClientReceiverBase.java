package com.ixvitia.studio.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Base of the notification receivers: keeps the receiving Context and reads the app's details. */
public class s3eGCMClientReceiverBase extends BroadcastReceiver {
    protected Context m_Context;

    @Override
    public void onReceive(Context context, Intent intent) {
        m_Context = context;
    }

    /** The app's icon resource id. */
    protected int getIconId() {
        return m_Context.getApplicationInfo().icon;
    }

    /** The app's label. */
    protected String getGameTitle() {
        return m_Context.getPackageManager().getApplicationLabel(m_Context.getApplicationInfo()).toString();
    }
}
