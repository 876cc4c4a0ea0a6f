/*
 * Runs the app's main screen. A bottom navigation bar switches between a home panel, a scripts
 * list and a settings panel. bindViews inflates all three together into one MainBinding, and
 * setActiveTab only shows one and hides the rest. The lifecycle callbacks (onResume, onPause,
 * onWindowFocusChanged) copy the static settings held in AnalyticsHelper into the panels. They
 * also start or stop the coroutine Jobs for the promo banner, the script list and script actions,
 * and most Job fields are cancelled before a new job replaces them. A theme, accent or night-mode
 * change rebuilds the whole view tree through rebuildViews, which carries over the saved view
 * state and focus. Nearly every method reads binding, so it throws if called before bindViews has
 * run in onCreate.
 */
package com.pellelio.autoclicker.ui.activities;

import coroutines.CoroutineLaunchers;
import kotlinx.coroutines.Job;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import androidx.core.view.ViewCompat;
import androidx.activity.EdgeToEdge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.google.android.material.transition.MaterialFadeThrough;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import com.pellelio.autoclicker.ui.views.ModePreviewView;
import com.pellelio.autoclicker.ui.views.TargetMarkerView;

import app.analytics.events.AccessibilityResult;
import app.analytics.events.AnalyticsEvent;
import app.analytics.events.RunMode;
import app.analytics.events.ScriptAction;

import app.autoclicker.remote.ScriptRepository;
import app.autoclicker.remote.SlideItem;
import app.autoclicker.remote.ScriptSummary;

import app.binding.ContentBinding;
import app.binding.MainBinding;
import app.binding.SettingsBinding;

import app.common.MathUtils;

import app.dialog.HelpDialogFragment;
import app.dialog.SlideAdapter;

import app.engine.ServiceCommands;

import app.home.SpeedSliderTouchListener;
import app.home.AutoSlideJob;
import app.home.BannerSlideCallback;
import app.home.FlowCallback;
import app.home.HomeBannerImpressionJob;
import app.home.LocaleLoadTask;
import app.home.MainMenuClickListener;
import app.home.MainMenuHandler;
import app.home.ModeToggleListener;
import app.home.PagerLayoutListener;
import app.home.PromoPageCallback;
import app.home.ResultToastTask;
import app.home.SafeRunTask;
import app.home.ScriptAdapter;
import app.home.ScriptListLoadTask;
import app.home.ScriptMenuListener;
import app.home.ScriptMenuReference;
import app.home.SpeedSliderListener;
import app.home.SpeedToggleListener;

import app.settings.AnalyticsHelper;

import app.tasks.HomeRefreshRunnable;

import app.locale.AppLocaleHelper;
import app.locale.SidePaddingInsetsListener;

import app.ui.StateReceiver;

import app.util.AppUtils;

import app.views.PromoBinding;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import androidx.appcompat.widget.PopupMenu;

/**
 * Main screen hosting the home, scripts and settings tabs.
 */
public final class MainActivity extends AppCompatActivity {
    public static final int UNSET;
    /**
     * Built fresh by each bindViews and attached to the script RecyclerView. updateScriptList
     * throws if this is read before the first bindViews has assigned it.
     */
    public ScriptAdapter scriptAdapter;
    /**
     * Holds the most recently launched ScriptListLoadTask. reloadScripts cancels the previous one
     * first, so at most one load stays uncancelled at a time.
     */
    public Job scriptListJob;
    /**
     * The job of the last action started through launchScriptAction. While it reports isActive,
     * new actions are ignored and updateScriptList keeps the import and export buttons disabled.
     */
    public Job actionJob;
    /**
     * Dismissed in onDestroy when non-null, so the dialog is not left showing on a window that is
     * going away.
     */
    public AlertDialog dialog;
    /**
     * True only while refreshSettingsPanel writes stored values into the settings controls. The
     * finally block there clears it even if a step throws.
     */
    public boolean updatingUi;
    /**
     * pendingScale is only written to storage by commitPendingSettings, which runs in onPause and
     * before each rebuild.
     */
    public boolean sliderTracking;
    /**
     * A null value means no scale change is waiting to be saved. A non-null value is saved once,
     * together with the current intervalMs and barSizeLevel.
     */
    public Integer pendingScale;
    /**
     * Night-mode bits of uiMode, recorded at the end of each bindViews. Switching from light to
     * dark changes the bits from UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES, so onConfigurationChanged
     * rebuilds. A rotation leaves the bits equal and rebuilds nothing.
     */
    public int lastUiMode;
    /**
     * Holds the AutoSlideJob. Only restartPromoJobs creates it, and only while shouldAutoAdvance
     * holds. restartPromoJobs, detachPager and onPause cancel it.
     */
    public Job autoAdvanceJob;
    /**
     * Holds the HomeBannerImpressionJob for the slide on screen. schedulePromoCheck launches it,
     * and each schedulePromoCheck, detachPager and onPause cancels it.
     */
    public Job impressionJob;
    /**
     * Holds the LocaleLoadTask started when the app process reaches onStart. It is cancelled on
     * the process onStop and again before the next onStart launches a replacement.
     */
    public Job promoLoadJob;
    /**
     * True from just before restartPromoJobs in onResume until onPause. isPromoVisible returns
     * false while this is false.
     */
    public boolean resumed;
    /**
     * updatePromoPager, detachPager and onPause reset this to false. While it is true,
     * shouldAutoAdvance returns false.
     */
    public boolean promoTouched;
    /**
     * Latch that lets launchOnboarding start OnboardingActivity at most once per activity
     * instance. Nothing in this class resets it.
     */
    public boolean onboardingLaunched;
    /**
     * Null until the first bindViews, then replaced by each rebuild. root is the outer
     * LinearLayout, first the bottom navigation, second the tab container, third the home
     * ContentBinding, fourth the scripts-panel MainBinding and fifth the SettingsBinding.
     */
    public MainBinding binding;
    public ScriptRepository repository;
    /**
     * Scripts shown on the scripts tab. Whether it is empty decides the empty view, whether export
     * is enabled and, in multi mode, whether a stats line appears.
     */
    public List scripts;
    /**
     * Menu item id of the visible tab. onCreate restores it from "active_tab_id", and
     * onSaveInstanceState writes it back under the same key.
     */
    public int activeTab;
    /**
     * updateHomeControls treats 2 as multi mode and any other value as single.
     * ensureAccessibilityEnabled maps 1 to RunMode.SINGLE and everything else to MULTI. While a
     * run is active, updateHomeControls overwrites it with activeRunId.
     */
    public int homeMode;
    /**
     * Slides of the promo banner. An empty list hides the banner. The list is always replaced as a
     * whole, never changed in place.
     */
    public List promoItems;
    /**
     * Reused by every isPromoVisible call as the output of getLocalVisibleRect, so the frequent
     * visibility checks allocate no new Rect.
     */
    public final Rect visibleRect;
    /**
     * Follows the app process moving between foreground and background, not this activity alone,
     * so onStart also fires when another of the app's screens returns the process to the
     * foreground.
     */
    public final DefaultLifecycleObserver promoProcessLifecycle;
    /**
     * One instance is registered on the pager in bindViews and unregistered in detachPager.
     * Reusing the same object is what lets the unregister call find it.
     */
    public final PromoPageCallback pageChangeCallback;
    /**
     * Posted on the root view by scheduleRefresh. Because it is a single instance, removeCallbacks
     * in onPause, onDestroy and bindViews can drop any pending post.
     */
    public final HomeRefreshRunnable refreshRunnable;
    /**
     * Registered in onCreate for the state-changed and service-stale actions, and unregistered in
     * onDestroy.
     */
    public final StateReceiver stateReceiver;
    /**
     * Result launchers must be registered before the activity reaches STARTED. Creating them as
     * final fields during construction meets that rule.
     */
    public final ActivityResultLauncher onboardingLauncher;
    /**
     * Opens a document picker for importing. MainMenuHandler(this, 4) receives the chosen Uri or
     * null.
     */
    public final ActivityResultLauncher importLauncher;
    /**
     * Asks the system to create a plain-text document for exporting. MainMenuHandler(this, 5)
     * receives the created Uri or null.
     */
    public final ActivityResultLauncher exportLauncher;

    static {
        UNSET = 0;
    }

