/*
 * Picks a display language for a product JSON object and a server region string for the device.
 * getContentForLocale checks the user's configured locales, read through the asIterable adapter,
 * then English, then the product's own language codes. getUserContinent maps the network country
 * to a continent through continentMap and stores it under "continent" in the "Foodless"
 * preferences. toBucket then turns that continent into a region string. getBucket reads only the
 * stored value, so it reflects a network lookup only after getUserContinent has run online and
 * written to the same preferences.
 */
package io.ralbevex.foodless.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import com.google.common.base.Strings
import com.google.gson.JsonObject
import java.util.Locale
import java.util.NoSuchElementException

object LocaleUtil {
    /**
     * Keys are uppercase two-letter country codes and values are two-letter continent codes (AS,
     * EU, AF, NA, SA, OC, AN); lookups must use uppercase keys, so callers must uppercase input
     * first.
     */
    val continentMap: HashMap<String, String> = hashMapOf(
        "BD" to "AS",
        "BE" to "EU",
        "BF" to "AF",
        "BG" to "EU",
        "BA" to "EU",
        "BB" to "NA",
        "WF" to "OC",
        "BL" to "NA",
        "BM" to "NA",
        "BN" to "AS",
        "BO" to "SA",
        "BH" to "AS",
        "BI" to "AF",
        "BJ" to "AF",
        "BT" to "AS",
        "JM" to "NA",
        "BV" to "AN",
        "BW" to "AF",
        "WS" to "OC",
        "BQ" to "NA",
        "BR" to "SA",
        "BS" to "NA",
        "JE" to "EU",
        "BY" to "EU",
        "BZ" to "NA",
        "RU" to "EU",
        "RW" to "AF",
        "RS" to "EU",
        "TL" to "OC",
        "RE" to "AF",
        "TM" to "AS",
        "TJ" to "AS",
        "RO" to "EU",
        "TK" to "OC",
        "GW" to "AF",
        "GU" to "OC",
        "GT" to "NA",
        "GS" to "AN",
        "GR" to "EU",
        "GQ" to "AF",
        "GP" to "NA",
        "JP" to "AS",
        "GY" to "SA",
        "GG" to "EU",
        "GF" to "SA",
        "GE" to "AS",
        "GD" to "NA",
        "GB" to "EU",
        "GA" to "AF",
        "SV" to "NA",
        "GN" to "AF",
        "GM" to "AF",
        "GL" to "NA",
        "GI" to "EU",
        "GH" to "AF",
        "OM" to "AS",
        "TN" to "AF",
        "JO" to "AS",
        "HR" to "EU",
        "HT" to "NA",
        "HU" to "EU",
        "HK" to "AS",
        "HN" to "NA",
        "HM" to "AN",
        "VE" to "SA",
        "PR" to "NA",
        "PS" to "AS",
        "PW" to "OC",
        "PT" to "EU",
        "SJ" to "EU",
        "PY" to "SA",
        "IQ" to "AS",
        "PA" to "NA",
        "PF" to "OC",
        "PG" to "OC",
        "PE" to "SA",
        "PK" to "AS",
        "PH" to "AS",
        "PN" to "OC",
        "PL" to "EU",
        "PM" to "NA",
        "ZM" to "AF",
        "EH" to "AF",
        "EE" to "EU",
        "EG" to "AF",
        "ZA" to "AF",
        "EC" to "SA",
        "IT" to "EU",
        "VN" to "AS",
        "SB" to "OC",
        "ET" to "AF",
        "SO" to "AF",
        "ZW" to "AF",
        "SA" to "AS",
        "ES" to "EU",
        "ER" to "AF",
        "ME" to "EU",
        "MD" to "EU",
        "MG" to "AF",
        "MF" to "NA",
        "MA" to "AF",
        "MC" to "EU",
        "UZ" to "AS",
        "MM" to "AS",
        "ML" to "AF",
        "MO" to "AS",
        "MN" to "AS",
        "MH" to "OC",
        "MK" to "EU",
        "MU" to "AF",
        "MT" to "EU",
        "MW" to "AF",
        "MV" to "AS",
        "MQ" to "NA",
        "MP" to "OC",
        "MS" to "NA",
        "MR" to "AF",
        "IM" to "EU",
        "UG" to "AF",
        "TZ" to "AF",
        "MY" to "AS",
        "MX" to "NA",
        "IL" to "AS",
        "FR" to "EU",
        "IO" to "AS",
        "SH" to "AF",
        "FI" to "EU",
        "FJ" to "OC",
        "FK" to "SA",
        "FM" to "OC",
        "FO" to "EU",
        "NI" to "NA",
        "NL" to "EU",
        "NO" to "EU",
        "NA" to "AF",
        "VU" to "OC",
        "NC" to "OC",
        "NE" to "AF",
        "NF" to "OC",
        "NG" to "AF",
        "NZ" to "OC",
        "NP" to "AS",
        "NR" to "OC",
        "NU" to "OC",
        "CK" to "OC",
        "XK" to "EU",
        "CI" to "AF",
        "CH" to "EU",
        "CO" to "SA",
        "CN" to "AS",
        "CM" to "AF",
        "CL" to "SA",
        "CC" to "AS",
        "CA" to "NA",
        "CG" to "AF",
        "CF" to "AF",
        "CD" to "AF",
        "CZ" to "EU",
        "CY" to "EU",
        "CX" to "AS",
        "CR" to "NA",
        "CW" to "NA",
        "CV" to "AF",
        "CU" to "NA",
        "SZ" to "AF",
        "SY" to "AS",
        "SX" to "NA",
        "KG" to "AS",
        "KE" to "AF",
        "SS" to "AF",
        "SR" to "SA",
        "KI" to "OC",
        "KH" to "AS",
        "KN" to "NA",
        "KM" to "AF",
        "ST" to "AF",
        "SK" to "EU",
        "KR" to "AS",
        "SI" to "EU",
        "KP" to "AS",
        "KW" to "AS",
        "SN" to "AF",
        "SM" to "EU",
        "SL" to "AF",
        "SC" to "AF",
        "KZ" to "AS",
        "KY" to "NA",
        "SG" to "AS",
        "SE" to "EU",
        "SD" to "AF",
        "DO" to "NA",
        "DM" to "NA",
        "DJ" to "AF",
        "DK" to "EU",
        "VG" to "NA",
        "DE" to "EU",
        "YE" to "AS",
        "DZ" to "AF",
        "US" to "NA",
        "UY" to "SA",
        "YT" to "AF",
        "UM" to "OC",
        "LB" to "AS",
        "LC" to "NA",
        "LA" to "AS",
        "TV" to "OC",
        "TW" to "AS",
        "TT" to "NA",
        "TR" to "AS",
        "LK" to "AS",
        "LI" to "EU",
        "LV" to "EU",
        "TO" to "OC",
        "LT" to "EU",
        "LU" to "EU",
        "LR" to "AF",
        "LS" to "AF",
        "TH" to "AS",
        "TF" to "AN",
        "TG" to "AF",
        "TD" to "AF",
        "TC" to "NA",
        "LY" to "AF",
        "VA" to "EU",
        "VC" to "NA",
        "AE" to "AS",
        "AD" to "EU",
        "AG" to "NA",
        "AF" to "AS",
        "AI" to "NA",
        "VI" to "NA",
        "IS" to "EU",
        "IR" to "AS",
        "AM" to "AS",
        "AL" to "EU",
        "AO" to "AF",
        "AQ" to "AN",
        "AS" to "OC",
        "AR" to "SA",
        "AU" to "OC",
        "AT" to "EU",
        "AW" to "NA",
        "IN" to "AS",
        "AX" to "EU",
        "AZ" to "AS",
        "IE" to "EU",
        "ID" to "AS",
        "UA" to "EU",
        "QA" to "AS",
        "MZ" to "AF")

