package com.pellelio.autoclicker;

import coroutines.CoroutineLaunchers;

import channels.EventChannel;

import core.AnalyticsHelper;

import android.app.Application;

import androidx.lifecycle.C_2;

import com.pellelio.autoclicker.analytics.UsageAnalytics;

import events.EventChannelDrain;

import app.locale.AppLocaleHelper;

public final class AutoClickerApplication extends Application {

     public UsageAnalytics analytics;

    @Override
    public final void onCreate() {

         super.onCreate();

         // Must run before the next line, which reads AnalyticsHelper.locale.
         AnalyticsHelper.init(this);

         AppLocaleHelper.setLocale(AnalyticsHelper.locale);

         UsageAnalytics analytics = new UsageAnalytics(this);
         
         EventChannel channel = analytics.eventChannel;
        
         // Without an event channel no drain is launched, but the analytics object is still stored
         // below.
         if (channel != null) {
             
             // 3: default start mode and context
             CoroutineLaunchers.launch(analytics.scope, null, null, new EventChannelDrain(channel, analytics, null), 3);
             C_2.i.f.a(analytics);
         }
         
         this.analytics = analytics;
    }
}
