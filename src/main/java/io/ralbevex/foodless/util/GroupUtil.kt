/*
 * Helpers for a food-tracking app's shared groups. createGroup builds the starting Firestore data
 * for a new group: localized category names paired by position with drawable names, the signed-in
 * user as first admin and member, and a default set of expiration labels. saveGroup then writes
 * that data under a freshly generated document id and makes it the user's current group. Other
 * helpers count calendar days until a product expires and turn that count into text, fill a
 * nutrition table from string values, share an invite link through the system chooser, and store
 * the current group id in shared preferences. Category names and drawable names are matched only
 * by index, so both lists must keep the same order.
 */
package io.ralbevex.foodless.util

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.TextView
import com.google.common.base.Strings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.googleAnalyticsParameters
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase
import io.ralbevex.foodless.BroadcastReceivers.NotificationReceiver
import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.IncludeNutritionTableBinding
import io.ralbevex.foodless.helpers.formatOrNull
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.retrofit.Nutrition
import io.ralbevex.foodless.mvvm.repositories.GroupRepository
import io.ralbevex.foodless.mvvm.repositories.UserRepository
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import org.joda.time.DateTime
import org.joda.time.Days

object GroupUtil {

    /**
     * Debug helper: it logs each product's day count and raw timestamp under the "foodless_debug"
     * tag and changes nothing.
     */
    fun testExpirations(products: ArrayList<Product>) {
        for (product in products) {
            val daysToExpiration = getDaysUntilExpiration(product)
            Log.d("foodless_debug",
                "${product.name}: $daysToExpiration timestamp:${product.expirationTimestamp}")
        }
    }

    @Throws(PendingIntent.CanceledException::class)
    fun testNotification(context: Context) {
        // From Android 12 (S) on, a PendingIntent must declare whether it is mutable, so
        // FLAG_MUTABLE is added only on those versions.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        // Request code 123 and the same receiver intent make repeated calls reuse one
        // PendingIntent, with FLAG_UPDATE_CURRENT refreshing it. send() fires the broadcast at
        // once and throws CanceledException if the intent has been cancelled.
        PendingIntent.getBroadcast(context, 123, Intent(context, NotificationReceiver::class.java), flags).send()
    }

    /**
     * Counts calendar days, not 24-hour spans. An expiry at 23:59 today gives 0, one at 00:01
     * tomorrow gives 1, and a past date gives a negative number. With no timestamp the calendar
     * keeps the current moment, so the result is 0.
     */
    fun getDaysUntilExpiration(product: Product): Int {
        // The current day's midnight in the device's default time zone is the start of the count.
        val today = DateTime().withTimeAtStartOfDay()
        val calendar = Calendar.getInstance()
        product.expirationTimestamp?.let {
            calendar.time = it.toDate()
        }
        setHoursToZero(calendar)
        val expirationDay = DateTime(calendar.timeInMillis)
        // Both ends become LocalDates, so the time of day is ignored. An expiry three dates ahead
        // returns 3, and one from yesterday returns -1.
        return Days.daysBetween(today.toLocalDate(), expirationDay.toLocalDate()).days
    }

