/*
 * Posts a local notification when its alarm broadcast arrives, and schedules the next one for
 * repeating notifications. The schedule travels in Intent extras that getPendingIntent writes and
 * onReceive reads back. When interval is positive, onReceive shows the notification, cancel
 * removes the alarm that fired, and showRepeat arms a new exact alarm one interval later, so each
 * delivery sets up the one after it.
 */
package net.torbetec.toybox;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.pelrinex.R;

/**
 * ローカル通知機能のブロードキャストレシーバ。<br />
 * BROADCASTから呼び出されることを想定
 */
public class LocalNotificationRepeatReceiver extends BroadcastReceiver {
    /**
     * The system creates the receiver through this public no-argument constructor, so it must
     * stay.
     */
    public LocalNotificationRepeatReceiver() {

    }

    // 繰り返し通知の通知処理をキャンセルする
    private static void cancel(int requestCode, Context context) {
        // Extras are ignored when PendingIntents are matched, so null and zero values still find
        // the alarm registered under the same requestCode.
        PendingIntent pend = getPendingIntent(null, null, 0, 0, requestCode, context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pend);
        // The PendingIntent is cancelled along with the alarm, so a later getBroadcast builds a
        // fresh one instead of reusing it.
        pend.cancel();
    }

    /**
     * requestCode serves as both the notification_id extra and the PendingIntent request code, and
     * FLAG_UPDATE_CURRENT overwrites the extras of a match, so each id has one alarm slot.
     */
    private static PendingIntent getPendingIntent(String message, String soundName, long triggerAt, long interval, int requestCode, Context context) {
        Intent intent = new Intent(context.getApplicationContext(), LocalNotificationRepeatReceiver.class);

        intent.putExtra("notification_id", requestCode);
        intent.putExtra("message", message);
        intent.putExtra("soundName", soundName);
        intent.putExtra("alarmTime", triggerAt);
        intent.putExtra("interval", interval);

        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // 繰り返し通知の通知処理をセットする
    private static void showRepeat(String message, String soundName, long triggerAt, long interval, int requestCode, Context context) {

        // The next time counts from the scheduled time rather than from now, so late deliveries
        // don't drift: alarmTime 1,000,000 with interval 60,000 gives 1,060,000, which is carried
        // forward to 1,120,000.
        long triggerAtForRepeat = triggerAt + interval;
        PendingIntent broadcast = getPendingIntent(message, soundName, triggerAtForRepeat, interval, requestCode, context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtForRepeat, broadcast);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int notification_id = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        String soundName = intent.getStringExtra("soundName");
        long alarmTime = intent.getLongExtra("alarmTime", 0);
        long interval = intent.getLongExtra("interval", 0);

        // A broadcast whose alarmTime extra is missing (default 0) or not positive shows nothing
        // and schedules nothing.
        if(alarmTime>0){

            Intent activityIntent = new Intent(context, AppActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 0 is shared by every notification, and the intent brings an existing
            // AppActivity to the front.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Resources res = context.getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon);
            Notification.Builder builder;
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            builder = new Notification.Builder(context);
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(message);
            builder.setSmallIcon(R.drawable.pw_notification);//こっちが表示される
            builder.setLargeIcon(bmp);
            builder.setTicker(message);
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);

            // An empty sound name falls back to the system defaults; otherwise soundName names a
            // raw resource.
            if(soundName.equals("")){
                // DEFAULT_ALL requests all default sound, vibration and lights.
                builder.setDefaults(Notification.DEFAULT_ALL);
            }
            else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

                    // On O and later the sound plays directly as a Ringtone instead of being
                    // attached to the builder, and only when notifications are enabled; failures
                    // are printed and the notification still posts.
                    if(notificationManager.areNotificationsEnabled()){
                        try{
                            // raw扱いのものを出す場合
                            int resourceId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
                            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
                            Ringtone ringTone = RingtoneManager.getRingtone(context, soundUri);
                            ringTone.play();
                        }
                        catch (Exception e){
                            // raw扱いでの音の再生に失敗
                            e.printStackTrace();
                        }
                    }
                }
                else{
                    // raw扱いのものを出す場合
                    int resourceId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId));
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
            }
            // 8.0以上用の処理
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder.setChannelId("argo_channel_2"); // 8.0以上ではチャネルIDが必要
            }

            notificationManager.notify(notification_id, builder.build());

            // Cancel must run before showRepeat: both use the same request code, so cancelling
            // afterwards would drop the alarm just set.
            if(interval>0){
                // ブロードキャストしたPendingIntentは一旦キャンセルする
                cancel(notification_id,context);
                // さらに次回分のPendingIntentをセットする
                showRepeat(message,soundName,alarmTime,interval,notification_id,context);
            }
        }
    }
}
