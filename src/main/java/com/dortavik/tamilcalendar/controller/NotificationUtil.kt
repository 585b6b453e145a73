/*
 * Builds and posts one notification that, when tapped, opens HomeActivity in a new task with fixed
 * extras marking the launch as coming from a notification. The caller chooses the notification id,
 * and posting again with the same id replaces the earlier notification.
 */
package com.dortavik.tamilcalendar.controller

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.support.v7.app.NotificationCompat

import com.bravavo.tv9liveapp.R
import com.bravavo.tv9liveapp.view.activity.HomeActivity

class NotificationUtil(val mContext: Context) {
    private val TAG: String = "NotificationUtil"

    fun callNotification(notificationId: Int, title: String, description: String) {
        val notifyTime = System.currentTimeMillis()
        val notificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val mainIntent = Intent(mContext, HomeActivity::class.java)
        // CLEAR_TASK together with NEW_TASK clears the activity's existing task before starting
        // it, so Back does not return to earlier screens.
        mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mainIntent.putExtra("is_notification", true)
        mainIntent.putExtra("video_id", "live")
        mainIntent.putExtra("video_title", "test name")
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent, whose
        // extras are overwritten with the newest ones.
        val pendingIntent = PendingIntent.getActivity(
            mContext, 0, mainIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The vibration array is read as delay and then duration: wait 1000 ms, then vibrate for
        // 1000 ms.
        val notificationBuilder = NotificationCompat.Builder(mContext)
            .setSmallIcon(R.mipmap.app_icon_tv9_telugu)
            .setContentTitle(title)
            .setContentText(description)
            .setSound(soundUri) //This sets the sound to play
            .setAutoCancel(true) // Removes notification after user clicks it
            .setWhen(notifyTime)
            .setContentIntent(pendingIntent)
            .setVibrate(longArrayOf(1000, 1000))
        val notification = notificationBuilder.build()
        notificationManager.notify(notificationId, notification)
    }
}
