package app.viewbinding;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.pellelio.autoclicker.ui.views.StopConditionView;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;

/**
 * Views of activity_single_settings, in the order SingleSettingsActivity looks them up.
 * cyclesInput is the click interval field of the screen itself, not the one inside the
 * StopConditionView.
 */
public final class SingleSettingsBinding {
    public final LinearLayout root;
    public final MaterialButton actionButton;
    public final EditText cyclesInput;
    public final StopConditionView stopConditionView;
    public final MaterialSwitch useOverlayWindowSwitch;
    public final TimeUnitDropdown timeUnitDropdown;
    public final MaterialToolbar toolbar;

    public SingleSettingsBinding(LinearLayout root, MaterialButton actionButton, EditText cyclesInput,
                                 StopConditionView stopConditionView,
                                 MaterialSwitch useOverlayWindowSwitch,
                                 TimeUnitDropdown timeUnitDropdown, MaterialToolbar toolbar) {
        this.root = root;
        this.actionButton = actionButton;
        this.cyclesInput = cyclesInput;
        this.stopConditionView = stopConditionView;
        this.useOverlayWindowSwitch = useOverlayWindowSwitch;
        this.timeUnitDropdown = timeUnitDropdown;
        this.toolbar = toolbar;
    }
}