    /**
     * Mutates the Calendar it is given and returns that same instance.
     */
    private fun setHoursToZero(calendar: Calendar): Calendar {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    /**
     * Each string resource is resolved in array order with the activity's current locale. The name
     * at index i belongs with the drawable name at index i in getCategoryDrawables, so adding or
     * reordering a category means changing both lists together.
     */
    fun getCategoryNames(activity: Activity): List<String> {
        val categoryNameStrResIds = arrayOf(
            R.string.dairy_goods,
            R.string.vegetables,
            R.string.fruit,
            R.string.meat,
            R.string.fish,
            R.string.groats,
            R.string.frozen_goods,
            R.string.spices,
            R.string.bread,
            R.string.confectionery,
            R.string.tea,
            R.string.sauce,
            R.string.noodles,
            R.string.pet_food,
            R.string.canned_goods,
            R.string.child_goods,
            R.string.house_goods,
            R.string.candy,
            R.string.category_nuts,
            R.string.category_rice,
            R.string.category_sausages,
            R.string.category_seeds,
            R.string.category_water,
            R.string.category_soy_sauces,
            R.string.category_tacos,
            R.string.category_pretzels,
            R.string.category_pizzas,
            R.string.category_popcorns,
            R.string.category_mushrooms,
            R.string.category_alcohol,
            R.string.category_vegetarian,
            R.string.category_hamburgers,
            R.string.category_grilled,
            R.string.category_beer,
            R.string.category_breakfast_cereals,
            R.string.category_baguette,
            R.string.category_barley,
            R.string.category_sodas,
            R.string.category_cocktails,
            R.string.category_tea,
            R.string.category_carrots,
            R.string.category_cheeses,
            R.string.category_chilies,
            R.string.category_cookies,
            R.string.category_corn,
            R.string.category_fried_eggs,
            R.string.category_eggs,
            R.string.category_croissants,
            R.string.category_hot_dogs,
            R.string.category_steaks,
            R.string.category_food_takeout,
            R.string.category_microwaved_foods,
            R.string.category_french_fries,
            R.string.category_cupcakes,
            R.string.category_cherries,
            R.string.category_citrus,
            R.string.category_grapes,
            R.string.category_pears,
            R.string.category_pineapples,
            R.string.category_watermelon,
            R.string.other
        )
        // map already returns a List, so toList only makes a copy of it.
        return categoryNameStrResIds.map { activity.getString(it) }.toList()
    }

    // Same order as getCategoryNames
    fun getCategoryDrawables(): List<String> {
        // Returns drawable resource names, not resource ids. A caller has to look each one up by
        // name, and a misspelled name is not detected here.
        return listOf(
            "ic_milk",
            "ic_vegetables",
            "apple",
            "meat",
            "ic_fish",
            "ic_groats",
            "ice_cream",
            "shaker",
            "bread",
            "cake",
            "coffee",
            "ic_sauce",
            "ic_pasta",
            "ic_pet",
            "ic_canned",
            "ic_child",
            "ic_house",
            "ic_sweets",
            "ic_category_peanut",
            "ic_category_rice",
            "ic_category_sausage",
            "ic_category_seed",
            "ic_category_water",
            "ic_category_soy_sauce",
            "ic_category_taco",
            "ic_category_pretzel",
            "ic_category_pizza",
            "ic_category_popcorn",
            "ic_category_mushroom",
            "ic_category_alcohol",
            "ic_category_vegetarian",
            "ic_category_hamburger",
            "ic_category_grill",
            "ic_category_beer",
            "ic_category_breakfast_cereals",
            "ic_category_baguette",
            "ic_category_barley",
            "ic_category_soda",
            "icon_category_glass_cocktail",
            "ic_category_tea",
            "ic_category_carrot",
            "ic_category_cheese",
            "ic_category_chili",
            "ic_category_cookie",
            "ic_category_corn",
            "ic_category_egg_fried",
            "ic_category_egg",
            "ic_category_croissant",
            "ic_category_hot_dog",
            "ic_category_steak",
            "ic_category_food_takeout",
            "ic_category_microwave",
            "ic_category_french_fries",
            "ic_category_cupcake",
            "ic_category_cherries",
            "ic_category_citrus",
            "ic_category_grapes",
            "ic_category_pear",
            "ic_category_pineapple",
            "ic_category_watermelon",
            "ic_folder_black_24dp"
        )
    }

    /**
     * Only builds the map; nothing is stored until the result is passed to saveGroup. The default
     * categories are the first entries of getCategoryNames, with "other" last, and
     * categoryDrawables pairs with them by index. The names are stored already localized, in the
     * language of the creating device.
     */
    fun createGroup(groupName: String, activity: Activity): HashMap<String, Any> {
        val data = HashMap<String, Any>()
        val categories = arrayListOf(
            activity.getString(R.string.dairy_goods),
            activity.getString(R.string.vegetables),
            activity.getString(R.string.fruit),
            activity.getString(R.string.meat),
            activity.getString(R.string.fish),
            activity.getString(R.string.groats),
            activity.getString(R.string.frozen_goods),
            activity.getString(R.string.spices),
            activity.getString(R.string.bread),
            activity.getString(R.string.confectionery),
            activity.getString(R.string.tea),
            activity.getString(R.string.sauce),
            activity.getString(R.string.noodles),
            activity.getString(R.string.pet_food),
            activity.getString(R.string.canned_goods),
            activity.getString(R.string.child_goods),
            activity.getString(R.string.house_goods),
            activity.getString(R.string.candy),
            activity.getString(R.string.other)
        )
        // Same order as categories
        val categoryDrawables = listOf(
            "ic_milk",
            "ic_vegetables",
            "apple",
            "meat",
            "ic_fish",
            "ic_groats",
            "ice_cream",
            "shaker",
            "bread",
            "cake",
            "coffee",
            "ic_sauce",
            "ic_pasta",
            "ic_pet",
            "ic_canned",
            "ic_child",
            "ic_house",
            "ic_sweets",
            "ic_folder_black_24dp"
        )
        data["group_name"] = groupName
        data["categories"] = categories
        data["categoryDrawables"] = categoryDrawables
        // Both admins and allUsers start with just the signed-in user's uid. If no user is signed
        // in, FirebaseAuth gives a null uid and the list holds null.
        data["admins"] = listOf(FirebaseAuth.getInstance().uid)
        data["allUsers"] = listOf(FirebaseAuth.getInstance().uid)
        // users and managers start empty, so the creator appears only through admins and allUsers.
        data["users"] = ArrayList<Any>()
        data["managers"] = ArrayList<Any>()
        // initExpirationLabels resolves its label strings through the base context of the
        // activity.
        data["expirationLabels"] = initExpirationLabels(activity.baseContext)
        return data
    }

    /**
     * Calling document() with no path makes a random id on the client without a network round
     * trip. That one id is used for the group write and for the user's current_group_id, and it is
     * returned to the caller. Neither write is awaited here.
     */
    fun saveGroup(data: HashMap<String, Any>, groupRepository: GroupRepository): String {
        val groupDocument = FirebaseFirestore.getInstance().collection("groups").document()
        groupRepository.setGroup(groupDocument.id, data)
        val currentGroupId = hashMapOf<String, Any>(
            "current_group_id" to groupDocument.id
        )
        UserRepository.getInstance().setUserData(currentGroupId)
        return groupDocument.id
    }

    /**
     * Builds seven default labels. The second argument rises 0, 1, 2, 7, 14, 30, 31 in list order,
     * and only the first four set startRed to true.
     */
    private fun initExpirationLabels(context: Context): ArrayList<ExpirationLabel> {
        val expirationsList = arrayListOf<ExpirationLabel>()
        expirationsList.add(
            ExpirationLabel(
                context.getString(R.string.expiration_label_gone_bad),
                0,
                "ic_sad_24dp",
                "dark_red",
                startRed = true
            )
        )
        expirationsList.add(
            ExpirationLabel(
                context.getString(R.string.expiration_label_expires_today),
                1,
                "ic_sad_24dp",
                "dark_red",
                startRed = true
            )
        )
        expirationsList.add(
            ExpirationLabel(
                context.getString(R.string.expiration_label_expires_tomorrow),
                2,
                "ic_neutral_24dp",
                "indigo",
                startRed = true
            )
        )
        expirationsList.add(
            ExpirationLabel(
                context.getString(R.string.expiration_label_expiring_soon),
                7,
                "ic_neutral_24dp",
                "indigo",
                startRed = true
            )
        )
        expirationsList.add(
            ExpirationLabel(
                context.getString(R.string.expiration_label_expiring_later),
                14,
                "ic_neutral_24dp",
                "colorPrimary",
                startRed = false
            )
        )
        expirationsList.add(
            ExpirationLabel(
                context.getString(R.string.expiration_label_good_products),
                30,
                "ic_happy_24dp",
                "blue",
                startRed = false
            )
        )
        expirationsList.add(
            ExpirationLabel(
                context.getString(R.string.expiration_label_great_products),
                31,
                "ic_very_happy_24",
                "dark_green",
                startRed = false
            )
        )
        return expirationsList
    }

    /**
     * Requests a short dynamic link asynchronously, with the group id carried as the groupID query
     * parameter of the deep link. Only success is handled: the localized invite message plus the
     * link goes to a share chooser, and a failed request shows nothing.
     */
    fun generateInvite(groupID: String, activity: Activity) {
        Firebase.dynamicLinks.shortLinkAsync {
            // declare the deeplink that will be opened
            link = Uri.parse("https://app.example?groupID=$groupID")
            // add the dynamic link domain that's registered in the firebase
            domainUriPrefix = "https://links.example"
            // For the Android package, installs with a version code below minimumVersion are asked
            // to update before the link is handled.
            androidParameters(packageName = "io.ralbevex.foodless") {
                fallbackUrl = Uri.parse("https://app.example/")
                minimumVersion = 95
            }
            iosParameters(bundleId = "io.ralbevex.foodless") {
                fallbackUrl = Uri.parse("https://app.example/")
            }
            // The "Invite" source tags traffic from these links in analytics.
            googleAnalyticsParameters {
                source = "Invite"
            }
            // These title, description and image fields control the preview shown when the link is
            // posted where social previews are rendered.
            socialMetaTagParameters {
                title = "Foodless App Invite"
                description = "Say Goodbye to Throwing Away Expired Food"
                imageUrl = Uri.parse("https://app.example/images/invite_logo.png")
            }
        }.addOnSuccessListener { result ->
            val shortLink = result.shortLink
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, "${activity.getString(R.string.invite_group_message)} $shortLink")
                type = "text/plain"
            }
            // The chooser gets an empty title. The listener keeps the activity captured, so it
            // calls startActivity on whatever activity started the invite, even if it has since
            // finished.
            val shareIntent = Intent.createChooser(sendIntent, "")
            activity.startActivity(shareIntent)
        }
    }

    /**
     * Fills each row with its per-100g value and unit, or "N/A". A kcal value is preferred. The kJ
     * fallback is found by comparing the text with "N/A", so that marker must stay identical to
     * the one setIfNotNullOrEmpty writes.
     */
    fun initNutritionTable(binding: IncludeNutritionTableBinding, nutrition: Nutrition) {
        val format = DecimalFormat("#.#")
        setIfNotNullOrEmpty(binding.calories, nutrition.energyKcal, "kcal", format)
        if (binding.calories.text == "N/A") {
            // No kcal value, fall back to kJ
            setIfNotNullOrEmpty(binding.calories, nutrition.energyKj, "kJ", format)
        }
        setIfNotNullOrEmpty(binding.fat, nutrition.fatPer100g, nutrition.fatUnit, format)
        setIfNotNullOrEmpty(
            binding.saturatedFat,
            nutrition.saturatedFat100g,
            nutrition.saturatedFatUnit,
            format
        )
        setIfNotNullOrEmpty(
            binding.carbohydrates,
            nutrition.carbohydratesPer100g,
            nutrition.carbohydratesUnit,
            format
        )
        setIfNotNullOrEmpty(binding.sugars, nutrition.sugarsPer100g, nutrition.sugarsUnit, format)
        setIfNotNullOrEmpty(
            binding.proteins,
            nutrition.proteinsPer100g,
            nutrition.proteinsUnit,
            format
        )
        setIfNotNullOrEmpty(binding.salt, nutrition.saltPer100g, nutrition.saltUnit, format)
    }

    /**
     * Strings that parse as an Int are shown as given, so "12" with unit "g" becomes "12 g". Any
     * other non-empty string is parsed as a Float and formatted to at most one decimal, so "3.456"
     * becomes "3.5 g". Null or empty gives "N/A".
     */
    private fun setIfNotNullOrEmpty(
        textView: TextView,
        per100g: String?,
        measuringUnit: String?,
        formatter: DecimalFormat
    ) {
        // The Int check runs first so whole numbers are not sent through float formatting.
        textView.text = if (per100g != null && per100g.toIntOrNull() != null) {
            "$per100g $measuringUnit"
        } else if (!Strings.isNullOrEmpty(per100g)) {
            "${formatter.formatOrNull(per100g?.toFloatOrNull())} $measuringUnit"
        } else "N/A"
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. The
     * value goes under the key "group_id".
     */
    fun setCurrentGroupIdPrefs(prefs: SharedPreferences, groupID: String) {
        val editor = prefs.edit()
        editor.putString("group_id", groupID)
        editor.apply()
    }

    /**
     * Takes a day count such as the one from getDaysUntilExpiration. For example, 3 gives the
     * days_left string formatted with 3, 0 gives expires_today, and any negative value gives
     * expired.
     */
    fun getDaysLeftText(difference: Int, context: Context): String {
        return if (difference > 0) {
            context.getString(R.string.days_left, difference)
        } else if (difference == 0) {
            context.getString(R.string.expires_today)
        } else {
            context.getString(R.string.expired)
        }
    }

}
