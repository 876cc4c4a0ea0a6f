/*
 * Runs a two-step onboarding screen: a first step with an icon, help text, an optional note and a
 * secondary button, and a menu step with a disclosure card and a done label. The current step is
 * held in menuStep, which updateUi recomputes from whether the accessibility service is enabled
 * and from the accessibility_disclosure_accepted preference; once it is true, it stays true.
 * onCreate builds the binding, attaches listener objects to both buttons and to back presses, and
 * calls updateUi, and onResume calls updateUi again. menuStep and settingsReturn are kept across
 * recreation through the saved-instance Bundle, and finishOnboarding writes intro flags to shared
 * preferences before closing.
 */
package com.pellelio.autoclicker.ui.activities;

import androidx.core.view.ViewCompat;

import app.settings.AnalyticsHelper;

import app.common.MathUtils;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.views.HeadingTextView;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.SetupOrigin;
import app.analytics.events.OnboardingEvent;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.StateChangeReceiver;

import app.databinding.OnboardingBinding;

import app.home.OnboardingClickListener;

import app.util.AppUtils;

import app.locale.AppLocaleHelper;
import app.locale.FullPaddingInsetsListener;

import app.scripts.OnboardingBackHandler;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * When true, the next onResume logs a single RETURNED_ENABLED or RETURNED_DISABLED event and
     * then clears the flag, so each setting produces at most one such event; the flag is also
     * saved with the instance state.
     */
    public boolean settingsReturn;
    /**
     * Assigned only in onCreate, after every required view has been found; each later read checks
     * it again and throws Kotlin's uninitialized-property exception if it is still null.
     */
    public OnboardingBinding binding;
    /**
     * False on the first step and true on the menu step; updateUi only ever moves it from false to
     * true, never back.
     */
    public boolean menuStep;

    /**
     * Registered in onStart and unregistered in onStop, so it receives the STATE_CHANGED broadcast
     * only while the activity is started.
     */
    public final StateChangeReceiver stateReceiver = new StateChangeReceiver(3, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLocaleHelper.applyTheme(this);

        // Both flags are restored before updateUi runs, so a recreated activity stays on the step
        // it was showing; a missing Bundle or key gives false.
        menuStep = savedInstanceState != null && savedInstanceState.getBoolean("onboarding_menu_step");
        settingsReturn = savedInstanceState != null && savedInstanceState.getBoolean("onboarding_settings_return");

        // Inflated with no parent; the root must be a LinearLayout, because it is cast to one
        // below and set as the content view.
        View view = getLayoutInflater().inflate(R.layout.activity_onboarding, null, false);
        // missingViewId is updated before each lookup so that, if one fails, the exception below names the
        // first missing view ID rather than a later one.
        int missingViewId = R.id.btnPrimary;
        MaterialButton btnPrimary = (MaterialButton) AppUtils.findViewOrNull(view, R.id.btnPrimary);
        if (btnPrimary != null) {
            missingViewId = R.id.btnSecondary;
            MaterialButton btnSecondary = (MaterialButton) AppUtils.findViewOrNull(view, R.id.btnSecondary);
            if (btnSecondary != null) {
                missingViewId = R.id.disclosureCard;
                MaterialCardView disclosureCard = (MaterialCardView) AppUtils.findViewOrNull(view, R.id.disclosureCard);
                if (disclosureCard != null) {
                    LinearLayout linearLayout = (LinearLayout) view;
                    missingViewId = R.id.onboardingScroll;
                    NestedScrollView onboardingScroll = (NestedScrollView) AppUtils.findViewOrNull(view, R.id.onboardingScroll);
                    if (onboardingScroll != null) {
                        missingViewId = R.id.ivOnboardingIcon;
                        ImageView ivOnboardingIcon = (ImageView) AppUtils.findViewOrNull(view, R.id.ivOnboardingIcon);
                        if (ivOnboardingIcon != null) {
                            missingViewId = R.id.tvDisclosureBody;
                            TextView tvDisclosureBody = (TextView) AppUtils.findViewOrNull(view, R.id.tvDisclosureBody);
                            if (tvDisclosureBody != null) {
                                missingViewId = R.id.tvDisclosureNote;
                                TextView tvDisclosureNote = (TextView) AppUtils.findViewOrNull(view, R.id.tvDisclosureNote);
                                if (tvDisclosureNote != null) {
                                    missingViewId = R.id.tvOnboardingTitle;
                                    HeadingTextView tvOnboardingTitle = (HeadingTextView) AppUtils.findViewOrNull(view, R.id.tvOnboardingTitle);
                                    if (tvOnboardingTitle != null) {
                                        // Reached only when all eight lookups succeeded; the
                                        // inflated LinearLayout itself becomes the binding's root.
                                        this.binding = new OnboardingBinding(linearLayout, btnPrimary, btnSecondary, disclosureCard, onboardingScroll, ivOnboardingIcon, tvDisclosureBody, tvDisclosureNote, tvOnboardingTitle);
                                        setContentView(linearLayout);
                                        OnboardingBinding onboardingBinding = this.binding;
                                        if (onboardingBinding == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                        View root = onboardingBinding.root;
                                        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");

                                        EdgeToEdge.enable(this);
                                        // The layout's own padding is read before any insets are
                                        // applied and handed to the listener as its starting
                                        // values.
                                        int paddingLeft = root.getPaddingLeft(); int paddingTop = root.getPaddingTop(); int paddingRight = root.getPaddingRight(); int paddingBottom = root.getPaddingBottom();
                                        FullPaddingInsetsListener listener = new FullPaddingInsetsListener(paddingLeft, paddingTop, paddingRight, paddingBottom);
                                        ViewCompat.setOnApplyWindowInsetsListener(root, listener);
                                        // Requests an insets pass right away, so the listener runs
                                        // without waiting for a later layout change.
                                        ViewCompat.requestApplyInsets(root);

                                        onboardingBinding = this.binding;
                                        if (onboardingBinding == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                        // Listener kind 0 serves the primary button and kind 1 the
                                        // secondary button; both are given this activity.
                                        onboardingBinding.btnPrimary.setOnClickListener(new OnboardingClickListener(this, 0));
                                        onboardingBinding = this.binding;
                                        if (onboardingBinding == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                        onboardingBinding.btnSecondary.setOnClickListener(new OnboardingClickListener(this, 1));

                                        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
                                        Intrinsics.checkNotNullExpressionValue(dispatcher, "<get-onBackPressedDispatcher>(...)");
                                        OnboardingBackHandler backHandler = new OnboardingBackHandler(this, 3);
                                        // Registered with this activity as lifecycle owner and
                                        // enabled from the start, so AndroidX enables the callback
                                        // only while the activity is at least started and removes
                                        // it on destroy.
                                        OnBackPressedDispatcherKt.addCallback(dispatcher, this, true, backHandler);

                                        // Runs before the SHOWN check so menuStep has already been
                                        // recomputed: if the service is enabled and the disclosure
                                        // was accepted, the screen opens on the menu step and
                                        // SHOWN is not logged.
                                        updateUi();

                                        // Logged only on a fresh launch that lands on the first
                                        // step; with a non-null Bundle, as after rotation, the
                                        // event is skipped.
                                        if (!menuStep && savedInstanceState == null) {
                                            logEvent(OnboardingEvent.SHOWN);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null; getResourceName gives the full package:type/entry
        // name of the ID recorded last, which is the one that failed.
        String missingId = view.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cleared before logging, so a second resume without a new return does not log again; the
        // event reports the service state as it is now.
        if (settingsReturn) {
            settingsReturn = false;
            logEvent(AppUtils.isAccessibilityEnabled(this) ? OnboardingEvent.RETURNED_ENABLED : OnboardingEvent.RETURNED_DISABLED);
        }
        // Refreshes the step each time the screen comes back, so a service state that changed
        // while the activity was in the background is picked up here.
        updateUi();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Keys must match the ones read at the start of onCreate.
        outState.putBoolean("onboarding_menu_step", menuStep);
        outState.putBoolean("onboarding_settings_return", settingsReturn);
    }

    @Override
    public final void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("com.pellelio.autoclicker.STATE_CHANGED");
        // Each registration here is undone in onStop, so repeated start/stop cycles never leave
        // the receiver registered twice.
        MathUtils.registerReceiver(this, stateReceiver, intentFilter);
    }

    @Override
    public final void onStop() {
        unregisterReceiver(stateReceiver);
        super.onStop();
    }

    /**
     * SKIPPED is logged only when onboarding ends from the first step. accessibility_intro_shown
     * always ends true, while home_menu_introduced is set only from the menu step; both edits use
     * apply, so the writes are asynchronous and finish is not delayed.
     */
    public final void finishOnboarding() {
        if (!menuStep) {
            logEvent(OnboardingEvent.SKIPPED);
        }
        // AnalyticsHelper.sp must already be set when this runs; each read below checks for null
        // and throws if it is not.
        SharedPreferences prefs = AnalyticsHelper.sp;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // Written only while the flag is still false, which skips a redundant edit; either way, it
        // ends true.
        if (!prefs.getBoolean("accessibility_intro_shown", false)) {
            SharedPreferences introPrefs = AnalyticsHelper.sp;
            if (introPrefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            introPrefs.edit().putBoolean("accessibility_intro_shown", true).apply();
        }
        if (menuStep) {
            SharedPreferences menuPrefs = AnalyticsHelper.sp;
            if (menuPrefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            menuPrefs.edit().putBoolean("home_menu_introduced", true).apply();
        }
        finish();
    }

    public final void logEvent(OnboardingEvent eventName) {
        // Every event is tagged with SetupOrigin.ONBOARDING and passed to enqueueEvent on the
        // usage-analytics object fetched for this context.
        AnalyticsHelper.usageAnalytics(this).enqueueEvent(new AnalyticsEvent(SetupOrigin.ONBOARDING, eventName));
    }

    /**
     * Recomputes menuStep and then sets the title, body, visibilities and button label from it, so
     * it can be called any number of times. Worked cases on the first step: service off gives
     * false; service on with the disclosure not accepted gives false; service on with the
     * disclosure accepted gives true. Once menuStep is true, the preference is not read again
     * here.
     */
    public final void updateUi() {
        boolean isAccessibilityServiceEnabled = AppUtils.isAccessibilityEnabled(this);
        boolean isMenuStep = this.menuStep;
        // The menu step is reached once the service is enabled and the disclosure was accepted.
        boolean newMenuStep;
        if (!isMenuStep) {
            if (isAccessibilityServiceEnabled) {
                SharedPreferences prefs = AnalyticsHelper.sp;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                newMenuStep = prefs.getBoolean("accessibility_disclosure_accepted", false);
            } else {
                newMenuStep = false;
            }
        } else {
            newMenuStep = true;
        }
        this.menuStep = newMenuStep;
        OnboardingBinding onboardingBinding = this.binding;
        if (onboardingBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        onboardingBinding.tvOnboardingTitle.setText(newMenuStep ? R.string.onboarding_menu_title : R.string.onboarding_title);
        OnboardingBinding bodyBinding = this.binding;
        if (bodyBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bodyBinding.tvDisclosureBody.setText(this.menuStep ? getString(R.string.onboarding_menu_body) : AppUtils.getHelpText(this));
        OnboardingBinding iconBinding = this.binding;
        if (iconBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The icon and the secondary button appear only on
        // the first step, and the disclosure card only on the menu step.
        iconBinding.ivOnboardingIcon.setVisibility(!this.menuStep ? View.VISIBLE : View.GONE);
        OnboardingBinding cardBinding = this.binding;
        if (cardBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        cardBinding.disclosureCard.setVisibility(this.menuStep ? View.VISIBLE : View.GONE);
        OnboardingBinding noteBinding = this.binding;
        if (noteBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The note shows only on the first step while the service is still off.
        noteBinding.tvDisclosureNote.setVisibility((this.menuStep || isAccessibilityServiceEnabled) ? View.GONE : View.VISIBLE);
        OnboardingBinding secondaryBinding = this.binding;
        if (secondaryBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        secondaryBinding.btnSecondary.setVisibility(!this.menuStep ? View.VISIBLE : View.GONE);
        OnboardingBinding primaryBinding = this.binding;
        if (primaryBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView primaryButton = primaryBinding.btnPrimary;
        int primaryText;
        if (this.menuStep) {
            primaryText = R.string.onboarding_menu_done;
        } else {
            SharedPreferences prefs = AnalyticsHelper.sp;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            // Label on the first step: if the disclosure was accepted, the open-settings label; if
            // not accepted but the service is on, the agree label; if neither, the
            // agree-and-open-settings label.
            primaryText = prefs.getBoolean("accessibility_disclosure_accepted", false) ? R.string.onboarding_open_settings : isAccessibilityServiceEnabled ? R.string.disclosure_agree : R.string.disclosure_agree_open_settings;
        }
        primaryButton.setText(primaryText);
        // Scrolls to the top only when this call changed the step, so an ordinary resume keeps the
        // current scroll position.
        if (this.menuStep != isMenuStep) {
            OnboardingBinding scrollBinding = this.binding;
            if (scrollBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            scrollBinding.onboardingScroll.scrollTo(0, 0);
        }
    }
}
