package bindings;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;

/**
 * Views of activity_multi_settings: @id/back (button), @id/deceleration_unit,
 * @id/deceleration_value, @id/press_duration_value and @id/toolbar.
 */
public final class MultiSettingsBinding {
    public final LinearLayout root;
    public final MaterialButton saveButton;
    public final TimeUnitDropdown decelerationUnit;
    public final EditText decelerationValue;
    public final EditText pressDurationValue;
    public final MaterialToolbar toolbar;

    public MultiSettingsBinding(LinearLayout root, MaterialButton saveButton, TimeUnitDropdown decelerationUnit,
                       EditText decelerationValue, EditText pressDurationValue,
                       MaterialToolbar toolbar) {
        this.root = root;
        this.saveButton = saveButton;
        this.decelerationUnit = decelerationUnit;
        this.decelerationValue = decelerationValue;
        this.pressDurationValue = pressDurationValue;
        this.toolbar = toolbar;
    }
}