    /**
     * Only sets up fields. Views are not created until onCreate calls bindViews, so none of the
     * view-touching methods may run from here.
     */
    public MainActivity() {
        // Collections.emptyList is immutable, so scripts and promoItems must later be replaced
        // with new lists rather than added to.
        List emptyList = Collections.emptyList();
        this.scripts = emptyList;
        this.activeTab = R.id.nav_home;
        // homeMode starts at 1, which the code elsewhere treats as single mode.
        this.homeMode = 1;
        this.promoItems = emptyList;
        this.visibleRect = new Rect();
        // The observer is registered on the process lifecycle in onCreate and removed in onDestroy. It must not
        // outlive the activity.
        this.promoProcessLifecycle = new DefaultLifecycleObserver() {
            @Override
            public final void onStart(LifecycleOwner owner) {
                MainActivity activity = MainActivity.this;
                // Cancelling the previous load first means two loads for different locales never
                // both keep running.
                Job job = activity.promoLoadJob;
                if (job != null) {
                    job.cancel(null);
                }
                // The first locale of the current configuration is captured now and handed to the
                // task, so a later locale change needs a new onStart to take effect.
                Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
                // Old slides are dropped and the banner refreshed, which hides it because the list
                // is now empty, before the new load starts. The isEmpty check skips a pointless
                // pager reset when nothing is shown.
                if (!activity.promoItems.isEmpty()) {
                    activity.promoItems = Collections.emptyList();
                    activity.updatePromoPager();
                }
                // The task runs in this activity's lifecycleScope, so destroying the activity
                // cancels it as well as the process onStop.
                activity.promoLoadJob = CoroutineLaunchers.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, null, new LocaleLoadTask(locale, activity, null), 3);
            }

            @Override
            public final void onStop(LifecycleOwner owner) {
                // Leaving the foreground only cancels the load. Slides already shown stay in
                // promoItems.
                Job job = MainActivity.this.promoLoadJob;
                if (job != null) {
                    job.cancel(null);
                }
            }
        };
        this.pageChangeCallback = new PromoPageCallback(this);
        this.refreshRunnable = new HomeRefreshRunnable(12, this);
        this.stateReceiver = new StateReceiver(2, this);
        this.onboardingLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainMenuHandler(this, 3));
        this.importLauncher = this.registerForActivityResult(new ActivityResultContracts.OpenDocument(), new MainMenuHandler(this, 4));
        this.exportLauncher = this.registerForActivityResult(new ActivityResultContracts.CreateDocument("text/plain"), new MainMenuHandler(this, 5));
    }

    /**
     * Returns true only when the activity is resumed, the home tab is active, and the banner pager
     * has window focus, is shown, has a positive height and is not scrolling. At least 80% of its
     * height must also be on screen.
     */
    public final boolean isPromoVisible() {
        if (this.resumed && this.activeTab == R.id.nav_home) {
            MainBinding binding = this.binding;
            // binding is null until bindViews has run. Reading it earlier throws rather than
            // returning false.
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ViewPager2 pager = ((ContentBinding) binding.third).promo.pager;
            // Only an idle pager counts, so a page that is mid-swipe never counts as visible.
            if (pager.hasWindowFocus() && pager.isShown() && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE && pager.getHeight() > 0) {
                Rect rect = this.visibleRect;
                // getLocalVisibleRect returns false when the pager is fully clipped. With a pager
                // 400 px tall, the visible part must be at least 320 px, so scrolling until only
                // 300 px show makes this false.
                if (pager.getLocalVisibleRect(rect) && rect.height() >= pager.getHeight() * 0.8F) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only when another tab is selected does the switch go through the navigation bar's selection.
     * When home is already selected, setActiveTab runs directly so the home panel is still
     * refreshed.
     */
    public final void showHomeTab() {
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        if (((BottomNavigationView) binding.first).getSelectedItemId() != R.id.nav_home) {
            binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((BottomNavigationView) binding.first).setSelectedItemId(R.id.nav_home);
            return;
        }
        this.setActiveTab(R.id.nav_home);
    }

    public final void launchOnboarding() {
        // A second call, for example from a quick double tap, returns here, so the onboarding
        // screen is launched once.
        if (this.onboardingLaunched) {
            return;
        }
        this.onboardingLaunched = true;
        this.onboardingLauncher.launch(new Intent(this, OnboardingActivity.class));
    }

    /**
     * Brings the home panel in line with homeMode and the running state: mode toggle, title,
     * preview, stats line, start/stop button and run-settings button.
     */
    public final void updateHomeControls() {
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ContentBinding home = (ContentBinding) binding.third;
        // A non-zero activeRunId means a run is in progress, and its value is the mode being run.
        int runningMode = AutoClickAccessibilityService.activeRunId;
        boolean idle = runningMode == 0;
        // Example: activeRunId 2 forces homeMode to 2, so the panel shows multi mode even if the
        // user last picked single.
        if (!idle) {
            this.homeMode = runningMode;
        }
        boolean multi = this.homeMode == 2;
        home.modeToggle.check(multi ? R.id.multi_mode_button : R.id.single_mode_button);
        // While idle both mode buttons are enabled. During a run only the running mode's button
        // stays enabled: a multi run leaves single disabled and multi enabled.
        home.singleModeButton.setEnabled(idle || !multi);
        home.multiModeButton.setEnabled(idle || multi);
        home.modeTitle.setText(multi ? R.string.mode_title_multi : R.string.mode_title_single);
        home.modePreview.setMultiMode(multi);
        String statsLine;
        if (multi) {
            // Multi mode shows how many scripts exist. With 3 scripts the plural resource gets 3
            // as both the quantity and the format argument.
            int size = this.scripts.size();
            // No scripts gives an empty line, which hides the stats text further down.
            if (size == 0) {
                statsLine = "";
            } else {
                statsLine = this.getResources().getQuantityString(R.plurals.scripts_count, size, Integer.valueOf(size));
                Intrinsics.checkNotNullExpressionValue(statsLine, "getQuantityString(...)");
            }
        } else {
            // Single mode builds its line from the click interval, a short unit label and a
            // summary of the stop condition (mode, time in seconds and cycles).
            String summary = AppUtils.formatStopSummary(this, AnalyticsHelper.stopMode, AnalyticsHelper.stopTimeSeconds, AnalyticsHelper.stopCycles);
            Integer interval = AnalyticsHelper.clickInterval;
            int durationUnit = AnalyticsHelper.durationUnit;
            String unitLabel;
            // durationUnit 0 and 1 have their own labels. Any other value uses the third.
            if (durationUnit == 0) {
                unitLabel = this.getString(R.string.unit_short_ms);
            } else if (durationUnit == 1) {
                unitLabel = this.getString(R.string.unit_short_s);
            } else {
                unitLabel = this.getString(R.string.unit_short_min);
            }
            Intrinsics.checkNotNullExpressionValue(unitLabel, "getString(...)");
            statsLine = this.getString(R.string.single_stats, interval, unitLabel, summary);
        }
        home.statsText.setText(statsLine);
        // The stats text is hidden exactly when the line is empty, which happens only in multi
        // mode with no scripts.
        home.statsText.setVisibility(statsLine.length() == 0 ? View.GONE : View.VISIBLE);
        home.startStopButton.setText(idle ? R.string.start : R.string.stop);
        // While idle the content description is null, so accessibility services read the button's
        // visible text. During a run they get the longer stop description.
        home.startStopButton.setContentDescription(!idle ? this.getString(R.string.stop_clicking_description) : null);
        // The play icon goes with the start label while idle, and the other icon with the stop
        // label during a run.
        home.startStopButton.setIconResource(idle ? R.drawable.play : R.drawable.smtpserver);
        home.runSettingsButton.setContentDescription(this.getString(multi ? R.string.run_settings_multi : R.string.run_settings_single));
        // The run-settings button is disabled and faded to 40% alpha while a run is active.
        home.runSettingsButton.setEnabled(idle);
        home.runSettingsButton.setAlpha(idle ? 1.0F : 0.4F);
    }

    /**
     * Shows the permission card in two cases: the accessibility service is off, or it is on but
     * the disclosure has not been accepted. It then refreshes the home controls.
     */
    public final void updateAccessibilityState() {
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ContentBinding home = (ContentBinding) binding.third;
        boolean enabled = AppUtils.isAccessibilityEnabled(this);
        boolean showCard;
        // Three outcomes: service off, so the card shows with the "off" title, the hint and the
        // enable button. Service on but disclosure not accepted, so the "review" title shows with
        // no hint. Service on and accepted, so the card is gone.
        if (enabled) {
            SharedPreferences sp = AnalyticsHelper.sp;
            // AnalyticsHelper.sp must be initialized before this runs; otherwise this throws.
            if (sp == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            showCard = !sp.getBoolean("accessibility_disclosure_accepted", false);
        } else {
            showCard = true;
        }
        home.permissionCard.setVisibility(showCard ? View.VISIBLE : View.GONE);
        if (showCard) {
            home.permissionTitle.setText(enabled ? R.string.permission_title_review : R.string.permission_title_off);
            home.permissionHint.setVisibility(enabled ? View.GONE : View.VISIBLE);
            home.permissionButton.setText(enabled ? R.string.permission_review : R.string.permission_enable);
        }
        // Ending here means every caller of this method also refreshes the mode and start/stop
        // controls.
        this.updateHomeControls();
    }

    /**
     * Any previous scriptListJob is handed to cancel(null) before a new ScriptListLoadTask is started.
     */
    public final void reloadScripts() {
        Job job = this.scriptListJob;
        if (job != null) {
            job.cancel(null);
        }
        // Runs on every resume and each time the scripts tab is shown. The task gets this activity
        // and, like the other jobs, is bound to lifecycleScope.
        this.scriptListJob = CoroutineLaunchers.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null, new ScriptListLoadTask(this, null), 3);
    }

    /**
     * Copies the stored settings into the settings panel's controls without treating the writes as
     * user input.
     */
    public final void refreshSettingsPanel() {
        this.updatingUi = true;
        try {
            MainBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            SettingsBinding settings = (SettingsBinding) binding.fifth;
            MaterialButtonToggleGroup randomToggle = settings.randomToggle;
            MaterialButtonToggleGroup intervalToggle = settings.intervalToggle;
            TargetMarkerView targetMarker = settings.targetMarker;
            this.syncThemeToggle();
            // For accentIndex 0 to 3 exactly one check mark shows, on the matching swatch. Any
            // other value shows none.
            settings.accentCheck0.setVisibility(AnalyticsHelper.accentIndex == 0 ? View.VISIBLE : View.GONE);
            settings.accentCheck1.setVisibility(AnalyticsHelper.accentIndex == 1 ? View.VISIBLE : View.GONE);
            settings.accentCheck2.setVisibility(AnalyticsHelper.accentIndex == 2 ? View.VISIBLE : View.GONE);
            settings.accentCheck3.setVisibility(AnalyticsHelper.accentIndex == 3 ? View.VISIBLE : View.GONE);
            settings.languageText.setText(AppLocaleHelper.getLanguageDisplayName(this));
            targetMarker.accentColor = AppLocaleHelper.getAccentColor();
            // The marker is handed the current accent, then its paints are rebuilt and it is
            // invalidated so the next draw uses the new colour.
            targetMarker.updatePaints();
            targetMarker.invalidate();
            targetMarker.setIntervalMs(AnalyticsHelper.intervalMs);
            // The three interval presets come from integer resources. The stored interval is
            // mapped onto them by thresholds, not by exact match.
            int intervalLow = this.getResources().getInteger(R.integer.interval_preset_fast);
            int intervalHigh = this.getResources().getInteger(R.integer.interval_preset_slow);
            int interval = AnalyticsHelper.intervalMs;
            int intervalButtonId;
            // Example with a fast preset of 50 and a slow one of 500: 40 selects fast, 120 selects
            // normal and 600 selects slow. A value exactly on a preset picks that preset's button.
            if (interval <= intervalLow) {
                intervalButtonId = R.id.interval_fast_button;
            } else if (interval >= intervalHigh) {
                intervalButtonId = R.id.interval_slow_button;
            } else {
                intervalButtonId = R.id.interval_normal_button;
            }
            // Checking only when the id differs leaves an already matching group untouched.
            if (intervalToggle.getCheckedButtonId() != intervalButtonId) {
                intervalToggle.check(intervalButtonId);
            }
            int sizeLevel = AnalyticsHelper.barSizeLevel;
            int randomButtonId;
            // sizeLevel 0 and 2 have their own buttons. Any other value falls back to the third.
            if (sizeLevel == 0) {
                randomButtonId = R.id.random_off_button;
            } else if (sizeLevel == 2) {
                randomButtonId = R.id.random_high_button;
            } else {
                randomButtonId = R.id.random_low_button;
            }
            if (randomToggle.getCheckedButtonId() != randomButtonId) {
                randomToggle.check(randomButtonId);
            }
            // The slider gets the stored percent clamped to 50–100, so 30 puts the thumb at 50.
            // The text next to it formats the stored value itself.
            settings.scaleSlider.setValue(MathUtils.clamp(AnalyticsHelper.barOpacityPercent, 50.0F, 100.0F));
            settings.scaleValueText.setText(this.formatPercent(AnalyticsHelper.barOpacityPercent));
        } finally {
            this.updatingUi = false;
        }
    }

    /**
     * Recreates the entire view tree with the current theme and keeps what the user was looking
     * at. Accent changes and night-mode changes call it.
     */
    public final void rebuildViews() {
        SparseArray<Parcelable> viewState = new SparseArray<>();
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((LinearLayout) binding.root).saveHierarchyState(viewState);
        View currentFocus = this.getCurrentFocus();
        int focusedId;
        // Focus is remembered by view id, and the new tree comes from the same layout. A focused
        // view without an id gives NO_ID, and nothing is refocused.
        if (currentFocus != null) {
            focusedId = currentFocus.getId();
        } else {
            focusedId = View.NO_ID;
        }
        this.bindViews(viewState);
        if (focusedId != View.NO_ID) {
            binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // findViewById may return null if the id does not exist in the new tree; focus is then
            // left where the rebuild put it.
            View view = ((LinearLayout) binding.root).findViewById(focusedId);
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    /**
     * Stops both promo jobs and clears promoTouched. It also unregisters the page callback that
     * bindViews adds, so it must run before the pager is dropped.
     */
    public final void detachPager() {
        Job job = this.autoAdvanceJob;
        if (job != null) {
            job.cancel(null);
        }
        Job impression = this.impressionJob;
        if (impression != null) {
            impression.cancel(null);
        }
        this.promoTouched = false;
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ContentBinding) binding.third).promo.pager.unregisterOnPageChangeCallback(this.pageChangeCallback);
    }

    /**
     * Setting this list resets promoTouched. An empty list hides the whole banner and clears the
     * adapter. A single slide disables swiping and hides the page label.
     */
    public final void updatePromoPager() {
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Binds the banner pager to promoItems and updates the page label.
        PromoBinding promo = ((ContentBinding) binding.third).promo;
        TextView bannerPageLabel = promo.pageLabel;
        ViewPager2 bannerPager = promo.pager;
        List slides = this.promoItems;
        this.promoTouched = false;
        promo.root.setVisibility(!slides.isEmpty() ? View.VISIBLE : View.GONE);
        if (slides.isEmpty()) {
            bannerPageLabel.setVisibility(View.GONE);
            // Setting a null adapter releases the old slide pages as well as hiding the banner.
            bannerPager.setAdapter(null);
            return;
        }
        // A new adapter is built on every call. The slides list passed to the callback is the same
        // one being shown, so the callback refers to the list current at binding time.
        bannerPager.setAdapter(new SlideAdapter(slides, new BannerSlideCallback(slides, this, promo), new FlowCallback(this, 0)));
        // With one slide, swiping is switched off and the page label hidden, since there is
        // nowhere to move.
        bannerPager.setUserInputEnabled(slides.size() > 1);
        bannerPageLabel.setVisibility(slides.size() <= 1 ? View.GONE : View.VISIBLE);
        // Example: current item 0 with 3 slides puts 1 and 3 into the label.
        this.updatePageIndicator(bannerPager.getCurrentItem());
    }

    /**
     * Pushes scripts into the adapter, shows the empty view when there are none, and re-enables
     * the action buttons unless a script action is still running.
     */
    public final void updateScriptList() {
        ScriptAdapter adapter = this.scriptAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scriptAdapter");
            throw null;
        }
        List scripts = this.scripts;
        // Hand the new list to the adapter's differ: cleared, first filled, or diffed in the background
        // Only a different list reference starts an update. If the same list object is mutated in
        // place and passed again, nothing is submitted, so callers must assign a new list to
        // scripts.
        adapter.submitList(scripts);
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((LinearLayout) ((MainBinding) binding.fourth).fourth).setVisibility(this.scripts.isEmpty() ? View.VISIBLE : View.GONE);
        Job job = this.actionJob;
        // The action buttons stay disabled while an earlier actionJob still reports isActive().
        this.setActionButtonsEnabled(!(job != null && job.isActive()));
    }

    /**
     * The call is ignored while an earlier action job still reports isActive(). The buttons are disabled
     * before the toast, and only updateScriptList turns them back on.
     */
    public final void launchScriptAction(ScriptAction action, int startedRes, int successRes, int failedRes, kotlin.jvm.functions.Function1 block) {
        Job job = this.actionJob;
        if (job != null && job.isActive()) {
            return;
        }
        // The buttons are disabled before the toast and before the job starts, so a second tap
        // during the launch is already blocked.
        this.setActionButtonsEnabled(false);
        Toast.makeText(this, startedRes, Toast.LENGTH_SHORT).show();
        // The block, the action and both result string ids go to ResultToastTask. The job is
        // stored so later calls and updateScriptList can check isActive.
        this.actionJob = CoroutineLaunchers.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null, new ResultToastTask(block, this, action, successRes, failedRes, null), 3);
    }

    /**
     * Removing before posting leaves at most one pending refresh. Several calls in a row, such as
     * onResume and then a focus change, collapse into one run of refreshRunnable.
     */
    public final void scheduleRefresh() {
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((LinearLayout) binding.root).removeCallbacks(this.refreshRunnable);
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((LinearLayout) binding.root).post(this.refreshRunnable);
    }

    /**
     * The previous impressionJob is handed to cancel(null) before any new one is stored, so only one is held.
     */
    public final void schedulePromoCheck() {
        Job job = this.impressionJob;
        if (job != null) {
            job.cancel(null);
        }
        // An impression job is started only when usage analytics reports a channel and the banner
        // passes isPromoVisible. Otherwise the old job has been cancelled and none replaces it.
        if (AnalyticsHelper.usageAnalytics(this).hasChannel() && this.isPromoVisible()) {
            MainBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ViewPager2 bannerPager = ((ContentBinding) binding.third).promo.pager;
            // getOrNull returns null when the pager's current index is past the end of promoItems.
            // For example, index 2 with only 2 slides gives null, and no job starts.
            SlideItem item = (SlideItem) CollectionsKt.getOrNull(this.promoItems, bannerPager.getCurrentItem());
            if (item != null) {
                this.impressionJob = CoroutineLaunchers.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null, new HomeBannerImpressionJob(this, bannerPager, item, null), 3);
            }
        }
    }

    /**
     * The promo check always restarts. The autoAdvanceJob is stopped every time, but it is only recreated
     * when shouldAutoAdvance still holds.
     */
    public final void restartPromoJobs() {
        this.schedulePromoCheck();
        Job job = this.autoAdvanceJob;
        if (job != null) {
            job.cancel(null);
        }
        if (!this.shouldAutoAdvance()) {
            return;
        }
        this.autoAdvanceJob = CoroutineLaunchers.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null, new AutoSlideJob(this, null), 3);
    }

    /**
     * The import button follows the flag alone. Export also needs at least one script, so with an
     * empty list it stays disabled even when enabled is true.
     */
    public final void setActionButtonsEnabled(boolean enabled) {
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((MaterialButton) ((MainBinding) binding.fourth).second).setEnabled(enabled);
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((MaterialButton) ((MainBinding) binding.fourth).first).setEnabled(enabled && !this.scripts.isEmpty());
    }

    /**
     * Stores and applies a theme choice, where 1 means light, 2 dark and anything else follows the
     * system.
     */
    public final void setThemeMode(int index) {
        // The new index is compared before clamping. Tapping the theme that is already stored
        // writes nothing and does not touch the night mode.
        if (index == AnalyticsHelper.themeMode) {
            return;
        }
        AnalyticsHelper.themeMode = MathUtils.clamp(index, 0, 2);
        SharedPreferences sp = AnalyticsHelper.sp;
        if (sp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // apply writes the preference asynchronously. The static field already holds the clamped
        // value, so reads in this process see it at once.
        sp.edit().putInt("ui_theme_mode", AnalyticsHelper.themeMode).apply();
        // The toggle is synced before the night mode changes, so the right button is checked when
        // that change reaches the views.
        this.syncThemeToggle();
        AppLocaleHelper.setDefaultNightMode(index);
    }

    /**
     * Shows the panel for tabId, hides the other two, refreshes the shown panel and restarts the
     * promo jobs.
     */
    public final void setActiveTab(int tabId) {
        // A transition is prepared only when the tab actually changes and the new tab is not home.
        // Switching to home, or re-selecting the current tab, changes visibility instantly.
        if (this.activeTab != tabId) {
            MainBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            FrameLayout tabContainer = (FrameLayout) binding.second;
            // Stop transitions still pending or running on the tab container
            TransitionManager.endTransitions(tabContainer);
            if (tabId != R.id.nav_home) {
                // Other tabs come in with a fade-through transition that starts at 92% scale and
                // lasts 180 ms.
                Transition transition = new MaterialFadeThrough();
                transition.setDuration(180L);
                binding = this.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // All three panels are targets, so both the outgoing and the incoming panel take
                // part in the fade-through.
                transition.addTarget(((ContentBinding) binding.third).root);
                binding = this.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                transition.addTarget((LinearLayout) ((MainBinding) binding.fourth).root);
                binding = this.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                transition.addTarget(((SettingsBinding) binding.fifth).root);
                TransitionManager.beginDelayedTransition(tabContainer, transition);
            }
        }
        // The visibility lines below run even when tabId equals the current tab, which is how
        // bindViews and showHomeTab force a refresh.
        this.activeTab = tabId;
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ContentBinding) binding.third).root.setVisibility(tabId == R.id.nav_home ? View.VISIBLE : View.GONE);
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((LinearLayout) ((MainBinding) binding.fourth).root).setVisibility(tabId == R.id.nav_scripts ? View.VISIBLE : View.GONE);
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((SettingsBinding) binding.fifth).root.setVisibility(tabId == R.id.nav_settings ? View.VISIBLE : View.GONE);
        // Each panel is refreshed only when it becomes the visible one. restartPromoJobs runs
        // afterwards for every tab, so leaving the home tab also stops the promo job.
        if (tabId == R.id.nav_home) {
            this.updateAccessibilityState();
            this.scheduleRefresh();
        } else if (tabId == R.id.nav_scripts) {
            this.reloadScripts();
        } else if (tabId == R.id.nav_settings) {
            this.refreshSettingsPanel();
        }
        this.restartPromoJobs();
    }

    /**
     * Pages are shown 1-based: pageIndex 1 with 4 slides passes 2 and 4 to the label string.
     */
    public final void updatePageIndicator(int pageIndex) {
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ContentBinding) binding.third).promo.pageLabel
                .setText(this.getString(R.string.promo_page_label, Integer.valueOf(pageIndex + 1), Integer.valueOf(this.promoItems.size())));
    }

    /**
     * Runs block through SafeRunTask in lifecycleScope. The job is not stored, so it cannot be
     * cancelled on its own and ends with the activity's scope.
     */
    public final void dispatchAction(kotlin.jvm.functions.Function1 block) {
        CoroutineLaunchers.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null, new SafeRunTask(block, this, null), 3);
    }

    /**
     * Maps themeMode to a button: 1 checks light, 2 checks dark and every other value checks
     * system.
     */
    public final void syncThemeToggle() {
        int themeId;
        switch (AnalyticsHelper.themeMode) {
            case 1:
                themeId = R.id.theme_light_button;
                break;
            case 2:
                themeId = R.id.theme_dark_button;
                break;
            default:
                themeId = R.id.theme_system_button;
        }
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((SettingsBinding) binding.fifth).themeToggle.check(themeId);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Only a change of the night-mode bits of uiMode rebuilds the views.
        int uiMode = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A configuration change before the first bindViews has nothing to rebuild, so binding
        // must be non-null. lastUiMode is only updated by bindViews, so a change with equal bits
        // is ignored.
        if (this.binding != null && uiMode != this.lastUiMode) {
            this.rebuildViews();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.repository = new ScriptRepository(this);
        // activeTab and homeMode are restored before bindViews because bindViews ends by calling
        // setActiveTab(activeTab) and updateHomeControls reads homeMode.
        this.activeTab = savedInstanceState != null ? savedInstanceState.getInt("active_tab_id", R.id.nav_home) : R.id.nav_home;
        this.homeMode = savedInstanceState != null ? savedInstanceState.getInt("home_mode", 1) : 1;
        this.bindViews(null);
        // The observer is added after bindViews because adding it to a process already started
        // delivers onStart at once, and onStart can call updatePromoPager, which needs binding.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this.promoProcessLifecycle);
        // Results posted under "accessibility_disclosure_accepted" reach MainMenuHandler only
        // while this activity's lifecycle is at least started.
        getSupportFragmentManager().setFragmentResultListener("accessibility_disclosure_accepted", this, new MainMenuHandler(this, 0));
        // The receiver listens for two actions: a state change and a stale service.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pellelio.autoclicker.STATE_CHANGED");
        intentFilter.addAction("com.pellelio.autoclicker.SERVICE_STALE");
        MathUtils.registerReceiver(this, this.stateReceiver, intentFilter);
    }

    @Override
    public final void onDestroy() {
        // The process observer is removed first, so a later process onStart cannot touch the views
        // of a destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this.promoProcessLifecycle);
        AlertDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((LinearLayout) binding.root).removeCallbacks(this.refreshRunnable);
        // detachPager cancels the auto-advance and impression jobs and unregisters the page
        // callback before the activity goes.
        this.detachPager();
        // unregisterReceiver throws if the receiver is not registered. The failure is handed to
        // AppUtils.toFailure so destroy still reaches super.onDestroy.
        try {
            unregisterReceiver(this.stateReceiver);
        } catch (Throwable e) {
            AppUtils.toFailure(e);
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Saving the pending scale first means a slider change reaches storage before the activity
        // leaves the foreground.
        this.commitPendingSettings();
        // Clearing resumed makes isPromoVisible, and so shouldAutoAdvance, false until the next
        // onResume.
        this.resumed = false;
        this.promoTouched = false;
        Job autoAdvanceJob = this.autoAdvanceJob;
        if (autoAdvanceJob != null) {
            autoAdvanceJob.cancel(null);
        }
        Job impressionJob = this.impressionJob;
        if (impressionJob != null) {
            impressionJob.cancel(null);
        }
        // Only the jobs and the pending refresh are stopped here. Unlike detachPager, the page
        // callback stays registered, since the same pager returns on resume.
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((LinearLayout) binding.root).removeCallbacks(this.refreshRunnable);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Refreshes every panel, not only the visible one, so switching tabs later shows current
        // values.
        super.onResume();
        SharedPreferences sp = AnalyticsHelper.sp;
        if (sp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // When the disclosure is accepted and the service is enabled but not connected, a
        // "cmd_wake" command is sent to it.
        if (sp.getBoolean("accessibility_disclosure_accepted", false) && AppUtils.isAccessibilityEnabled(this)) {
            if (!AutoClickAccessibilityService.serviceConnected) {
                ServiceCommands.send(this, "cmd_wake", null);
            }
        }
        this.updateAccessibilityState();
        this.reloadScripts();
        this.refreshSettingsPanel();
        // resumed must be true before restartPromoJobs, because isPromoVisible checks it.
        this.resumed = true;
        this.restartPromoJobs();
        this.scheduleRefresh();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Both keys match the ones onCreate reads, so a recreated activity reopens on the same tab
        // and mode.
        outState.putInt("active_tab_id", this.activeTab);
        outState.putInt("home_mode", this.homeMode);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (this.binding != null) {
            this.restartPromoJobs();
            if (hasWindowFocus) {
                this.scheduleRefresh();
            }
        }
    }

    /**
     * Stores and applies an accent index, clamped to 0–3.
     */
    public final void setAccentIndex(int index) {
        // The unclamped index is compared, so picking the accent already stored does nothing and
        // avoids a full rebuild.
        if (AnalyticsHelper.accentIndex == index) {
            return;
        }
        AnalyticsHelper.accentIndex = MathUtils.clamp(index, 0, 3);
        SharedPreferences sp = AnalyticsHelper.sp;
        if (sp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        sp.edit().putInt("ui_accent_index", AnalyticsHelper.accentIndex).apply();
        // The accent is applied through the theme overlay in bindViews, so the views are
        // re-inflated to pick it up.
        this.rebuildViews();
    }

    /**
     * Inflates the whole screen with the current theme and wires all tabs; restores the given view state if any.
     */
    public final void bindViews(SparseArray savedState) {
        // On a rebuild the old tree is torn down first: the pending scale is saved, the queued
        // refresh removed and the pager detached. On the first call binding is null and this is
        // skipped.
        if (this.binding != null) {
            this.commitPendingSettings();
            MainBinding current = this.binding;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((LinearLayout) current.root).removeCallbacks(this.refreshRunnable);
            this.detachPager();
        }
        Resources.Theme theme = this.getTheme();
        Resources resources = this.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // A new theme is built from the base style plus the overlay and copied onto the activity's
        // own theme, so getTheme reflects the current accent after every rebuild.
        Resources.Theme freshTheme = resources.newTheme();
        freshTheme.applyStyle(R.style.Theme_AutoClicker2, true);
        AppLocaleHelper.applyThemeOverlay(freshTheme);
        theme.setTo(freshTheme);
        // Only uiMode is copied into the new Configuration, so the themed context follows the
        // current night mode.
        Configuration config = new Configuration();
        config.uiMode = this.getResources().getConfiguration().uiMode;
        ContextThemeWrapper themedContext = AppLocaleHelper.createThemedContext(this, config);
        // cloneInContext makes every inflated view use the themed context. rootContext later hands
        // that same context to popups.
        View view = this.getLayoutInflater().cloneInContext(themedContext).inflate(R.layout.activity_main, null, false);

        // Each required view is looked up and checked. A missing id throws a NullPointerException
        // naming the resource, so a layout that does not match fails during binding rather than on
        // first use.
        BottomNavigationView bottomNav = (BottomNavigationView) AppUtils.findChildViewById(view, R.id.bottom_navigation);
        if (bottomNav == null) {
            String name = view.getResources().getResourceName(R.id.bottom_navigation);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        LinearLayout rootLayout = (LinearLayout) view;
        FrameLayout container = (FrameLayout) AppUtils.findChildViewById(view, R.id.tab_container);
        if (container == null) {
            String name = view.getResources().getResourceName(R.id.tab_container);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        View homeView = AppUtils.findChildViewById(view, R.id.home_panel);
        if (homeView == null) {
            String name = view.getResources().getResourceName(R.id.home_panel);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton multiModeButton = (MaterialButton) AppUtils.findChildViewById(homeView, R.id.multi_mode_button);
        if (multiModeButton == null) {
            String name = homeView.getResources().getResourceName(R.id.multi_mode_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton singleModeButton = (MaterialButton) AppUtils.findChildViewById(homeView, R.id.single_mode_button);
        if (singleModeButton == null) {
            String name = homeView.getResources().getResourceName(R.id.single_mode_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton permissionButton = (MaterialButton) AppUtils.findChildViewById(homeView, R.id.permission_button);
        if (permissionButton == null) {
            String name = homeView.getResources().getResourceName(R.id.permission_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        ImageButton menuButton = (ImageButton) AppUtils.findChildViewById(homeView, R.id.home_menu_button);
        if (menuButton == null) {
            String name = homeView.getResources().getResourceName(R.id.home_menu_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton startStopButton = (MaterialButton) AppUtils.findChildViewById(homeView, R.id.start_stop_button);
        if (startStopButton == null) {
            String name = homeView.getResources().getResourceName(R.id.start_stop_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        ImageButton runSettingsButton = (ImageButton) AppUtils.findChildViewById(homeView, R.id.run_settings_button);
        if (runSettingsButton == null) {
            String name = homeView.getResources().getResourceName(R.id.run_settings_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButtonToggleGroup modeToggle = (MaterialButtonToggleGroup) AppUtils.findChildViewById(homeView, R.id.mode_toggle);
        if (modeToggle == null) {
            String name = homeView.getResources().getResourceName(R.id.mode_toggle);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // home_content, and later promo_content, permission_icon, scripts_actions,
        // settings_content and settings_scroll, are only checked for presence and are not kept in
        // any binding.
        if ((LinearLayout) AppUtils.findChildViewById(homeView, R.id.home_content) == null) {
            String name = homeView.getResources().getResourceName(R.id.home_content);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        NestedScrollView scrollView = (NestedScrollView) AppUtils.findChildViewById(homeView, R.id.home_scroll);
        if (scrollView == null) {
            String name = homeView.getResources().getResourceName(R.id.home_scroll);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        ModePreviewView modePreview = (ModePreviewView) AppUtils.findChildViewById(homeView, R.id.mode_preview);
        if (modePreview == null) {
            String name = homeView.getResources().getResourceName(R.id.mode_preview);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        View promoView = AppUtils.findChildViewById(homeView, R.id.promo_banner);
        if (promoView == null) {
            String name = homeView.getResources().getResourceName(R.id.promo_banner);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((LinearLayout) AppUtils.findChildViewById(promoView, R.id.promo_content) == null) {
            String name = promoView.getResources().getResourceName(R.id.promo_content);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        TextView pageLabel = (TextView) AppUtils.findChildViewById(promoView, R.id.promo_page_label);
        if (pageLabel == null) {
            String name = promoView.getResources().getResourceName(R.id.promo_page_label);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        ViewPager2 promoPager = (ViewPager2) AppUtils.findChildViewById(promoView, R.id.promo_pager);
        if (promoPager == null) {
            String name = promoView.getResources().getResourceName(R.id.promo_pager);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // The promo banner gets its own binding: the banner root, the page label and the pager.
        PromoBinding promoBinding = new PromoBinding((ConstraintLayout) promoView, pageLabel, promoPager);
        MaterialCardView permissionCard = (MaterialCardView) AppUtils.findChildViewById(homeView, R.id.permission_card);
        if (permissionCard == null) {
            String name = homeView.getResources().getResourceName(R.id.permission_card);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((ImageView) AppUtils.findChildViewById(homeView, R.id.permission_icon) == null) {
            String name = homeView.getResources().getResourceName(R.id.permission_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        TextView permissionHint = (TextView) AppUtils.findChildViewById(homeView, R.id.permission_hint);
        if (permissionHint == null) {
            String name = homeView.getResources().getResourceName(R.id.permission_hint);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        TextView permissionTitle = (TextView) AppUtils.findChildViewById(homeView, R.id.permission_title);
        if (permissionTitle == null) {
            String name = homeView.getResources().getResourceName(R.id.permission_title);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        TextView modeTitle = (TextView) AppUtils.findChildViewById(homeView, R.id.mode_title_text);
        if (modeTitle == null) {
            String name = homeView.getResources().getResourceName(R.id.mode_title_text);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        TextView statsText = (TextView) AppUtils.findChildViewById(homeView, R.id.stats_text);
        if (statsText == null) {
            String name = homeView.getResources().getResourceName(R.id.stats_text);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        ContentBinding homeBinding = new ContentBinding((LinearLayout) homeView, multiModeButton, singleModeButton,
                permissionButton, menuButton, startStopButton, runSettingsButton, modeToggle, scrollView, modePreview,
                promoBinding, permissionCard, permissionHint, permissionTitle, modeTitle, statsText);

        View scriptsView = AppUtils.findChildViewById(view, R.id.scripts_panel);
        if (scriptsView == null) {
            String name = view.getResources().getResourceName(R.id.scripts_panel);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton exportButton = (MaterialButton) AppUtils.findChildViewById(scriptsView, R.id.export_button);
        if (exportButton == null) {
            String name = scriptsView.getResources().getResourceName(R.id.export_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton importButton = (MaterialButton) AppUtils.findChildViewById(scriptsView, R.id.import_button);
        if (importButton == null) {
            String name = scriptsView.getResources().getResourceName(R.id.import_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton newScriptButton = (MaterialButton) AppUtils.findChildViewById(scriptsView, R.id.new_script_button);
        if (newScriptButton == null) {
            String name = scriptsView.getResources().getResourceName(R.id.new_script_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        LinearLayout emptyView = (LinearLayout) AppUtils.findChildViewById(scriptsView, R.id.scripts_empty_view);
        if (emptyView == null) {
            String name = scriptsView.getResources().getResourceName(R.id.scripts_empty_view);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        RecyclerView scriptListView = (RecyclerView) AppUtils.findChildViewById(scriptsView, R.id.script_list);
        if (scriptListView == null) {
            String name = scriptsView.getResources().getResourceName(R.id.script_list);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((LinearLayout) AppUtils.findChildViewById(scriptsView, R.id.scripts_actions) == null) {
            String name = scriptsView.getResources().getResourceName(R.id.scripts_actions);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // The scripts panel reuses MainBinding with root, then export (first), import (second),
        // new script (third), empty view (fourth) and list (fifth). The methods above rely on this
        // order.
        MainBinding scriptsBinding = new MainBinding((LinearLayout) scriptsView, exportButton, importButton,
                newScriptButton, emptyView, scriptListView);

        View settingsView = AppUtils.findChildViewById(view, R.id.settings_panel);
        if (settingsView == null) {
            String name = view.getResources().getResourceName(R.id.settings_panel);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((MaterialButton) AppUtils.findChildViewById(settingsView, R.id.random_high_button) == null) {
            String name = settingsView.getResources().getResourceName(R.id.random_high_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((MaterialButton) AppUtils.findChildViewById(settingsView, R.id.random_low_button) == null) {
            String name = settingsView.getResources().getResourceName(R.id.random_low_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((MaterialButton) AppUtils.findChildViewById(settingsView, R.id.random_off_button) == null) {
            String name = settingsView.getResources().getResourceName(R.id.random_off_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((MaterialButton) AppUtils.findChildViewById(settingsView, R.id.interval_slow_button) == null) {
            String name = settingsView.getResources().getResourceName(R.id.interval_slow_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((MaterialButton) AppUtils.findChildViewById(settingsView, R.id.interval_normal_button) == null) {
            String name = settingsView.getResources().getResourceName(R.id.interval_normal_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((MaterialButton) AppUtils.findChildViewById(settingsView, R.id.interval_fast_button) == null) {
            String name = settingsView.getResources().getResourceName(R.id.interval_fast_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton darkThemeButton = (MaterialButton) AppUtils.findChildViewById(settingsView, R.id.theme_dark_button);
        if (darkThemeButton == null) {
            String name = settingsView.getResources().getResourceName(R.id.theme_dark_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton lightThemeButton = (MaterialButton) AppUtils.findChildViewById(settingsView, R.id.theme_light_button);
        if (lightThemeButton == null) {
            String name = settingsView.getResources().getResourceName(R.id.theme_light_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButton systemThemeButton = (MaterialButton) AppUtils.findChildViewById(settingsView, R.id.theme_system_button);
        if (systemThemeButton == null) {
            String name = settingsView.getResources().getResourceName(R.id.theme_system_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialCardView languageCard = (MaterialCardView) AppUtils.findChildViewById(settingsView, R.id.language_card);
        if (languageCard == null) {
            String name = settingsView.getResources().getResourceName(R.id.language_card);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialCardView tutorialCard = (MaterialCardView) AppUtils.findChildViewById(settingsView, R.id.tutorial_card);
        if (tutorialCard == null) {
            String name = settingsView.getResources().getResourceName(R.id.tutorial_card);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        ImageView accentCheck0 = (ImageView) AppUtils.findChildViewById(settingsView, R.id.accent_check_blue);
        if (accentCheck0 == null) {
            String name = settingsView.getResources().getResourceName(R.id.accent_check_blue);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        ImageView accentCheck3 = (ImageView) AppUtils.findChildViewById(settingsView, R.id.accent_check_amber);
        if (accentCheck3 == null) {
            String name = settingsView.getResources().getResourceName(R.id.accent_check_amber);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        ImageView accentCheck1 = (ImageView) AppUtils.findChildViewById(settingsView, R.id.accent_check_green);
        if (accentCheck1 == null) {
            String name = settingsView.getResources().getResourceName(R.id.accent_check_green);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        ImageView accentCheck2 = (ImageView) AppUtils.findChildViewById(settingsView, R.id.accent_check_purple);
        if (accentCheck2 == null) {
            String name = settingsView.getResources().getResourceName(R.id.accent_check_purple);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButtonToggleGroup randomToggle = (MaterialButtonToggleGroup) AppUtils.findChildViewById(settingsView, R.id.random_toggle);
        if (randomToggle == null) {
            String name = settingsView.getResources().getResourceName(R.id.random_toggle);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButtonToggleGroup intervalToggle = (MaterialButtonToggleGroup) AppUtils.findChildViewById(settingsView, R.id.interval_toggle);
        if (intervalToggle == null) {
            String name = settingsView.getResources().getResourceName(R.id.interval_toggle);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        MaterialButtonToggleGroup themeToggle = (MaterialButtonToggleGroup) AppUtils.findChildViewById(settingsView, R.id.theme_toggle);
        if (themeToggle == null) {
            String name = settingsView.getResources().getResourceName(R.id.theme_toggle);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        TargetMarkerView targetMarker = (TargetMarkerView) AppUtils.findChildViewById(settingsView, R.id.target_preview);
        if (targetMarker == null) {
            String name = settingsView.getResources().getResourceName(R.id.target_preview);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((LinearLayout) AppUtils.findChildViewById(settingsView, R.id.settings_content) == null) {
            String name = settingsView.getResources().getResourceName(R.id.settings_content);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        if ((NestedScrollView) AppUtils.findChildViewById(settingsView, R.id.settings_scroll) == null) {
            String name = settingsView.getResources().getResourceName(R.id.settings_scroll);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        Slider scaleSlider = (Slider) AppUtils.findChildViewById(settingsView, R.id.scale_slider);
        if (scaleSlider == null) {
            String name = settingsView.getResources().getResourceName(R.id.scale_slider);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        FrameLayout accentSwatch0 = (FrameLayout) AppUtils.findChildViewById(settingsView, R.id.accent_swatch_blue);
        if (accentSwatch0 == null) {
            String name = settingsView.getResources().getResourceName(R.id.accent_swatch_blue);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        FrameLayout accentSwatch3 = (FrameLayout) AppUtils.findChildViewById(settingsView, R.id.accent_swatch_amber);
        if (accentSwatch3 == null) {
            String name = settingsView.getResources().getResourceName(R.id.accent_swatch_amber);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        FrameLayout accentSwatch1 = (FrameLayout) AppUtils.findChildViewById(settingsView, R.id.accent_swatch_green);
        if (accentSwatch1 == null) {
            String name = settingsView.getResources().getResourceName(R.id.accent_swatch_green);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        FrameLayout accentSwatch2 = (FrameLayout) AppUtils.findChildViewById(settingsView, R.id.accent_swatch_purple);
        if (accentSwatch2 == null) {
            String name = settingsView.getResources().getResourceName(R.id.accent_swatch_purple);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        TextView scaleValueText = (TextView) AppUtils.findChildViewById(settingsView, R.id.scale_value_text);
        if (scaleValueText == null) {
            String name = settingsView.getResources().getResourceName(R.id.scale_value_text);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        TextView languageText = (TextView) AppUtils.findChildViewById(settingsView, R.id.language_value_text);
        if (languageText == null) {
            String name = settingsView.getResources().getResourceName(R.id.language_value_text);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        TextView versionText = (TextView) AppUtils.findChildViewById(settingsView, R.id.version_text);
        if (versionText == null) {
            String name = settingsView.getResources().getResourceName(R.id.version_text);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // The accent checks and swatches are passed in blue, amber, green, purple order, while
        // accentIndex 0 to 3 map to blue, green, purple and amber through the field names used in
        // refreshSettingsPanel.
        SettingsBinding settingsBinding = new SettingsBinding((LinearLayout) settingsView, darkThemeButton,
                lightThemeButton, systemThemeButton, languageCard, tutorialCard, accentCheck0, accentCheck3,
                accentCheck1, accentCheck2, randomToggle, intervalToggle, themeToggle, targetMarker, scaleSlider,
                accentSwatch0, accentSwatch3, accentSwatch1, accentSwatch2, scaleValueText, languageText,
                versionText);

        // All four toggle groups get the same colours: a checked button takes
        // colorPrimaryContainer behind colorOnPrimaryContainer text, and any other takes a
        // transparent background with colorOnSurface text.
        MaterialButtonToggleGroup[] groups = {modeToggle, themeToggle, intervalToggle, randomToggle};
        // binding is assigned before any wiring because the methods called below
        // (updatePromoPager, updateScriptList, setActiveTab) read the new tree through this field.
        this.binding = new MainBinding(rootLayout, bottomNav, container, homeBinding, scriptsBinding, settingsBinding);
        for (MaterialButtonToggleGroup group : java.util.Arrays.asList(groups)) {
            // A ColorStateList uses the first state set that matches. The empty set matches every
            // state, so it must come after state_checked.
            int[][] states = {{android.R.attr.state_checked}, new int[0]};
            ColorStateList tintList = new ColorStateList(states,
                    new int[]{MathUtils.resolveColor(group, R.attr.colorPrimaryContainer), Color.TRANSPARENT});
            ColorStateList textList = new ColorStateList(states,
                    new int[]{MathUtils.resolveColor(group, R.attr.colorOnPrimaryContainer), MathUtils.resolveColor(group, R.attr.colorOnSurface)});
            java.util.Iterator<View> iterator = androidx.core.view.ViewGroupKt.iterator(group);
            while (iterator.hasNext()) {
                // Every child of these groups must be a MaterialButton, or this cast throws.
                MaterialButton button = (MaterialButton) iterator.next();
                button.setBackgroundTintList(tintList);
                button.setTextColor(textList);
            }
        }

        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ContentBinding home = (ContentBinding) binding.third;
        ViewPager2 bannerPager = home.promo.pager;
        // The pager is filled before the page callback is registered. The old callback was already
        // removed from the previous pager by detachPager at the top.
        this.updatePromoPager();
        bannerPager.registerOnPageChangeCallback(this.pageChangeCallback);
        bannerPager.addOnLayoutChangeListener(new PagerLayoutListener(0, this));
        home.scrollView.setOnScrollChangeListener(new MainMenuHandler(this, 1));
        home.menuButton.setOnClickListener(new MainMenuClickListener(this, 11));
        home.permissionButton.setOnClickListener(new MainMenuClickListener(this, 12));
        // Excluding the mode toggle from save and restore keeps restoreHierarchyState from
        // overwriting the checked button that updateHomeControls derives from homeMode. The theme
        // toggle is treated the same way further down.
        home.modeToggle.setSaveFromParentEnabled(false);
        home.singleModeButton.setOnClickListener(new MainMenuClickListener(this, 13));
        home.multiModeButton.setOnClickListener(new MainMenuClickListener(this, 14));
        home.startStopButton.setOnClickListener(new MainMenuClickListener(this, 15));
        home.runSettingsButton.setOnClickListener(new MainMenuClickListener(this, 16));

        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        MainBinding scriptsTab = (MainBinding) binding.fourth;
        RecyclerView scriptList = (RecyclerView) scriptsTab.fifth;
        // The third argument is a reference to showScriptMenu, so tapping a row's menu opens the
        // popup built there.
        ScriptAdapter adapter = new ScriptAdapter(this, new FlowCallback(this, 1),
                new ScriptMenuReference(2, this, MainActivity.class, "showScriptMenu",
                        "showScriptMenu(Landroid/view/View;Lcom/pellelio/autoclicker/data/ScriptRepository$Summary;)V",
                        0, 0));
        // With PREVENT_WHEN_EMPTY, the list's saved scroll position waits until the adapter has
        // items. Otherwise it would be applied to an empty list and lost while scripts are still
        // loading.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        this.scriptAdapter = adapter;
        scriptList.setLayoutManager(new LinearLayoutManager(scriptList.getContext()));
        ScriptAdapter attachedAdapter = this.scriptAdapter;
        if (attachedAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scriptAdapter");
            throw null;
        }
        scriptList.setAdapter(attachedAdapter);
        // Fills the new adapter with the scripts already loaded, so a rebuild does not show an
        // empty list while reloadScripts runs.
        this.updateScriptList();
        ((MaterialButton) scriptsTab.second).setOnClickListener(new MainMenuClickListener(this, 8));
        ((MaterialButton) scriptsTab.first).setOnClickListener(new MainMenuClickListener(this, 9));
        ((MaterialButton) scriptsTab.third).setOnClickListener(new MainMenuClickListener(this, 10));

        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        SettingsBinding settings = (SettingsBinding) binding.fifth;
        Slider adjustSlider = settings.scaleSlider;
        settings.versionText.setText(this.getString(R.string.version_label, "1.0.0"));
        settings.themeToggle.setSaveFromParentEnabled(false);
        settings.systemThemeButton.setOnClickListener(new MainMenuClickListener(this, 17));
        settings.lightThemeButton.setOnClickListener(new MainMenuClickListener(this, 1));
        settings.darkThemeButton.setOnClickListener(new MainMenuClickListener(this, 2));
        settings.accentSwatch0.setOnClickListener(new MainMenuClickListener(this, 3));
        settings.accentSwatch1.setOnClickListener(new MainMenuClickListener(this, 4));
        settings.accentSwatch2.setOnClickListener(new MainMenuClickListener(this, 5));
        settings.accentSwatch3.setOnClickListener(new MainMenuClickListener(this, 6));
        settings.languageCard.setOnClickListener(new MainMenuClickListener(this, 7));
        int intervalLow = this.getResources().getInteger(R.integer.interval_preset_fast);
        int intervalMid = this.getResources().getInteger(R.integer.interval_preset_normal);
        int intervalHigh = this.getResources().getInteger(R.integer.interval_preset_slow);
        MaterialButtonToggleGroup intervalGroup = settings.intervalToggle;
        // The presets are passed in fast, slow, normal order, matching the listener's constructor
        // parameters.
        SpeedToggleListener speedToggleListener = new SpeedToggleListener(this, intervalLow, intervalHigh, intervalMid, settings);
        intervalGroup.addOnButtonCheckedListener(speedToggleListener);
        MaterialButtonToggleGroup randomGroup = settings.randomToggle;
        ModeToggleListener modeToggleListener = new ModeToggleListener(this);
        randomGroup.addOnButtonCheckedListener(modeToggleListener);
        SpeedSliderTouchListener sliderTouchListener = new SpeedSliderTouchListener(this);
        adjustSlider.addOnSliderTouchListener(sliderTouchListener);
        SpeedSliderListener sliderChangeListener = new SpeedSliderListener(settings, this);
        adjustSlider.addOnChangeListener(sliderChangeListener);
        settings.tutorialCard.setOnClickListener(new MainMenuClickListener(this, 0));
        // activeTab already equals the id passed, so no transition runs. This call only sets panel
        // visibility, refreshes the shown panel and restarts the promo jobs.
        this.setActiveTab(this.activeTab);

        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((BottomNavigationView) binding.first).setSelectedItemId(this.activeTab);
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((BottomNavigationView) binding.first).setOnItemSelectedListener(new MainMenuHandler(this, 6));
        // State saved by rebuildViews is restored only after all listeners and the adapter are in
        // place, and before setContentView attaches the tree.
        if (savedState != null) {
            binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View root = (LinearLayout) binding.root;
            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
            root.restoreHierarchyState(savedState);
        }
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        this.setContentView((LinearLayout) binding.root);
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        View containerView = (FrameLayout) binding.second;
        View navView = (BottomNavigationView) binding.first;
        // The original paddings are read here and passed to the insets listeners as fixed bases,
        // so repeated inset passes start from them rather than piling up.
        EdgeToEdge.enable(this);
        int containerPaddingTop = containerView.getPaddingTop();
        int navPaddingBottom = navView.getPaddingBottom();
        int containerPaddingLeft = containerView.getPaddingLeft();
        int containerPaddingRight = containerView.getPaddingRight();
        int navPaddingLeft = navView.getPaddingLeft();
        int navPaddingRight = navView.getPaddingRight();
        SidePaddingInsetsListener containerInsets = new SidePaddingInsetsListener(containerPaddingLeft,
                containerPaddingTop, containerPaddingRight, 0);
        ViewCompat.setOnApplyWindowInsetsListener(containerView, containerInsets);
        ViewCompat.setOnApplyWindowInsetsListener(navView, new SidePaddingInsetsListener(navPaddingLeft, navPaddingRight, navPaddingBottom, 1));
        // Requesting insets on the decor view makes the newly attached tree receive them straight
        // away, including after a rebuild.
        ViewCompat.requestApplyInsets(this.getWindow().getDecorView());
        // Recorded last, so onConfigurationChanged compares against the mode this tree was
        // inflated with.
        this.lastUiMode = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * Auto-advance needs all of these: the banner is not being touched, there are at least two slides, and the
     * pager is visible. It is also skipped while touch exploration is on, so pages do not move
     * under a screen reader.
     */
    public final boolean shouldAutoAdvance() {
        if (!this.promoTouched && this.promoItems.size() >= 2 && this.isPromoVisible()) {
            // getSystemService can return null. That case is treated as touch exploration being
            // off.
            AccessibilityManager accessibilityManager = this.getSystemService(AccessibilityManager.class);
            return !(accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled());
        }
        return false;
    }

    /**
     * pendingScale is cleared before saving, so a second call saves nothing. It is saved together
     * with the current interval and random mode.
     */
    public final void commitPendingSettings() {
        // Clearing the flag here means a slider drag cut short by a pause or rebuild is not
        // treated as still in progress.
        this.sliderTracking = false;
        Integer pending = this.pendingScale;
        if (pending != null) {
            int scaleValue = pending;
            this.pendingScale = null;
            AnalyticsHelper.saveClickSettings(AnalyticsHelper.intervalMs, AnalyticsHelper.barSizeLevel, scaleValue);
        }
    }

    /**
     * Returns true only when the disclosure has been accepted and the accessibility service is
     * enabled. Otherwise it logs an analytics event for the requested mode, starts a setup flow
     * and returns false.
     */
    public final boolean ensureAccessibilityEnabled(int homeMode) {
        SharedPreferences sp = AnalyticsHelper.sp;
        if (sp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        if (sp.getBoolean("accessibility_disclosure_accepted", false) && AppUtils.isAccessibilityEnabled(this)) {
            return true;
        }
        AnalyticsHelper.usageAnalytics(this).enqueueEvent(new AnalyticsEvent(homeMode == 1 ? RunMode.SINGLE : RunMode.MULTI,
                AccessibilityResult.ACCESSIBILITY_REQUIRED));
        sp = AnalyticsHelper.sp;
        if (sp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // Once the home menu has been introduced, the setup help dialog is shown instead of the
        // full onboarding screen.
        if (sp.getBoolean("home_menu_introduced", false)) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
            // showing a DialogFragment after onSaveInstanceState throws, so the dialog is skipped
            // while state is saved. The tag lookup keeps a second tap from stacking another copy.
            if (!fragmentManager.isStateSaved() && fragmentManager.findFragmentByTag("accessibility_setup") == null) {
                HelpDialogFragment dialogFragment = new HelpDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putBoolean("from_help", false);
                dialogFragment.setArguments(arguments);
                dialogFragment.show(fragmentManager, "accessibility_setup");
            }
            return false;
        }
        // Before the introduction, onboarding is launched, at most once per activity instance.
        this.launchOnboarding();
        return false;
    }

    /**
     * Formats a whole percent in the current locale: 75 becomes 0.75, which the percent format
     * shows as "75%" in English.
     */
    public final String formatPercent(int value) {
        String formatted = NumberFormat.getPercentInstance(this.getResources().getConfiguration().getLocales().get(0))
                .format(value / 100.0);
        Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
        return formatted;
    }

    /**
     * Opens the action menu of a script row. Items 1 to 4 rename, duplicate, delete and set the
     * target app; item 5, stop sharing game runs, is only offered while they are shared.
     * ScriptMenuListener handles the picked item.
     */
    public final void showScriptMenu(View anchor, ScriptSummary summary) {
        // The popup uses rootContext, the themed context of the inflated views, so it matches the
        // current accent and night mode.
        PopupMenu popupMenu = new PopupMenu(this.rootContext(), anchor);
        Menu menu = popupMenu.getMenu();
        // Each item has its own id and order, so the listener tells them apart by id and the menu
        // shows them in insertion order.
        menu.add(0, 1, 0, R.string.script_menu_rename);
        menu.add(0, 2, 1, R.string.script_menu_duplicate);
        menu.add(0, 3, 2, R.string.script_menu_delete);
        menu.add(0, 4, 3, R.string.script_menu_target_app);
        if (summary.gameRunsShared) {
            menu.add(0, 5, 4, R.string.script_menu_stop_sharing);
        }
        // The listener receives both the script and its summary.
        popupMenu.setOnMenuItemClickListener(new ScriptMenuListener(this, summary.script, summary));
        popupMenu.show();
    }

    /**
     * Returns the context the current view tree was inflated with, which is the themed wrapper
     * built in bindViews rather than the activity itself. It throws before the first bindViews.
     */
    public final Context rootContext() {
        MainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Context context = ((LinearLayout) binding.root).getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return context;
    }
}
