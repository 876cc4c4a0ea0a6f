/*
 * Watches the app lifecycle to queue usage events and to share script targets. Each resume queues
 * one "active" event, and each pause clears the banner ids. enqueueEvent stamps an event with the
 * time and the locale tag and puts it into a bounded channel. Events marked important are left out
 * unless reporting was accepted. shareScriptTarget runs under a mutex: it checks the script,
 * uploads a formatted event with a timeout, and then records the sharing in the repository.
 */
package com.pellelio.autoclicker.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.appcompat.app.AppCompatDelegate
import app.analytics.events.BannerId
import com.pellelio.autoclicker.AutoClickerApplication
import app.analytics.events.PendingEvent
import app.analytics.events.EventLogClient
import app.analytics.events.PageLogSender
import app.analytics.events.AnalyticsEvent
import format.EventFormatter
import kotlinx.coroutines.sync.Mutex
import java.util.HashSet
import kotlinx.coroutines.withTimeoutOrNull
import app.settings.AnalyticsHelper as PreferenceStore
import app.autoclicker.remote.PurposeSharedChecker as ScriptLookupTask
import app.autoclicker.remote.ScriptRepository
import app.autoclicker.remote.SavePurposeSharingSuspend as ScriptShareUpdate

class UsageAnalytics(
    val app: AutoClickerApplication
) : DefaultLifecycleObserver {
    var resumed = false
    var firstOpenReported = false

    /**
     * This block runs before the prefs initializer because it is declared first, so
     * PreferenceStore.sp is set before prefs reads it. Moving it below prefs would make that read
     * throw.
     */
    init {
        if (PreferenceStore.sp == null) {
            PreferenceStore.init(app)
        }
    }

    val prefs: SharedPreferences = PreferenceStore.sp
        ?: throw UninitializedPropertyAccessException("lateinit property sp has not been initialized")

    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling the scope's other
     * children.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val eventFormatter = EventFormatter()
    val eventLogClient = EventLogClient()
    val mutex = Mutex()
    /**
     * With 64 slots and DROP_OLDEST, a send into a full buffer drops the oldest queued event
     * instead of failing or waiting; the 65th unread event pushes out the first.
     */
    @JvmField
    val eventChannel =
        Channel<PendingEvent>(64, BufferOverflow.DROP_OLDEST)
    /**
     * This set is emptied on every pause, so ids recorded during one resumed period do not carry
     * over to the next.
     */
    val reportedBannerIds = HashSet<BannerId>()

    override fun onResume(owner: LifecycleOwner) {
        resumed = true
        firstOpenReported = false

        // The first open counts as a fresh install when the app was never updated.
        var firstInstall = false
        // The flag is saved before the package lookup, so only the first resume ever can report
        // firstOpen true. Every later resume reports false.
        if (!prefs.getBoolean("usage_statistics_first_open_seen", false)) {
            prefs.edit().putBoolean("usage_statistics_first_open_seen", true).apply()
            try {
                val packageInfo: PackageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
                // The two times are equal only when the package was never updated; the first open
                // after an update reports false.
                if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                    firstInstall = true
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // Without package info the open is not reported as a fresh install.
            }
        }
        // The two flags were just reset above, so every call to onResume enqueues exactly one "active"
        // event.
        if (resumed && !firstOpenReported) {
            firstOpenReported = true
            enqueueEvent(
                UsageEvent(
                    eventName = "active",
                    eventResource = "/home",
                    eventContent = mapOf(
                        "firstOpen" to firstInstall
                    )
                )
            )
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = false
        reportedBannerIds.clear()
    }

    /**
     * If the app locale list is empty, the first configuration locale is used, for example
     * "de-DE"; "en" is used only when both are missing.
     */
    fun currentLocaleTag(): String {
        // Falls back from the getApplicationLocales list, to the first configuration locale, to "en".
        val primary = AppCompatDelegate.getApplicationLocales().get(0)
            ?: app.resources.configuration.locales.get(0)
        return primary?.toLanguageTag()
            ?: "en"
    }

    fun hasChannel(): Boolean {
        return eventChannel != null
    }

    fun enqueueEvent(event: AnalyticsEvent) {
        if (!hasChannel()) return
        // Only important events need the consent flag. Events built by UsageEvent are never
        // important, so they always pass this check.
        if (event.important) {
            val sp = PreferenceStore.sp
                ?: throw UninitializedPropertyAccessException("lateinit property sp has not been initialized")
            if (!sp.getBoolean("accessibility_reporting_accepted", false)) return
        }
        val item = QueuedEvent(
            event = event,
            timestamp = System.currentTimeMillis(),
            language = currentLocaleTag()
        )
        eventChannel.trySend(item)
    }

    suspend fun shareScriptTarget(
        repository: ScriptRepository,
        scriptId: Int,
        appName: String,
        skipUpload: Boolean
    ): Boolean {
        // Sharing runs one at a time; the lock is released on every path.
        mutex.lock()
        try {
            if (!hasChannel()) return false

            // With skipUpload true, the lookup and the upload are skipped and the sharing is
            // recorded at once.
            if (!skipUpload) {
                val shareable = repository.execute(ScriptLookupTask(repository, scriptId, null)) as Boolean
                // A script that is not shareable ends the call with false before anything is
                // uploaded or recorded.
                if (!shareable) return false

                val event = UsageEvent(
                    eventName = "script_target_shared",
                    eventResource = "/scripts",
                    eventContent = mapOf(
                        "targetAppName" to appName
                    )
                )
                val payload = eventFormatter.format(
                    event,
                    System.currentTimeMillis(),
                    currentLocaleTag()
                )
                // withTimeoutOrNull gives null after 20000 ms, so a timeout and a false result
                // both return false before the repository update.
                val uploaded = withTimeoutOrNull(20000L) { PageLogSender(this@UsageAnalytics, payload)() }
                if (uploaded != true) return false
            }

            // The repository is updated only after a successful upload, or when the upload was
            // skipped; skipUpload is passed along with it.
            repository.execute(ScriptShareUpdate(repository, scriptId, skipUpload, appName, null))
            return true
        } finally {
            mutex.unlock()
        }
    }
}

/** An event as it waits in the channel: when it was queued and the app language then. */
private fun QueuedEvent(event: AnalyticsEvent, timestamp: Long, language: String) =
    PendingEvent(event, timestamp, language)

/** The events this class builds itself: no detail, and not about the accessibility service. */
private fun UsageEvent(eventName: String, eventResource: String, eventContent: Map<String, Any>) =
    AnalyticsEvent(eventName, eventResource, null, eventContent, false)
