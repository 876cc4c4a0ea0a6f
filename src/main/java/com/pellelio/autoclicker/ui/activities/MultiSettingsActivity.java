package com.pellelio.autoclicker.ui.activities;

import androidx.core.view.ViewCompat;

import app.settings.AnalyticsHelper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;

import androidx.appcompat.app.AppCompatActivity;

import bindings.MultiSettingsBinding;

import app.home.MultiSettingsClickListener;

import app.util.AppUtils;

import app.locale.FullPaddingInsetsListener;
import app.locale.AppLocaleHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the stored deceleration value, deceleration unit and press duration from AnalyticsHelper,
 * and wires the back button and toolbar navigation.
 */
public final class MultiSettingsActivity extends AppCompatActivity {

    public static final int defaultValue;
    public MultiSettingsBinding binding;

    static {
        defaultValue = 0;
    }

    public MultiSettingsActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        AppLocaleHelper.applyAccent(this);
        
        View view = getLayoutInflater().inflate(R.layout.activity_multi_settings, (ViewGroup) null, false);
        // missingViewId tracks the id currently being looked up. The nesting order decides which
        // id is reported when several views are missing.
        int missingViewId = R.id.back;
        MaterialButton saveButton = (MaterialButton) AppUtils.findChildViewById(view, R.id.back);
        if (saveButton != null) {
            missingViewId = R.id.deceleration_unit;
            TimeUnitDropdown decelerationUnit = (TimeUnitDropdown) AppUtils.findChildViewById(view, R.id.deceleration_unit);
            if (decelerationUnit != null) {
                missingViewId = R.id.deceleration_value;
                EditText decelerationValue = (EditText) AppUtils.findChildViewById(view, R.id.deceleration_value);
                if (decelerationValue != null) {
                    missingViewId = R.id.press_duration_value;
                    EditText pressDurationValue = (EditText) AppUtils.findChildViewById(view, R.id.press_duration_value);
                    if (pressDurationValue != null) {
                        missingViewId = R.id.toolbar;
                        MaterialToolbar toolbar = (MaterialToolbar) AppUtils.findChildViewById(view, R.id.toolbar);
                        if (toolbar != null) {
                            // The arguments follow the lookup order. The root must be a
                            // LinearLayout, or the cast throws.
                            this.binding = new MultiSettingsBinding((LinearLayout) view, saveButton, decelerationUnit, decelerationValue, pressDurationValue, toolbar);
                            setContentView(view);
                            
                            MultiSettingsBinding rootBinding = this.binding;
                            if (rootBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            // binding was assigned just above, so this check and the later ones
                            // cannot throw during onCreate.
                            LinearLayout root = rootBinding.root;
                            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                            EdgeToEdge.enable(this);
                            // Takes the padding declared in the layout before the insets listener
                            // is installed.
                            FullPaddingInsetsListener insetsListener = new FullPaddingInsetsListener(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
                            ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
                            ViewCompat.requestApplyInsets(root);
                            
                            MultiSettingsBinding toolbarBinding = this.binding;
                            if (toolbarBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            toolbarBinding.toolbar.setNavigationOnClickListener(new MultiSettingsClickListener(this, 0));
                            
                            MultiSettingsBinding valueBinding = this.binding;
                            if (valueBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            valueBinding.decelerationValue.setText(String.valueOf(AnalyticsHelper.initialIntervalValue));
                            MultiSettingsBinding unitBinding = this.binding;
                            if (unitBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            unitBinding.decelerationUnit.setSelectedUnit(AnalyticsHelper.initialIntervalUnit);
                            MultiSettingsBinding durationBinding = this.binding;
                            if (durationBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            durationBinding.pressDurationValue.setText(String.valueOf(AnalyticsHelper.pressDuration));
                            MultiSettingsBinding saveBinding = this.binding;
                            if (saveBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            saveBinding.saveButton.setOnClickListener(new MultiSettingsClickListener(this, 1));
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId)));
    }
}
