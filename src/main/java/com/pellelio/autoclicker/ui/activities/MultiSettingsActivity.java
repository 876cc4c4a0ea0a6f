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

import java.util.WeakHashMap;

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
        
        AppLocaleHelper.applyLocale(this);
        
        View inflate = getLayoutInflater().inflate(R.layout.activity_multi_settings, (ViewGroup) null, false);
        // missingViewId tracks the id currently being looked up. The nesting order decides which
        // id is reported when several views are missing.
        int missingViewId = R.id.back;
        MaterialButton materialButton = (MaterialButton) AppUtils.findChildViewById(inflate, R.id.back);
        if (materialButton != null) {
            missingViewId = R.id.deceleration_unit;
            TimeUnitDropdown timeUnitDropdown = (TimeUnitDropdown) AppUtils.findChildViewById(inflate, R.id.deceleration_unit);
            if (timeUnitDropdown != null) {
                missingViewId = R.id.deceleration_value;
                EditText editText = (EditText) AppUtils.findChildViewById(inflate, R.id.deceleration_value);
                if (editText != null) {
                    missingViewId = R.id.press_duration_value;
                    EditText editText2 = (EditText) AppUtils.findChildViewById(inflate, R.id.press_duration_value);
                    if (editText2 != null) {
                        missingViewId = R.id.toolbar;
                        MaterialToolbar materialToolbar = (MaterialToolbar) AppUtils.findChildViewById(inflate, R.id.toolbar);
                        if (materialToolbar != null) {
                            // The arguments follow the lookup order. The root must be a
                            // LinearLayout, or the cast throws.
                            this.binding = new MultiSettingsBinding((LinearLayout) inflate, materialButton, timeUnitDropdown, editText, editText2, materialToolbar);
                            setContentView((View) inflate);
                            
                            MultiSettingsBinding mainBinding = this.binding;
                            if (mainBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            // binding was assigned just above, so this check and the later ones
                            // cannot throw during onCreate.
                            LinearLayout linearLayout = (LinearLayout) mainBinding.root;
                            Intrinsics.checkNotNullExpressionValue(linearLayout, "getRoot(...)");
                            EdgeToEdge.enable(this);
                            // Takes the padding declared in the layout before the insets listener
                            // is installed.
                            FullPaddingInsetsListener l = new FullPaddingInsetsListener(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());
                            ViewCompat.setOnApplyWindowInsetsListener((View) linearLayout, l);
                            ViewCompat.requestApplyInsets((View) linearLayout);
                            
                            MultiSettingsBinding mainBinding2 = this.binding;
                            if (mainBinding2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((MaterialToolbar) mainBinding2.toolbar).setNavigationOnClickListener(new MultiSettingsClickListener(this, 0));
                            
                            MultiSettingsBinding mainBinding3 = this.binding;
                            if (mainBinding3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((EditText) mainBinding3.decelerationValue).setText(String.valueOf(AnalyticsHelper.initialIntervalValue));
                            MultiSettingsBinding mainBinding4 = this.binding;
                            if (mainBinding4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((TimeUnitDropdown) mainBinding4.decelerationUnit).setSelectedUnit(AnalyticsHelper.initialIntervalUnit);
                            MultiSettingsBinding mainBinding5 = this.binding;
                            if (mainBinding5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((EditText) mainBinding5.pressDurationValue).setText(String.valueOf(AnalyticsHelper.pressDuration));
                            MultiSettingsBinding mainBinding6 = this.binding;
                            if (mainBinding6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((MaterialButton) mainBinding6.saveButton).setOnClickListener(new MultiSettingsClickListener(this, 1));
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingViewId)));
    }
}
