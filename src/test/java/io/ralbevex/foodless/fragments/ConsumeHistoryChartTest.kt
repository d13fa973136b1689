/*
 * Exercises the consume, history and chart screens on a group set up with Screens.start and
 * restartWith. Products are selected by calling the products screen's long-click action and then a
 * selection action. On the consume screen each row has a Slider and a percentage text, and consume
 * commits the choice; the tests check it in the stored products, the group's consumedCounter and
 * the products list. The chart switches from its placeholder to a pie once the group's counter is
 * set. The history lists consumed and deleted products newest first, and from there recreate puts
 * a fresh copy into the scan flow.
 */
package io.ralbevex.foodless.fragments

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.slider.Slider
import com.google.firebase.firestore.FirebaseFirestore
import io.ralbevex.foodless.AppDriver
import io.ralbevex.foodless.MainActivity
import io.ralbevex.foodless.R
import io.ralbevex.foodless.fragments.Screens.product
import io.ralbevex.foodless.fragments.Screens.selectionAction
import io.ralbevex.foodless.fragments.Screens.shown
import io.ralbevex.foodless.fragments.Screens.snackbarTimesOut
import io.ralbevex.foodless.fragments.Screens.storedGroup
import io.ralbevex.foodless.fragments.Screens.storedProducts
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import java.time.Duration
import lecho.lib.hellocharts.view.PieChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsumeHistoryChartTest {

    /**
     * Only the rows the RecyclerView has laid out, in screen order.
     */
    private fun rows(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler).children.toList()

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** Selects the named products on the products screen and runs the selection's action. */
    private fun select(main: MainActivity, action: Int, vararg names: String) {
        val products = shown(main) as ProductsFragment
        // Finds each product by name in the screen's list, taking the first match, and hands it to
        // the long-click action; first throws for an unknown name.
        names.forEach { name -> products.productLongClickAction(products.products.first { it.name == name }) }
        selectionAction(products, action)
    }

    private fun tapMiddle(slider: Slider) {
        // Down and up at the same instant at the slider's centre; the slider must already be laid
        // out, because its size gives the point.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(time, time, action, slider.width / 2f, slider.height / 2f, 0))
        }
    }

    private fun consume(main: MainActivity) {
        main.findViewById<View>(R.id.consumeButton).performClick()
        // snackbarTimesOut runs before returning, so the stored data that callers check comes
        // after it.
        snackbarTimesOut()
    }

    @Test
    fun consumingOneProductAtHalfAndOneFullyTakesThemOutAndCountsThem() {
        // start gives the group id, and restartWith returns the activity the rest works on, with
        // these three products in that group.
        val (_, groupId) = Screens.start()
        val main = Screens.restartWith(groupId, product("Milk"), product("Bread"), product("Cheese"))
        select(main, R.id.action_consume, "Milk", "Bread")
        assertTrue(shown(main) is ConsumeProductFragment)

        val mark = main.findViewById<Button>(R.id.buttonMarkFullOrNone)
        // The first press sets every row to 0%; Bread's 100% later shows that the second press
        // sets them back to full.
        mark.performClick()
        AppDriver.idle()
        assertEquals(listOf("0%", "0%"), rows(main).map { text(it, R.id.percentageText) })
        mark.performClick()
        AppDriver.idle()
        // The user taps the middle of Milk's slider.
        val milk = rows(main).first { text(it, R.id.productName) == "Milk" }
        val slider = milk.findViewById<Slider>(R.id.seekBar)
        // The middle of the track gives Milk 50%, while Bread stays at 100%.
        tapMiddle(slider)
        assertEquals(listOf("50%", "100%"), rows(main).map { text(it, R.id.percentageText) })
        consume(main)

        val stored = storedProducts(groupId)
        assertEquals(listOf("consumed", "consumed", "active"), listOf("Milk", "Bread", "Cheese").map { stored[it]!!.productStatus })
        assertEquals(50, stored["Milk"]!!.consumedProgress)
        assertEquals(100, stored["Bread"]!!.consumedProgress)
        // Firestore returns whole numbers as Long, hence 2L, after the two consumed products.
        assertEquals(2L, storedGroup(groupId).get("consumedCounter"))
        assertEquals(listOf("Cheese"), (shown(main) as ProductsFragment).products.map { it.name })
    }

    @Test
    fun draggingTheSliderOfARowShownAgainForAnotherProductChangesOnlyThatProduct() {
        val (_, groupId) = Screens.start()
        val names = (1..8).map { "Product $it" }
        val main = Screens.restartWith(groupId, *names.map { product(it) }.toTypedArray())
        select(main, R.id.action_consume, *names.toTypedArray())
        // Scrolled down to the end, the rows that leave the screen are reused for the last products.
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        // Eight half-screen scrolls reach the end of the list, whatever the row height.
        repeat(names.size) { list.scrollBy(0, list.height / 2) }
        AppDriver.idle()
        tapMiddle(rows(main).first { text(it, R.id.productName) == names.last() }.findViewById(R.id.seekBar))
        consume(main)
        val stored = storedProducts(groupId)
        // Only the tapped product is at 50; reusing a row must not change the product it showed
        // before.
        assertEquals(names.map { if (it == names.last()) 50 else 100 }, names.map { stored[it]!!.consumedProgress })
    }

    @Test
    fun historyAndChartShowAConsumedAndADeletedProduct() {
        val (first, groupId) = Screens.start()
        first.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.chartFragment
        AppDriver.idle()
        // With nothing consumed yet, the placeholder is shown instead of the pie.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.placeholderText).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.pieChart).visibility)
        // Another member of the group consumes a product while the chart is shown.
        FirebaseFirestore.getInstance().collection("groups").document(groupId).update(mapOf("consumedCounter" to 1))
        AppDriver.idle()
        assertEquals(View.GONE, first.findViewById<View>(R.id.placeholderText).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.pieChart).visibility)

        val main = Screens.restartWith(groupId, product("Milk"), product("Bread"))
        select(main, R.id.action_consume, "Milk")
        consume(main)
        select(main, R.id.action_delete, "Bread")
        snackbarTimesOut()

        val navigation = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        navigation.selectedItemId = R.id.chartFragment
        // A second of looper time lets the chart load before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, main.findViewById<View>(R.id.placeholderText).visibility)
        val pie = main.findViewById<PieChartView>(R.id.pieChart)
        assertEquals(View.VISIBLE, pie.visibility)
        // Two slices, 2 and 1, after the counter set to 1 above, Milk's consume and Bread's
        // delete.
        assertEquals(listOf(2f, 1f), pie.pieChartData.values.map { it.value })

        // On history rows the daysLeft field carries the status, so each row reads as a name
        // followed by a status.
        navigation.selectedItemId = R.id.historyFragment
        AppDriver.idle()
        // Newest first.
        assertEquals(listOf("Bread DELETED", "Milk CONSUMED"), rows(main).map { "${text(it, R.id.productName)} ${text(it, R.id.daysLeft)}" })
        // Recreating Milk puts a new copy of it, awaiting its date, into the scan flow at the
        // expiration scan.
        rows(main)[1].performClick()
        selectionAction(shown(main) as HistoryFragment, R.id.action_recreate)
        assertTrue(shown(main) is ExpirationScanFragment)
        // The copy is the only item in the scan queue.
        val copy = ViewModelProvider(main)[OpenFoodFactsViewModel::class.java].products.value!!.single()
        // The copy is active and has no expiration date yet.
        assertEquals(listOf("Milk", "active", null), listOf(copy.name, copy.productStatus, copy.expirationTimestamp))
    }
}
