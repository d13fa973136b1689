/*
 * Builds expiry reminders: for each group the signed-in user belongs to, it reads the group's
 * expiration labels and active products from Firestore, buckets the products by days left and
 * posts one notification per bucket plus a grouped summary. onReceive drives this through two
 * nested asynchronous queries. The product callback calls calculateExpirationForProduct for each
 * product, then showNotification, which sets up the channel, gets each body from
 * getContentExpirationText and ends with showSummary. The id counter and the expirations list are
 * instance state shared by every group's callback, so ids keep rising and the summary grows as
 * groups finish.
 */
package io.ralbevex.foodless.BroadcastReceivers

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.ralbevex.foodless.MainActivity
import io.ralbevex.foodless.R
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.util.GroupUtil

class NotificationReceiver : BroadcastReceiver() {
    /**
     * Channel id used both when creating the channel and on every builder here; the two must match
     * so the notifications land in the channel made by initNotificationChannel.
     */
    val CHANNEL_ID = "245687"
    private var notificationChannel: NotificationChannel? = null
    /**
     * Id for the next per-bucket notification, incremented after each bucket so buckets from the
     * same or later groups don't replace each other.
     */
    var notificationId = 6561
    /**
     * Group key shared by the per-bucket notifications and the summary, so the system bundles them
     * under the summary.
     */
    val GROUP = "Foodless Group"
    /**
     * Fixed id, so each showSummary call replaces the previous summary instead of adding another.
     */
    val SUMMARY_ID = 15
    /**
     * daysLeft values of the three labels onReceive makes sure exist; getContentExpirationText
     * gives them their own wording, and every other value gets the "in N days" wording.
     */
    val EXPIRED_YESTERDAY = -1
    val EXPIRES_TODAY = 0
    val EXPIRES_TOMORROW = 1
    /**
     * Summary lines, one per bucket, as "group: text"; never cleared, so a later showSummary call
     * also lists lines from groups this instance handled earlier.
     */
    val expirations = ArrayList<String>()
    var summaryShown = false

    override fun onReceive(context: Context, intent: Intent?) {
        val db = FirebaseFirestore.getInstance()
        val user = FirebaseAuth.getInstance().uid
        // Incremented inside the product callback, so its value follows the order in which product
        // queries finish, not the order of the groups query.
        var groupIndex = 0

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        // Groups whose allUsers array contains the current uid; with no signed-in user the uid is
        // null and the filter value becomes the string "null".
        val groupsTask = db.collection("groups").whereArrayContains("allUsers", user.toString()).get()
        groupsTask.addOnSuccessListener { groupsResult ->
            for (document in groupsResult.documents) {
                // Notifications are on by default: a group is skipped only when its per-group
                // preference is stored as false.
                val checked = sharedPreferences.getBoolean(
                    "groupExpirationNotifications." + document.id, true)
                if (!checked) {
                    continue
                }

                val groupName = document.get("group_name") ?: "Group"
                // A group that fails to map or has no labels is skipped; the groups after it are
                // still checked.
                val group: Group = document.toObject(Group::class.java) ?: continue
                group.groupId = document.id
                val expirationLabels = group.expirationLabels ?: continue
                val expirationLabelDays = ArrayList<Int>()

                if (expirationLabels.size > 1) {
                    expirationLabels.sortBy { labels -> labels.daysLeft }
                }
                // Each insert shifts later labels right. For example, labels [3, 7] become [-1, 0,
                // 1, 3, 7] before the last one is dropped; a short or empty list gets them too.
                if (expirationLabels.getOrNull(0)?.daysLeft != EXPIRED_YESTERDAY) {
                    expirationLabels.add(
                        0,
                        ExpirationLabel(
                            "yesterday", EXPIRED_YESTERDAY, "ic_sad_24dp",
                            "dark_red", notification = true
                        )
                    )
                }
                // Each check sees the list after the previous insert, so labels [0, 5] become [-1,
                // 0, 5], this check keeps the existing 0, the next gives [-1, 0, 1, 5], and
                // dropping the last label leaves [-1, 0, 1].
                if (expirationLabels.getOrNull(1)?.daysLeft != EXPIRES_TODAY) {
                    expirationLabels.add(
                        1,
                        ExpirationLabel(
                            "today", EXPIRES_TODAY, "ic_sad_24dp",
                            "dark_red", notification = true
                        )
                    )
                }
                if (expirationLabels.getOrNull(2)?.daysLeft != EXPIRES_TOMORROW) {
                    expirationLabels.add(
                        2,
                        ExpirationLabel(
                            "tomorrow", EXPIRES_TOMORROW, "ic_sad_24dp",
                            "dark_red", notification = true
                        )
                    )
                }

                // Drop the last label
                expirationLabels.removeAt(expirationLabels.size - 1)


                // Iterates over a copy because labels are removed from expirationLabels inside the
                // loop; removing from the list being iterated would throw
                // ConcurrentModificationException.
                val listToIterateOn = ArrayList<ExpirationLabel>()
                listToIterateOn.addAll(expirationLabels)
                for (label in listToIterateOn) {
                    if (!label.notification) {
                        expirationLabels.remove(label)
                    } else {
                        // Only days of labels with notification set are matched against products;
                        // the inserted labels have it set, but a group's own label at -1, 0 or 1
                        // keeps its own flag.
                        expirationLabelDays.add(label.daysLeft)
                    }
                }

                // Reads only products whose productStatus is "active" from the group's products
                // subcollection.
                val productsTask = db.collection("groups/${document.id}/products")
                    .whereEqualTo("productStatus", "active").get()
                productsTask.addOnSuccessListener { productsResult ->
                    val expiresInDays: HashMap<Int, ArrayList<Product>>
                            = HashMap()
                    for (productSnapshot in productsResult.documents) {
                        val product = productSnapshot.toObject(Product::class.java) ?: continue
                        calculateExpirationForProduct(
                            product,
                            expirationLabelDays,
                            expiresInDays
                        )
                    }

                    // A group with no product on any notified day posts nothing, not even a
                    // summary.
                    if (expiresInDays.size > 0) {
                        showNotification(context, expiresInDays, groupName, groupIndex)
                    }

                    groupIndex++
                }
            }
        }
    }

