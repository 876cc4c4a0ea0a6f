package layouts;

import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Views of activity_guide, in the order GuideActivity looks them up: @id/single, @id/multi,
 * @id/main_actions, @id/operation_actions, @id/operation_guide_layout and @id/toolbar.
 */
public final class GuideBinding {
    public final LinearLayout root;
    public final MaterialButton singleButton;
    public final MaterialButton multiButton;
    public final LinearLayout mainActions;
    public final LinearLayout operationActions;
    public final LinearLayout operationGuideLayout;
    public final MaterialToolbar toolbar;

    public GuideBinding(LinearLayout root, MaterialButton singleButton, MaterialButton multiButton,
                        LinearLayout mainActions, LinearLayout operationActions,
                        LinearLayout operationGuideLayout, MaterialToolbar toolbar) {
        this.root = root;
        this.singleButton = singleButton;
        this.multiButton = multiButton;
        this.mainActions = mainActions;
        this.operationActions = operationActions;
        this.operationGuideLayout = operationGuideLayout;
        this.toolbar = toolbar;
    }
}
