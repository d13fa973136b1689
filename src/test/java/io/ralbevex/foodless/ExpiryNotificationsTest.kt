/*
 * Robolectric tests of the daily expiry notifications and the home-screen widget, run against
 * Firebase Auth and Firestore from a freshly started app. Each test signs out and starts the app
 * through AppDriver, then adds a second group and products whose expiration is a whole number of
 * days from now. One test fires the app's daily alarm and checks the notifications it posts with
 * and without permission. The other configures a widget for one group and reads the rows the host
 * shows.
 */
package io.ralbevex.foodless

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.ralbevex.foodless.BroadcastReceivers.NotificationReceiver
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.widgets.ExpirationWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ExpiryNotificationsTest {

    /**
     * These are getters, so each use reads the application and the Firestore instance of the test
     * that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = FirebaseFirestore.getInstance()

    /** Starts the app as a new user and gives it a second group, "Cellar"; returns both ids. */
    private fun startWithTwoGroups(): Pair<String, String> {
        // Signing out first makes startApp begin as a new user even if an earlier test left
        // someone signed in.
        FirebaseAuth.getInstance().signOut()
        val main = AppDriver.startApp() as MainActivity
        val cellar = db.collection("groups").document()
        // The current user is the only member, and the group has one label, "Soon" at 7 days.
        cellar.set(Group("Cellar", allUsers = arrayListOf(FirebaseAuth.getInstance().uid!!),
            expirationLabels = arrayListOf(ExpirationLabel("Soon", 7))))
        // Idling lets the write and the app's listeners deliver before the prefs are read.
        AppDriver.idle()
        // The first id is the group the app stored under group_id at start.
        return main.prefs.getString("group_id", null)!! to cellar.id
    }

    private fun addProduct(groupId: String, name: String, daysLeft: Int) {
        // A daysLeft of 0 gives the current time today, and 1 gives the same time tomorrow.
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysLeft) }.time
        db.collection("groups/$groupId/products").document()
            .set(Product(name = name, productStatus = Product.ACTIVE, expirationTimestamp = Timestamp(date)))
        AppDriver.idle()
    }

    @Test
    fun theDailyAlarmPostsTodayTomorrowAndTheSummaryForEachGroupNotMuted() {
        val (home, cellar) = startWithTwoGroups()
        addProduct(home, "Milk", 0)
        addProduct(home, "Bread", 1)
        addProduct(home, "Eggs", 1)
        addProduct(cellar, "Wine", 0)
        // A group whose label list is stored but empty is notified too.
        val pantry = db.collection("groups").document()
        pantry.set(Group("Pantry", allUsers = arrayListOf(FirebaseAuth.getInstance().uid!!), expirationLabels = arrayListOf()))
        addProduct(pantry.id, "Jam", 0)
        // This mutes Cellar through its per-group preference key, so its Wine, which expires
        // today, must not be notified.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("groupExpirationNotifications.$cellar", false).commit()

        // MainActivity's start set one daily alarm; it goes off with the permission granted.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        val alarmIntent = alarm.operation!!
        assertEquals(NotificationReceiver::class.java.name, shadowOf(alarmIntent).savedIntent.component!!.className)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // send fires the receiver's broadcast as the alarm going off would.
        alarmIntent.send()
        AppDriver.idle()
        val notifications = app.getSystemService(NotificationManager::class.java)
        val manager = shadowOf(notifications)
        val texts = manager.allNotifications.map {
            it.extras.getString(NotificationCompat.EXTRA_TITLE) to it.extras.getString(NotificationCompat.EXTRA_TEXT)
        }
        // Each unmuted group gets its own notifications. A single product expiring today is named,
        // several expiring tomorrow are counted (Bread and Eggs give "2 products expire
        // tomorrow"), and there is one untitled summary. Cellar does not appear.
        assertEquals(
            setOf("Home:" to "Milk expires today", "Home:" to "2 products expire tomorrow", "Pantry:" to "Jam expires today",
                null to "Foodless Expirations"),
            texts.toSet())
        // The count catches duplicates that the set comparison would merge.
        assertEquals(4, texts.size)
        // Tapping a notification opens MainActivity.
        val tap = shadowOf(manager.allNotifications.first().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)

        // Without the permission nothing is posted.
        notifications.cancelAll()
        // Denying after the first send shows that the permission is checked on every alarm.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        alarmIntent.send()
        AppDriver.idle()
        assertEquals(0, manager.size())
    }

    @Test
    fun configuringAWidgetForAGroupListsThatGroupsProductsWithDaysLeft() {
        val (home, cellar) = startWithTwoGroups()
        addProduct(home, "Milk", 0)
        addProduct(cellar, "Cheese", 0)
        addProduct(cellar, "Wine", 10)

        // The host places the widget, then starts its configuration activity.
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // The shadow manager places the widget and returns its id.
        val widgetId = widgets.createWidget(ExpirationWidget::class.java, R.layout.widget_layout)
        // Views are applied inside an AppWidgetHostView, as a host does (collections need one).
        widgets.alwaysRecreateViewsDuringUpdate = true
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(app, ExpirationWidgetConfigurationActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // The activity is built but not set up yet, so its base context can be given the shared
        // widget manager before onCreate runs.
        val controller = Robolectric.buildActivity(ExpirationWidgetConfigurationActivity::class.java, intent)
        // One widget service serves the whole device, as on Android.
        Shadow.extract<ShadowContextImpl>(controller.get().baseContext)
            .setSystemService(Context.APPWIDGET_SERVICE, AppWidgetManager.getInstance(app))
        val activity = controller.setup().get()
        AppDriver.idle()
        val picker = activity.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView)
        // Cellar is found by name rather than by an assumed position in the picker.
        val position = (0 until picker.adapter.count).first { (picker.adapter.getItem(it) as Group).groupName == "Cellar" }
        // The listener is called directly, as a tap on the dropdown item would call it, without a
        // view.
        picker.onItemClickListener.onItemClick(null, null, position, position.toLong())
        activity.findViewById<Button>(R.id.buttonCreate).performClick()
        AppDriver.idle()

        // A configuration activity has to finish with RESULT_OK and the widget id for the host to
        // keep the widget.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        val list = widgets.getViewFor(widgetId).findViewById<ListView>(R.id.list_view)
        // getView builds each row from the collection items in adapter order.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }.map {
            it.findViewById<TextView>(R.id.widget_text).text.toString() to
                it.findViewById<TextView>(R.id.widget_days_left).text.toString()
        }
        // Only Cellar's products appear, and Home's Milk is absent. Today reads "Expires today"
        // and 10 days reads "10 days left".
        assertEquals(listOf("Cheese" to "Expires today", "Wine" to "10 days left"), rows)
    }
}