    // Picks the first language with a product name: the user's locales, then English,
    // then the product's own language codes; falls back to the first user locale.
    fun getContentForLocale(productObject: JsonObject, context: Context): String {
        // English is appended after the user's locales, so the list is never empty and the
        // langs[0] fallback below cannot fail; if the user already has English, it is simply
        // checked twice.
        val langs = getUserLocales(context).toMutableList()
        langs.add(Locale.ENGLISH)

        for (language in langs) {
            // Locale.language is the lowercase language part without region, so fr_FR and fr_CA
            // both look up "product_name_fr".
            val name = if (productObject["product_name_" + language.language]!=null)
                productObject["product_name_" + language.language].asString
            else null
            val ingredients = if (productObject["ingredients_text_" + language.language]!=null)
                productObject[ "ingredients_text_" + language.language].asString
            else null
            // An empty name counts as missing, and only the name decides the choice; for example,
            // with user locales [de_DE] and only product_name_en set, "de" is skipped and "en" is
            // returned.
            if (!Strings.isNullOrEmpty(name)){
                return language.language
            }
        }
        // The second pass tries each key of the product's languages_codes object in the order Gson
        // holds its entries, returning the first key with a non-empty product_name_<key>.
        val otherLanguages = productObject["languages_codes"].asJsonObject
        for(language in otherLanguages.entrySet()){
            val key = language.key
            val name = if (productObject["product_name_$key"]!=null)
                productObject["product_name_$key"].asString
            else null
            val ingredients = if (productObject["ingredients_text_$key"]!=null)
                productObject["ingredients_text_$key"].asString
            else null
            if (!Strings.isNullOrEmpty(name)){
                return key
            }
        }
        // Reached only when no candidate has a name; this returns the first user locale's
        // language, or "en" when the device reports no locales.
        return langs[0].language
    }

    fun getUserLocales(context: Context): Iterable<Locale> {
        return ConfigurationCompat.getLocales(context.resources.configuration).asIterable()
    }

