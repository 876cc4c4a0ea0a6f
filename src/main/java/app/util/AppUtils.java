package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.SetupOrigin;
import app.analytics.events.OnboardingEvent;
import app.analytics.events.StoreLinkOutcome;
import app.settings.AnalyticsHelper;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;

import kotlin.coroutines.CoroutineContext;

/** Static helpers shared by the screens, dialogs, overlay and service. */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Looks up id among the descendants of rootView, not rootView itself, as view bindings do.
     * Returns null when rootView is not a ViewGroup or no child holds the id.
     */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Same lookup as findChildViewById, under the name the onboarding and single settings screens use. */
    public static View findViewOrNull(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** Whether the user has enabled this app's accessibility service in the system settings. */
    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null || enabled.isEmpty()) {
            return false;
        }
        ComponentName ours = new ComponentName(context, AutoClickAccessibilityService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String entry : splitter) {
            if (ours.equals(ComponentName.unflattenFromString(entry))) {
                return true;
            }
        }
        return false;
    }

    /**
     * One-line summary of the single-mode stop condition: mode 1 stops after a time (shown as
     * M:SS or H:MM:SS), mode 2 after a number of cycles, anything else runs until stopped.
     */
    public static String formatStopSummary(Context context, int stopMode, int stopTimeSeconds, int stopCycles) {
        if (stopMode == 1) {
            return context.getString(R.string.stop_summary_time, DateUtils.formatElapsedTime(stopTimeSeconds));
        }
        if (stopMode == 2) {
            return context.getString(R.string.stop_summary_cycles, stopCycles);
        }
        return context.getString(R.string.stop_summary_none);
    }

    /** The failed kotlin.Result value for a caught throwable, as runCatching leaves it. */
    public static Object toFailure(Throwable throwable) {
        return kotlin.ResultKt.createFailure(throwable);
    }

    /**
     * Opens a link: a Play Store link (market: scheme or play.google.com) in the Play Store app
     * when it is installed, otherwise in any app that handles it, such as a browser.
     */
    public static StoreLinkOutcome openStoreLink(Context context, String url) {
        Uri uri = Uri.parse(url);
        boolean storeLink = "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost());
        if (storeLink) {
            try {
                context.startActivity(viewIntent(context, uri).setPackage("com.android.vending"));
                return StoreLinkOutcome.PLAY_STORE_OPENED;
            } catch (ActivityNotFoundException e) {
                // No Play Store app: fall back to any app that opens the link.
            }
        }
        try {
            context.startActivity(viewIntent(context, uri));
            return StoreLinkOutcome.WEB_LINK_OPENED;
        } catch (ActivityNotFoundException e) {
            return StoreLinkOutcome.UNAVAILABLE;
        }
    }

    /**
     * Opens the system accessibility settings and logs SETTINGS_OPENED, or SETTINGS_UNAVAILABLE
     * when no screen handles them, with origin as the event origin.
     */
    public static void openAccessibilitySettings(Context context, SetupOrigin origin) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        OnboardingEvent result;
        try {
            context.startActivity(intent);
            result = OnboardingEvent.SETTINGS_OPENED;
        } catch (ActivityNotFoundException e) {
            result = OnboardingEvent.SETTINGS_UNAVAILABLE;
        }
        AnalyticsHelper.usageAnalytics(context).enqueueEvent(new AnalyticsEvent(origin, result));
    }

    /** Puts text into the layout's field and returns the field (null when the layout has none). */
    public static EditText prefillInput(TextInputLayout layout, String text) {
        EditText editText = layout.getEditText();
        if (editText != null) {
            editText.setText(text);
        }
        return editText;
    }

    /** The accessibility disclosure: what the service does with its access, shown before enabling it. */
    public static String getHelpText(Context context) {
        return context.getString(R.string.accessibility_disclosure_message);
    }

    public static CoroutineContext combineContexts(CoroutineContext first, CoroutineContext second) {
        return first.plus(second);
    }

    private static Intent viewIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
