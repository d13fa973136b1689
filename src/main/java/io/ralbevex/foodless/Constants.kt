/*
 * Top-level compile-time string constants shared by the app's code; six of the nine hold a value
 * equal to their own constant name.
 */
package io.ralbevex.foodless

const val TAG = "foodless"
const val DEBUG = "foodless_debug"
const val KEY_APP_WIDGET_ID = "KEY_APP_WIDGET_ID"
const val KEY_LABEL_NAME = "KEY_LABEL_NAME"
const val KEY_GROUP_ID = "KEY_GROUP_ID"

const val UPGRADE_TYPE_PHONE = "UPGRADE_TYPE_PHONE"
const val UPGRADE_TYPE_ANONYMOUS = "UPGRADE_TYPE_ANONYMOUS"
const val PREF_CAMERA_DIRECTION = "camera_direction"
const val REFRESH_WIDGET_WORKER = "REFRESH_WIDGET_WORKER"
