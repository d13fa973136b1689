/*
 * Builds hellocharts data from products. createPointValues turns each deleted product into a point
 * at the midnight of its deletion day with y 1. combineAndSortPointValues merges two such lists by
 * x, and formatPointValues collapses points with equal x into one point whose y is their count.
 * getMaxValue, createAxisValues and formatXAxisLabels then derive the axis range and the date
 * labels. The calendar field is shared state that formatXAxisLabels overwrites for each point.
 */
package io.ralbevex.foodless.chart

import io.ralbevex.foodless.model.Product
import java.util.Calendar
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.PointValue

class AxisFormatter() {

    /**
     * Overwritten for every point in formatXAxisLabels; createPointValues uses its own local
     * instances.
     */
    internal var calendar: Calendar = Calendar.getInstance()

    fun createPointValues(products: ArrayList<Product>): ArrayList<PointValue> {

        val values = ArrayList<PointValue>()

        for (product in products) {
            // Products without a deletion timestamp produce no point.
            if (product.deletedAtTimestamp != null) {

                val timestamp = product.deletedAtTimestamp!!.toDate()

                // newCal starts cleared, at midnight, and only takes the day, month and year, so
                // points deleted on the same date get the same x value.
                val newCal = Calendar.getInstance().apply { clear() }
                val calendar = Calendar.getInstance()

                calendar.timeInMillis = timestamp.time

                val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
                val month = calendar[Calendar.MONTH]
                val year = calendar[Calendar.YEAR]


                newCal[Calendar.DAY_OF_MONTH] = dayOfMonth
                newCal[Calendar.YEAR] = year
                newCal[Calendar.MONTH] = month

                // Example: a deletion at 15:42 on 3 March yields the millis of 3 March 00:00 in
                // the default time zone.
                val newTimestamp = newCal.timeInMillis
                values.add(PointValue(newTimestamp.toFloat(), 1f))
            }
        }
        return values
    }

    fun createAxisValues(combined: ArrayList<PointValue>, axis: String): Axis {

        // Axis values run from 0 up to the largest x or y, in steps of 1.
        return Axis.generateAxisFromRange(
            0F, getMaxValue(
                combined,
                axis
            ), 1F
        )

    }

    fun createAxisFloatValues(
        combined: ArrayList<PointValue>,
        axis: String
    ): ArrayList<Float> {

        val maxValue = getMaxValue(combined, axis)
        val values = ArrayList<Float>()
        // The x of each point is collected in list order.
        for (point in combined) values.add(point.x)
        return values
    }

    fun formatXAxisLabels(combined: ArrayList<PointValue>): ArrayList<String> {

        val max = getMaxValue(combined, "x")

        val labels = ArrayList<String>()


        // The list must be non-empty, or this index throws.
        val lastPoint = combined[combined.size - 1].x


        for (point in combined) {
            val pointX = point.x
            calendar.timeInMillis = pointX.toLong()

            val months = arrayOf(
                "Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
            )

            val month = calendar[Calendar.MONTH]
            val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]

            // Any point sharing the last point's x gets an empty label; the others read like "Mar
            // 3" (month index 2, day 3).
            if (pointX == lastPoint) labels.add("")
            else labels.add(months[month] + " $dayOfMonth")
        }


