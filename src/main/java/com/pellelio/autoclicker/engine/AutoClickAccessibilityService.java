package com.pellelio.autoclicker.engine;

import kotlinx.coroutines.flow.StateFlow;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.SupervisorKt;
import coroutines.CoroutineLaunchers;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;

import app.settings.AnalyticsHelper;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityEvent;

import com.pellelio.autoclicker.analytics.UsageAnalytics;

import broadcast.BroadcastSender;

import app.analytics.events.AccessibilityResult;
import app.analytics.events.SetupOrigin;
import app.analytics.events.OnboardingEvent;
import app.analytics.events.RunMode;
import app.analytics.events.StopReason;
import app.analytics.events.AnalyticsEvent;

import app.overlay.AutoClickController;
import app.overlay.AutoClickOverlay;
import app.overlay.ServiceStartCoroutine;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs at most one click session at a time. The static fields are shared across the whole process.
 */
public final class AutoClickAccessibilityService extends AccessibilityService {

     public static volatile boolean serviceConnected;

     /**
      * startClicking refuses to start while this is non-zero. stopSession resets it to 0.
      */
     public static volatile int activeRunId;

     public static final MutableStateFlow<Boolean> singleSettingsOpen = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    
     public static final StateFlow<Boolean> singleSettingsOpenState = FlowKt.asStateFlow(singleSettingsOpen);

     public final AutoClickController controller = new AutoClickController(this);

     public AutoClickOverlay session;

     /**
      * Cancelled in onDestroy, after the current session has been stopped.
      */
     public final CoroutineScope scope = CoroutineLaunchers.createScope(AppUtils.combineContexts(SupervisorKt.SupervisorJob(null), Dispatchers.getMain().getImmediate()));

     public Job job;

     /**
      * Checks run in this order: disclosure accepted, no active run id, no live start job, service
      * connected. Mode 1 maps to SINGLE and any other value to MULTI.
      */
     public final void startClicking(int mode, Integer scriptId) {
         
         SharedPreferences preferences = AnalyticsHelper.sp;
         // An unset sp throws here instead of being read as "disclosure not accepted".
         if (preferences == null) {
             Intrinsics.throwUninitializedPropertyAccessException("sp");
             throw null;
         }
         
         if (!preferences.getBoolean("accessibility_disclosure_accepted", false)) {
             
             return;
         }
         
         if (activeRunId != 0) {
             
             return;
         }
         
         Job currentJob = this.job;
         if (currentJob != null && currentJob.isActive()) {
             
             return;
         }
         
         UsageAnalytics analytics = AnalyticsHelper.usageAnalytics(this);
         RunMode runMode = mode == 1 ? RunMode.SINGLE : RunMode.MULTI;
         
         // This is the only guard that reports its failure. It logs an event and broadcasts
         // SERVICE_STALE, while the earlier guards return silently.
         if (!serviceConnected) {
             
             analytics.enqueueEvent(new AnalyticsEvent(runMode, AccessibilityResult.SERVICE_NOT_CONNECTED));
             BroadcastSender.send(this, "com.pellelio.autoclicker.SERVICE_STALE");
             return;
         }
         
         this.job = CoroutineLaunchers.launch(this.scope, null, null, new ServiceStartCoroutine(mode, this, scriptId, analytics, runMode, null), 3);
     }

     /**
      * The start job is cancelled even when no session is open. STATE_CHANGED is broadcast only
      * when a session existed, and from finally, so it is still sent if close throws.
      */
     public final void stopSession(StopReason stopReason) {
         
         Job currentJob = this.job;
         if (currentJob != null) {
             currentJob.cancel(null);
         }
         this.job = null;
         
         AutoClickOverlay autoClickOverlay = this.session;
         if (autoClickOverlay == null) {
             return;
         }
         // Cleared before close, so a stopSession re-entered from close finds no session and
         // returns.
         this.session = null;
         activeRunId = 0;
         
         try {
             autoClickOverlay.close(stopReason);
         } finally {
             BroadcastSender.send(this, "com.pellelio.autoclicker.STATE_CHANGED");
         }
     }

    @Override
     public final void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
    }

    @Override
     public final void onDestroy() {
         
         // Cleared first, so no new session can pass the connection check during teardown.
         serviceConnected = false;
         stopSession(StopReason.SERVICE_INTERRUPTED);
         
        CoroutineLaunchers.cancelScope(this.scope);
         super.onDestroy();
     }

    @Override
     public final void onInterrupt() {
         
         // Unlike stopSession, this neither cancels the start job nor clears the session field.
         AutoClickOverlay autoClickOverlay = this.session;
         if (autoClickOverlay != null) {
             autoClickOverlay.stop(StopReason.SERVICE_INTERRUPTED);
         }
     }

    @Override
     public final void onServiceConnected() {
         
         super.onServiceConnected();
         
         // Drops any session left over from an earlier connection before marking the service
         // connected.
         stopSession(StopReason.SERVICE_INTERRUPTED);
         serviceConnected = true;
         
         SharedPreferences preferences = AnalyticsHelper.sp;
         if (preferences == null) {
             Intrinsics.throwUninitializedPropertyAccessException("sp");
             throw null;
         }
         
         // CONNECTED is logged only once the disclosure has been accepted.
         if (preferences.getBoolean("accessibility_disclosure_accepted", false)) {
             AnalyticsHelper.usageAnalytics(this).enqueueEvent(new AnalyticsEvent(SetupOrigin.SYSTEM, OnboardingEvent.CONNECTED));
         }
         
         BroadcastSender.send(this, "com.pellelio.autoclicker.STATE_CHANGED");
     }

    @Override
     public final int onStartCommand(Intent intent, int flags, int startId) {
         
         // A null intent or action, cmd_wake, and unknown actions all reach stopSelf without doing
         // anything else.
         String action = intent != null ? intent.getAction() : null;
         
         if (action != null) {
             
             switch (action) {
                 case "cmd_wake":
                     break;
                 case "cmd_start_single":
                     startClicking(1, null);
                     break;
                 case "cmd_start_multi":
                     
                     // A missing, zero or negative script id is passed as null.
                     int scriptId = intent.getIntExtra("extra_script_id", 0);
                     startClicking(2, scriptId > 0 ? Integer.valueOf(scriptId) : null);
                     break;
                 case "cmd_stop_bar":
                     stopSession(StopReason.OVERLAY_CLOSED);
                     break;
             }
         }
         
         stopSelf(startId);
         return START_NOT_STICKY;
     }

    @Override
     public final boolean onUnbind(Intent intent) {
         
         serviceConnected = false;
         
         // Read before stopSession clears both fields. When this is true, stopSession has already
         // broadcast STATE_CHANGED, so the broadcast below is skipped to avoid sending it twice.
         boolean wasRunning = (this.session == null || activeRunId == 0) ? false : true;
         
         stopSession(StopReason.SERVICE_INTERRUPTED);
         
         if (!wasRunning) {
             
             BroadcastSender.send(this, "com.pellelio.autoclicker.STATE_CHANGED");
         }
         
         return super.onUnbind(intent);
     }
}
