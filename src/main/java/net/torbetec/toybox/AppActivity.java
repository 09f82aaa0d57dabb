/*
 * Launcher activity that, on Android 8.0 (API 26) and later, registers the notification channel
 * "argo_channel_2", named after the app, before any notification is posted to it.
 */
package net.torbetec.toybox;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.pelrinex.R;

/**
 * The game's activity: Android launches it, and a tapped notification brings it to the front.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 8.0以上ではLocalNotificationRepeatReceiverが通知するチャネルを作成する
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Running this on every launch is harmless: creating a channel whose id already exists
            // keeps it and at most updates its name.
            notificationManager.createNotificationChannel(new NotificationChannel("argo_channel_2",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