        return labels

    }

    /**
     * Returns the largest x when axis is "x", otherwise the largest y. The result never goes below
     * 0, so an empty list or all-negative values give 0.
     */
    fun getMaxValue(combined: ArrayList<PointValue>, axis: String): Float {
        var max = 0F
        if (!combined.isEmpty() == true) {
            for (point in combined) {

                val lastBiggest = point.y

                if (axis == "x") {
                    val lastBiggest = point.x
                    if (lastBiggest > max) max = lastBiggest;
                } else if (lastBiggest > max) max = lastBiggest;
            }
        }
        return max
    }

    fun combineAndSortPointValues(
        consumed: ArrayList<PointValue>?,
        thrashed: ArrayList<PointValue>?
    ): ArrayList<PointValue> {
        val list: ArrayList<PointValue> = ArrayList<PointValue>()
        if (!consumed.isNullOrEmpty()) list.addAll(consumed)
        if (!thrashed.isNullOrEmpty()) list.addAll(thrashed)

        // Sorts ascending by x; because the difference is truncated to Int, two x values less than
        // 1 apart compare as equal.
        list.sortWith { a: PointValue?, b: PointValue? ->
            if (a != null && b != null) (a.x - b.x).toInt() else 0
        }

        return list
    }

    fun formatPointValues(
        values: ArrayList<PointValue>,
    ): ArrayList<PointValue>? {
        // An empty input gives null instead of an empty list.
        return if (values.size == 0) null
        else {
            // Add up all values with same x coordinate and add together
            val formattedPointValues: ArrayList<PointValue> =
                sumDuplicatePointValues(values)
            // Get the chart indexes of the points after the sum
            val xAxisValues = getChartIndexes(formattedPointValues)
            val difference: Int = xAxisValues[0] //  equal to formattedPointValues.size / amountOfValuesOnTheXAxis

            formattedPointValues
        }
    }

    private fun sumDuplicatePointValues(values: ArrayList<PointValue>): ArrayList<PointValue> {

        // LinkedHashMap keeps first-seen order and counts points that PointValue's equals treats
        // as the same.
        val map = LinkedHashMap<PointValue, Int>()
        val list = ArrayList<PointValue>()

        for (value: PointValue in values) {
            if (map.containsKey(value)) {
                map[value] = map[value]!! + 1
            } else {
                map[value] = 1
            }
        }

        for ((key, value) in map) {
            // Replaces y with the count, mutating the input point: three points for one day with y
            // 1 become one point with y 3.
            key[key.x] = value.toFloat()
            list.add(key)
        }

        return list
    }

    /**
     * Adds the y values of each run of `difference` points into the point at the matching chart
     * index. Example: difference 2 and indexes [2, 4] give values[2].y plus values[0].y and
     * values[1].y, then values[4].y plus values[2].y and values[3].y.
     */
    private fun sumPointValuesIntoSubcategories(
        values: ArrayList<PointValue>,
        difference: Int,
        chartIndexes: ArrayList<Int>
    ): ArrayList<PointValue> {

        val newPointValue: ArrayList<PointValue> = ArrayList<PointValue>()
        var startPosition = 0

        // When every value already has its own chart index, the list is returned unchanged.
        if (chartIndexes.size == values.size) return values

        var iteratedValue = 0
        for (chartIndex in chartIndexes) {
            iteratedValue += 1
            var iteratedY = startPosition
            startPosition = iteratedValue * difference

            val valueToSet: PointValue = values[chartIndex]
            while (iteratedY < startPosition) {
                valueToSet[valueToSet.x] = valueToSet.y + values[iteratedY].y
                iteratedY += 1
            }
            newPointValue.add(valueToSet)
        }
        return newPointValue
    }

    fun getChartIndexes(values: ArrayList<PointValue>): ArrayList<Int> {

        // Aims for six x positions spaced size/6 apart: 14 values give spacing 2 and indexes [2,
        // 4, 6, 8, 10, 11]. Fewer than six values give every index from 0 to size-1.
        val xCoordinateAmount = 6
        val loopDifference = values.size / xCoordinateAmount
        var arrayIndex = 0

        return if (loopDifference >= 1) arrayListOf(
            loopDifference,
            loopDifference * 2,
            loopDifference * 3,
            loopDifference * 4,
            loopDifference * 5,
            loopDifference * 6 - 1
        ) else {
            val list = ArrayList<Int>()
            for (value in values) {
                list.add(arrayIndex)
                arrayIndex++
            }
            return list
        }

    }

    fun createSliceValue(consumedProducts: ArrayList<Product>): Float {
        var sliceValue = 0f
        // Counts the products whose netWeight is null; products with a weight add nothing.
        for (product in consumedProducts) if (product.netWeight == null) sliceValue++

        return sliceValue
    }

    fun calculateStep(max: Float): Long {
        // The step is a sixth of max, truncated toward zero: max 20 gives 3.
        return (max / 6).toLong()
    }
}
