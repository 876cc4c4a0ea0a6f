package app.autoclicker.remote

import android.content.Context
import android.content.SharedPreferences
import app.settings.AnalyticsHelper

internal suspend fun ScriptRepository.preferencesMutexTask(block: suspend (SharedPreferences) -> Any?): Any? {
	// The lock is held while the migrated prefs are opened and used, and finally releases it even
	// if block throws.
	defaultLock.lock(null)

	return try {
		block(openMigratedPrefs())
	} finally {
		defaultLock.unlock(null)
	}
}

object SettingsPreferences {
	/**
	 * The settings preferences, the file older versions kept the scripts in before they got a
	 * file of their own; openMigratedPrefs moves them out of it.
	 */
	@JvmStatic
	fun getPreferences(context: Context): SharedPreferences {
		if (AnalyticsHelper.sp == null) AnalyticsHelper.init(context)
		return AnalyticsHelper.sp
	}
}
