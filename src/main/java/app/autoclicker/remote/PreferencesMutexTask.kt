package app.autoclicker.remote

import android.content.SharedPreferences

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
