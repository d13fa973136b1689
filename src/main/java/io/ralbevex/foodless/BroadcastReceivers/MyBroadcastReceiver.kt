package io.ralbevex.foodless.BroadcastReceivers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar
import java.util.Random

class MyBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Schedule alarm to trigger daily at 8 AM.
        val r = Random()
        // The cast throws if context is null.
        val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Create a new Calendar object and set it to 8 AM.
        val calendar = Calendar.getInstance().apply {
            // If the current time is after 8 AM, set the start time to the next day.
            if (get(Calendar.HOUR_OF_DAY) >= 8) {
                // At or after 8:00 the first trigger moves to tomorrow, so the alarm never starts
                // in the past.
                add(Calendar.DAY_OF_MONTH, 1)
            }

            set(Calendar.HOUR_OF_DAY, 8)
            set(Calendar.MINUTE, r.nextInt(10))
            set(Calendar.SECOND, r.nextInt(59))
        }

        // The fixed request code 123 and FLAG_UPDATE_CURRENT make each call reuse one
        // PendingIntent, so scheduling again replaces the alarm rather than adding another.
        val pendingIntent =
            PendingIntent.getBroadcast(context, 123,
                    Intent(context, NotificationReceiver::class.java),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)

        // Set the alarm to trigger daily at 8 AM.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY, pendingIntent)
    }
}
