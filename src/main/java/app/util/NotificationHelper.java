/*
 * Builds status-bar notifications on the silent upload channel. A create method pairs a fresh id
 * with a builder that is not yet posted, and showPreparedNotification builds and posts it.
 * updateProgress changes that same builder's bar and posts it again under the same id, so the
 * shown entry is replaced rather than added to. cancelNotification removes it by id. Ids come from
 * one atomic counter, so each created notification gets its own id even across threads.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.service.SipNotifications;

import java.util.concurrent.atomic.AtomicInteger;

import android.util.Pair;

/**
 * Status-bar notifications for uploads and shares. A notification is handed around as its id with
 * its builder, so callers can change the builder and post it again under the same id.
 */
public class NotificationHelper {

    /** Ids well above the fixed ones used by SipNotifications. */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(10000);

    /**
     * May return null when the service is unavailable; every caller checks.
     */
    private static NotificationManager manager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uploads use the silent upload channel; make it here too in case SipNotifications has not run yet.
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && nm.getNotificationChannel(SipNotifications.CHANNEL_UPLOAD_MUTE_ID) == null) {
            // On Android a channel's sound and importance are fixed once it exists, so these
            // settings only apply when this code creates the channel first.
            NotificationChannel channel = new NotificationChannel(SipNotifications.CHANNEL_UPLOAD_MUTE_ID,
                    context.getString(R.string.notification_upload_mute_channel_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            channel.enableVibration(false);
            nm.createNotificationChannel(channel);
        }
        return nm;
    }

    /** An upload notification with a running progress bar, not yet shown. */
    public static Pair<Integer, NotificationCompat.Builder> createProgressNotification(Context context, int iconRes,
            String title, String text) {
        // Ongoing stops swipe dismissal; only-alert-once keeps each progress repost from sounding
        // again; the chronometer counts up from setWhen.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SipNotifications.CHANNEL_UPLOAD_MUTE_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setUsesChronometer(true)
                .setWhen(System.currentTimeMillis())
                .setProgress(100, 0, false);
        // The counter starts at 10000, so the first id handed out is 10001.
        return new Pair<>(NEXT_ID.incrementAndGet(), builder);
    }

    public static Pair<Integer, NotificationCompat.Builder> createNotification(Context context, int iconRes,
            String title, String text) {
        // Same builder, so plain notifications also carry an ongoing bar at 0%.
        return createProgressNotification(context, iconRes, title, text);
    }

    /** Opens the activity with the extras; the notification id keeps each one's intent apart. */
    public static PendingIntent createPendingIntent(Context context, Class<?> activity, Bundle extras, int notificationId) {
        Intent intent = new Intent(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT swaps in the new extras when an intent with this request code
        // already exists.
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void showPreparedNotification(Context context, Pair<Integer, NotificationCompat.Builder> notification) {
        if (context == null || notification == null) {
            return;
        }
        NotificationManager nm = manager(context);
        if (nm != null) {
            // build() takes a snapshot, so later changes to the builder show only after another
            // post.
            nm.notify(notification.first, notification.second.build());
        }
    }

    public static void showNotification(Context context, Pair<Integer, NotificationCompat.Builder> notification) {
        showPreparedNotification(context, notification);
    }

    public static void updateProgress(Context context, Pair<Integer, NotificationCompat.Builder> notification, int percent) {
        if (notification == null) {
            return;
        }
        // Percent is out of 100, so 45 fills the bar 45%. The entry stays ongoing until it is
        // cancelled.
        notification.second.setProgress(100, percent, false);
        showPreparedNotification(context, notification);
    }

    public static void cancelNotification(Context context, int notificationId) {
        if (context == null) {
            return;
        }
        // Goes to the service directly, since cancelling needs no channel.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }

    /** A one-off notification with a line under the text. */
    public static void showNotificationWithSub(Context context, int iconRes, String title, String text, String subText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SipNotifications.CHANNEL_UPLOAD_MUTE_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(subText)
                .setAutoCancel(true);
        // A fresh id each call, so every call adds a separate entry instead of replacing the last
        // one.
        showPreparedNotification(context, new Pair<>(NEXT_ID.incrementAndGet(), builder));
    }
}