    /**
     *
     * @return true if there is notification set for the product
     */
    private fun calculateExpirationForProduct(product: Product,
                                              expirationLabelDays: ArrayList<Int>,
                                              expiresInDays: HashMap<Int, ArrayList<Product>>): Boolean {
        if (product.expirationTimestamp == null) {
            // Let's not bother how it even happened that item has not due expiration
            return false
        }

        /*
         * 0 represents items expiring today,
         * 1 tomorrow, then day after tomorrow etc...
         */
        val daysUntilExpiration = GroupUtil.getDaysUntilExpiration(product)

        // The first label day equal to the product's days left wins, so a product lands in at most
        // one bucket. Example: 3 days left with label days [-1, 0, 1, 3] puts it under key 3.
        for (expirationDay in expirationLabelDays) {
            if (daysUntilExpiration == expirationDay) {
                // Buckets are created only when a product matches, so the map holds keys only for
                // days that have products, which the size check in onReceive relies on.
                if (expiresInDays[daysUntilExpiration] == null) {
                    expiresInDays[daysUntilExpiration] = arrayListOf()
                }
                expiresInDays.getValue(daysUntilExpiration).add(product)

                return true
            }
        }

        return false
    }

    private fun showNotification(context: Context, expiresInDays: HashMap<Int, ArrayList<Product>>,
                                 groupName: Any, groupIndex: Int) {
        val notificationManager = NotificationManagerCompat.from(context)
        val foodlessAppIntent = Intent(context, MainActivity::class.java)

        // Android 12 required FLAG_IMMUTABLE, while versions < 12 required FLAG_UPDATE_CURRENT
        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // The channel must exist before notify on Android 8+, so it is set up on every call before
        // any notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initNotificationChannel(context, notificationManager)
        }

