package io.ralbevex.foodless.model

/**
 * Best-before patterns from openfoodfacts/data, per date format, in three groups tried in turn.
 */
data class ScanningDates(
    var date1: HashMap<String, ArrayList<String>>? = null,
    var date2: HashMap<String, ArrayList<String>>? = null,
    var date3: HashMap<String, ArrayList<String>>? = null
)
