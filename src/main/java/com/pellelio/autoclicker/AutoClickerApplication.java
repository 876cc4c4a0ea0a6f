package com.pellelio.autoclicker;

import coroutines.CoroutineLaunchers;

import kotlinx.coroutines.channels.Channel;

import app.settings.AnalyticsHelper;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.pellelio.autoclicker.analytics.UsageAnalytics;

import app.analytics.events.AnalyticsChannelSender;

import app.locale.AppLocaleHelper;

public final class AutoClickerApplication extends Application {

     public UsageAnalytics analytics;

    @Override
    public final void onCreate() {

         super.onCreate();

         // Must run before the next line, which reads AnalyticsHelper.themeMode.
         AnalyticsHelper.init(this);

         AppLocaleHelper.applyNightMode(AnalyticsHelper.themeMode);

         UsageAnalytics analytics = new UsageAnalytics(this);
         
         Channel channel = analytics.eventChannel;
        
         // Without an event channel no drain is launched, but the analytics object is still stored
         // below.
         if (channel != null) {
             
             // 3: default start mode and context
             CoroutineLaunchers.launch(analytics.scope, null, null, new AnalyticsChannelSender(channel, analytics, null), 3);
             ProcessLifecycleOwner.get().getLifecycle().addObserver(analytics);
         }
         
         this.analytics = analytics;
    }
}
