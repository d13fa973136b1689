/*
 * Exposes two SharedPreferences stores and values read from them: the private "Foodless" file, the
 * default settings store, a group ID, a date pattern and a SimpleDateFormat built from that
 * pattern. The two stores are singletons. The group ID, pattern and formatter are unscoped, so
 * each injection rereads the preferences and builds a new formatter.
 */
package io.ralbevex.foodless.dagger.modules

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.text.SimpleDateFormat
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class PreferencesModule {

    @Provides
    @Singleton
    fun provideSharedPrefs (@ApplicationContext context: Context): SharedPreferences{
        return context.getSharedPreferences("Foodless", Context.MODE_PRIVATE)
    }

    @Provides
    @Singleton
    @Named("settingsPrefs")
    fun provideSettingsPrefs(@ApplicationContext context: Context): SharedPreferences{
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    @Provides
    @Inject
    @Named("groupID")
    fun provideGroupID(
        prefs: SharedPreferences
    ): String{
        return prefs.getString("group_id", "")?: ""
    }

    @Provides
    @Inject
    @Named("dateFormat")
    fun provideDateFormat(
        @Named("settingsPrefs") settingsPrefs: SharedPreferences
    ): String{
        return settingsPrefs.getString("dateFormat", "dd/MM/yyyy")?: "dd/MM/yyyy"
    }

    @Provides
    @Inject
    fun provideSimpleDateFormat(
        @Named("dateFormat") dateFormat: String
    ): SimpleDateFormat{
        // An invalid pattern stored under dateFormat makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return SimpleDateFormat(dateFormat)
    }
}
