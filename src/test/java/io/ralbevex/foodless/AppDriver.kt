package io.ralbevex.foodless

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: starts the app from its launcher intent as Android would and follows the
 * activities it starts, under Robolectric.
 */
object AppDriver {

    /**
     * Runs what is queued on the main looper, giving background work (network, coroutines) a
     * moment to post its results.
     */
    fun idle(rounds: Int = 5) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep lets work on other threads finish and post to the main looper. The last
            // idle after the loop runs what the final sleep let through.
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Launches the launcher activity and then each activity of the app started after it, hands
     * each to onScreen, and returns the last one reached.
     */
    fun startApp(onScreen: (Activity) -> Unit = {}): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Material's snackbar queue lives for the process, while Robolectric clears the main
        // looper, with the time-out of a snackbar still shown, after each test: the next test's
        // first snackbar would wait behind that one, held only weakly, and a garbage collection
        // would drop it with its undo callback. The app starts with an empty queue.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        // Android creates the manifest's content providers as the app starts; Robolectric does not.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // The loop stops when nothing was started, or when the started activity belongs to another
        // package, such as a browser or the system.
        while (intent?.component?.packageName == app.packageName) {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent!!.component!!.className) as Class<out Activity>
            // setup takes the activity through create, start, resume and visible. Earlier
            // activities are not finished.
            activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            idle()
            onScreen(activity)
            // Starts made through the activity are checked first, then those made through the
            // application context.
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        }
        // This throws if the app has no launcher activity of its own.
        return activity!!
    }
}