    /**
     * Adapts LocaleListCompat to a Kotlin Iterable so it can be looped over and converted with
     * toMutableList; each iterator() call returns a fresh cursor, so the iterable can be walked
     * more than once.
     */
    fun LocaleListCompat.asIterable(): Iterable<Locale> = object : Iterable<Locale> {
        override fun iterator(): Iterator<Locale> = object : Iterator<Locale> {
            // Starts at -1 so that the pre-increment in next() reads index 0 first.
            private var i = -1
            override fun hasNext() = i + 1 < size()
            // Past the end, this throws NoSuchElementException as the Iterator contract requires,
            // rather than reading out of range.
            override fun next(): Locale = if (hasNext()) get(++i)!! else throw NoSuchElementException()
        }
    }
    /**
     * Online, this derives the continent from the network country and stores it; offline, it
     * reuses the last stored continent. Either way the result is passed through toBucket, so the
     * caller gets a region string, not a continent code.
     */
    fun getUserContinent(activity: Activity): String {
        val prefs = activity.getSharedPreferences("Foodless", Context.MODE_PRIVATE)
        return when (isNetworkAvailable(activity)) {
            true -> {
                val tm: TelephonyManager = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Uppercased to match the uppercase keys of continentMap, for example "de" becomes
                // "DE", then "EU", then "europe-west2".
                var countryCodeValue = tm.networkCountryIso.uppercase()
                // With no network country, the code assumes "US", which maps to "NA".
                if(countryCodeValue == "") {
                    countryCodeValue = "US"
                }
                // Country codes absent from the map also default to "NA".
                val continent = when (continentMap[countryCodeValue]) {
                    null -> "NA"
                    else -> continentMap[countryCodeValue]
                }
                // Saved asynchronously so that later offline calls and getBucket can reuse this
                // continent.
                prefs.edit().putString("continent", continent).apply()
                continent
            }
            // Returns "NA" when nothing has been stored yet; toString turns a null into "null",
            // which toBucket sends to the default branch.
            false -> prefs.getString("continent", "NA")
        }.toString().toBucket()
    }
    /**
     * Needs no network or telephony access; it depends on the passed preferences holding the
     * "continent" key that getUserContinent writes to the "Foodless" file.
     */
    fun getBucket(prefs: SharedPreferences): String {
        return prefs.getString("continent", "NA").toString().toBucket()
    }

    /**
     * Groups continents into three regions: EU and AF map to "europe-west2", OC and AS to
     * "asia-east2", and NA, SA, AN or any other value to "us-central1".
     */
    private fun String.toBucket(): String {
        return when(this) {
            "EU" , "AF" -> "europe-west2"
            "OC" , "AS" -> "asia-east2"
            else -> "us-central1"
        }
    }


    /**
     * Returns false when there is no active network, as well as when the active network is not
     * connected; only a connected network leads getUserContinent to query the telephony country.
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Builds a list of lowercase two-letter codes in the same form as the Locale.language values
     * compared in getContentForLocale.
     */
    fun downloadLanguagesfromOFF() {
        arrayListOf("ng",
            "ht",
            "sc",
            "yi",
            "kg",
            "av",
            "si",
            "sd",
            "mg",
            "fo",
            "su",
            "eu",
            "tr",
            "vo",
            "om",
            "nb",
            "mo",
            "ts",
            "ja",
            "km",
            "gn",
            "tw",
            "ch",
            "he",
            "lv",
            "ty",
            "kl",
            "de",
            "tl",
            "ki",
            "uk",
            "fy",
            "hr",
            "sg",
            "xh",
            "el",
            "tk",
            "ce",
            "cr",
            "to",
            "ks",
            "nn",
            "gu",
            "as",
            "fi",
            "bn",
            "ss",
            "ta",
            "sr",
            "es",
            "ka",
            "ms",
            "gd",
            "is",
            "rn",
            "az",
            "eo",
            "pt",
            "kv",
            "ne",
            "pi",
            "sm",
            "kw",
            "et",
            "fa",
            "bg",
            "da",
            "ga",
            "se",
            "sl",
            "ff",
            "iu",
            "gv",
            "cu",
            "am",
            "ko",
            "xx",
            "kk",
            "bh",
            "jv",
            "dz",
            "ar",
            "ca",
            "te",
            "ml",
            "ur",
            "qu",
            "ln",
            "lo",
            "ee",
            "sa",
            "fr",
            "la",
            "pl",
            "mi",
            "ro",
            "vi",
            "sw",
            "rm",
            "lg",
            "cs",
            "io",
            "id",
            "cv",
            "nl",
            "za",
            "hi",
            "pa",
            "oc",
            "uz",
            "ie",
            "sk",
            "rw",
            "na",
            "sn",
            "ve",
            "kn",
            "mh",
            "os",
            "wo",
            "no",
            "so",
            "ru",
            "ba",
            "ti",
            "bi",
            "tn",
            "hu",
            "it",
            "ik",
            "my",
            "ug",
            "be",
            "dv",
            "hy",
            "mt",
            "af",
            "zh",
            "cu",
            "ku",
            "sq",
            "an",
            "lt",
            "bs",
            "zu",
            "ia",
            "ky",
            "li",
            "cy",
            "sv",
            "mr",
            "co",
            "mk",
            "bo",
            "tt",
            "ak",
            "bm",
            "st",
            "nv",
            "ig",
            "gl",
            "tg",
            "ha",
            "en",
            "th",
            "lb",
            "yo",
            "ay",
            "br",
            "ny",
            "or",
            "ps")
    }
}