        // One notification per day bucket; i is the bucket's position in HashMap iteration order,
        // which is not tied to daysLeft.
        for ((i, entry) in expiresInDays.entries.withIndex()) {
            val daysLeft = entry.key
            val numberOfExpirationsOnThatDay = entry.value.size
            var name: String

            if (numberOfExpirationsOnThatDay == 1) {
                // For only one product, name it in notification
                name = entry.value[0].name ?: "Product"
            } else {
                // With several products the name is left empty, because the plural strings take
                // the count instead.
                name = ""
            }

            // Request code groupIndex + i gives each bucket of a group its own PendingIntent;
            // FLAG_UPDATE_CURRENT makes a reused code refresh the existing one.
            val contentIntent = PendingIntent.getActivity(context, groupIndex + i,
                foodlessAppIntent, pendingIntentFlags)

            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_food_fork_drink_white)
                    .setContentTitle("${groupName}:")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_REMINDER)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setTicker("Product expiration")
                    .setGroup(GROUP)

            // Add text for notification's body
            val contentText = getContentExpirationText(context, name, numberOfExpirationsOnThatDay, daysLeft)
            builder.setContentText(contentText)
            // The line is recorded for the summary before the permission check, so it is listed
            // even when this notification is not posted.
            expirations.add("$groupName: $contentText")

            // On Android 13+ posting needs the POST_NOTIFICATIONS runtime grant; without it the
            // notification is skipped, but the id still advances.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    notificationManager.notify(notificationId, builder.build())
                }
            } else {
                notificationManager.notify(notificationId, builder.build())
            }

            notificationId++
        }

        // The summary is posted again after each group, carrying every line collected so far.
        showSummary(context, notificationManager)
    }

    /*
     * Makes notification's text (body)
     */
    private fun getContentExpirationText(context: Context, productName: String, numberOfProducts: Int, daysLeft: Int): String {
        // Picks the wording by daysLeft and singular or plural by count. For example, "Milk" with
        // 3 days left uses notification_product_will_expire_in_days with ("Milk", 3), while 4
        // products with 3 days left use the plural string with (4, 3).
        val text = when (daysLeft) {
            // The -1 bucket uses the have-expired string resources.
            EXPIRED_YESTERDAY -> {
                if (numberOfProducts == 1) {
                    context.getString(R.string.notification_product_have_expired_today, productName)
                } else {
                    context.getString(R.string.notification_products_have_expired_today, numberOfProducts)
                }
            }
            EXPIRES_TODAY -> {
                if (numberOfProducts == 1) {
                    context.getString(R.string.notification_product_will_expire_today, productName)
                } else {
                    context.getString(R.string.notification_products_will_expire_today, numberOfProducts)
                }
            }
            EXPIRES_TOMORROW -> {
                if (numberOfProducts == 1) {
                    context.getString(R.string.notification_product_will_expire_tomorrow, productName)
                } else {
                    context.getString(R.string.notification_products_will_expire_tomorrow, numberOfProducts)
                }
            }
            else -> {
                if (numberOfProducts == 1) {
                    context.getString(R.string.notification_product_will_expire_in_days, productName, daysLeft)
                } else {
                    context.getString(R.string.notification_products_will_expire_in_days, numberOfProducts, daysLeft)
                }
            }
        }

        return text
    }

    private fun showSummary(context: Context, notificationManager: NotificationManagerCompat) {
        // Inbox-style body with one line per collected expiration under a fixed title.
        val summary = NotificationCompat.InboxStyle()
            .setBigContentTitle("Foodless Expirations")

        for (expiration in expirations) {
            summary.addLine(expiration)
        }

        // Fixed request code, so the summary's PendingIntent is reused and refreshed on every
        // call.
        val summaryRequestCode = 3
        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val i = Intent(context, MainActivity::class.java)
        val intent = PendingIntent.getActivity(context, summaryRequestCode, i, pendingIntentFlags)
        // Marked as group summary with the same GROUP key, so Android collapses the per-bucket
        // notifications under it.
        val nb = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_food_fork_drink_white)
            .setContentText("Foodless Expirations")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setStyle(summary)
            .setContentIntent(intent)
            .setGroup(GROUP)
            .setGroupSummary(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                notificationManager.notify(SUMMARY_ID, nb.build())
            }
        } else {
            notificationManager.notify(SUMMARY_ID, nb.build())
        }
    }

    fun initNotificationChannel(context: Context, notificationManager: NotificationManagerCompat) {
        if (notificationChannel != null) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets these notifications make sound and show as heads-up by default;
            // the builders' priority only matters below Android 8.
            val importance = NotificationManager.IMPORTANCE_HIGH // default expiration notifications importance
            val name = context.getString(R.string.notification_channel_name)
            val notificationChannel = NotificationChannel(CHANNEL_ID, name, importance)

            // Configure the notification channel.
            notificationChannel.description = context.getString(R.string.channel_description)
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}
