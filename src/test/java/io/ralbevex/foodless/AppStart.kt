package io.ralbevex.foodless

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command's host: Android is the host of this app, and Robolectric stands in for it.
 * It creates the application from the manifest, launches the launcher activity and then each
 * activity the app starts, as Android would, and leaves in target/screens a picture and the
 * visible texts of every screen reached. Not a test (its name is outside surefire's pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * The path is relative to the working directory of the run.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        var count = 0
        // The count numbers the files in the order the screens were reached.
        AppDriver.startApp { record(++count, it) }
    }

    private fun record(index: Int, activity: Activity) {
        val root = activity.window.decorView
        val name = "$index-${activity.javaClass.simpleName}"
        // Before layout the decor view has zero size, and createBitmap would throw. Such a screen
        // gets only its texts.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val texts = ArrayList<String>()
        collectTexts(root, texts)
        File(screens, "$name.txt").writeText(texts.joinToString("\n"))
        println("Screen $name:\n  " + texts.joinToString("\n  "))
    }

    private fun collectTexts(view: View, texts: ArrayList<String>) {
        // A hidden view hides its children too, so the whole subtree is skipped, both INVISIBLE
        // and GONE.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) (0 until view.childCount).forEach { collectTexts(view.getChildAt(it), texts) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            // The exit code is 0 only when start passed, so the caller of the command can tell a
            // failure.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
