package com.pellelio.autoclicker.ui.activities;

import androidx.core.view.ViewCompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.pellelio.autoclicker.R;

import androidx.appcompat.app.AppCompatActivity;

import app.home.GuideClickListener;
import app.home.ControlItem;

import app.util.AppUtils;

import java.util.List;

import app.locale.AppLocaleHelper;
import app.locale.FullPaddingInsetsListener;

import layouts.GuideBinding;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * The OPERATION_GUIDE extra picks the mode. When it is false, the operation actions are shown.
 * When it is true, the operation guide layout is shown, the toolbar is retitled, and one card per
 * guideSteps entry is added to mainActions.
 */
public final class GuideActivity extends AppCompatActivity {

    /**
     * List order is card order. Only the first two entries pass their own background drawable; the
     * rest use the three-argument ControlItem constructor.
     */
    public static final List<ControlItem> guideSteps = Arrays.asList(new ControlItem[]{new ControlItem(R.drawable.ic_navigation, R.string.start_single, R.string.desc_single, R.drawable.bg_rounded_16), new ControlItem(R.drawable.ic_auto_mode, R.string.start_multi, R.string.desc_multi, R.drawable.bg_rounded_16_orange), new ControlItem(R.drawable.ic_support, R.string.click_support, R.string.desc_support), new ControlItem(R.drawable.ic_timer, R.string.click_deceleration, R.string.desc_deceleration), new ControlItem(R.drawable.ic_touch_point, R.string.long_press_action, R.string.desc_long_press), new ControlItem(R.drawable.ic_pause, R.string.sensor_pause, R.string.desc_sensor_pause), new ControlItem(R.drawable.ic_swipe, R.string.swipe_speed, R.string.desc_swipe_speed), new ControlItem(R.drawable.ic_restart, R.string.swipe_auto_restart, R.string.desc_swipe_auto_restart), new ControlItem(R.drawable.ic_search, R.string.match_picture, R.string.desc_match_picture), new ControlItem(R.drawable.ic_script, R.string.execute_script, R.string.desc_execute_script), new ControlItem(R.drawable.ic_mark_point, R.string.mark_touch_point, R.string.desc_mark_touch_point)});

    public GuideBinding binding;

    public GuideActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        AppLocaleHelper.applyAccent(this);
        
        // Inflated with no parent and not attached; the result becomes the content view once every
        // lookup succeeds.
        View view = getLayoutInflater().inflate(R.layout.activity_guide, (ViewGroup) null, false);
        // missingViewId always holds the id currently being looked up. Each lookup is nested
        // inside the previous one's success, so the exception at the end names the first view that
        // was not found.
        int missingViewId = R.id.single;
        MaterialButton singleButton = (MaterialButton) AppUtils.findChildViewById(view, R.id.single);
        if (singleButton != null) {
            missingViewId = R.id.multi;
            MaterialButton multiButton = (MaterialButton) AppUtils.findChildViewById(view, R.id.multi);
            if (multiButton != null) {
                missingViewId = R.id.main_actions;
                LinearLayout mainActions = (LinearLayout) AppUtils.findChildViewById(view, R.id.main_actions);
                if (mainActions != null) {
                    missingViewId = R.id.operation_actions;
                    LinearLayout operationActions = (LinearLayout) AppUtils.findChildViewById(view, R.id.operation_actions);
                    if (operationActions != null) {
                        missingViewId = R.id.operation_guide_layout;
                        LinearLayout operationGuideLayout = (LinearLayout) AppUtils.findChildViewById(view, R.id.operation_guide_layout);
                        if (operationGuideLayout != null) {
                            missingViewId = R.id.toolbar;
                            MaterialToolbar toolbar = (MaterialToolbar) AppUtils.findChildViewById(view, R.id.toolbar);
                            if (toolbar != null) {
                                // The inflated root is cast to LinearLayout, so a layout with a
                                // different root type throws ClassCastException here.
                                this.binding = new GuideBinding((LinearLayout) view, singleButton, multiButton, mainActions, operationActions, operationGuideLayout, toolbar);
                                setContentView(view);
                                // binding was assigned just above, so this check and the later
                                // ones cannot throw during onCreate.
                                GuideBinding rootBinding = this.binding;
                                if (rootBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                LinearLayout root = rootBinding.root;
                                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                EdgeToEdge.enable(this);
                                // Takes the padding declared in the layout before the insets
                                // listener is installed.
                                FullPaddingInsetsListener insetsListener = new FullPaddingInsetsListener(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
                                ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
                                ViewCompat.requestApplyInsets(root);
                                
                                GuideBinding toolbarBinding = this.binding;
                                if (toolbarBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                toolbarBinding.toolbar.setNavigationOnClickListener(new GuideClickListener(this, 0));
                                
                                // Defaults to false when the extra is absent.
                                boolean operationGuide = getIntent().getBooleanExtra("com.pellelio.autoclicker.OPERATION_GUIDE", false);
                                
                                GuideBinding guideLayoutBinding = this.binding;
                                if (guideLayoutBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                guideLayoutBinding.operationGuideLayout.setVisibility(operationGuide ? View.VISIBLE : View.GONE);
                                GuideBinding actionsBinding = this.binding;
                                if (actionsBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                actionsBinding.operationActions.setVisibility(operationGuide ? View.GONE : View.VISIBLE);
                                
                                if (operationGuide) {
                                    GuideBinding titleBinding = this.binding;
                                    if (titleBinding == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    titleBinding.toolbar.setTitle(R.string.control_operation_instructions);
                                    
                                    // Cards are appended rather than replaced. This does not
                                    // duplicate them only because each onCreate inflates a fresh
                                    // layout.
                                    for (ControlItem controlItem : guideSteps) {
                                        
                                        LayoutInflater layoutInflater = getLayoutInflater();
                                        GuideBinding cardsBinding = this.binding;
                                        if (cardsBinding == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                        // The parent is passed for layout params with attachToRoot
                                        // false, so the card is added explicitly on the next line.
                                        LinearLayout guideCard = (LinearLayout) layoutInflater.inflate(R.layout.item_guide_card, (ViewGroup) cardsBinding.mainActions, false);
                                        
                                        cardsBinding.mainActions.addView(guideCard);
                                        
                                        // Same pattern as the screen's lookups: a card missing any
                                        // of its four views throws, naming the first one not
                                        // found.
                                        int missingCardViewId = R.id.guide_description;
                                        TextView guideDescription = (TextView) AppUtils.findChildViewById(guideCard, R.id.guide_description);
                                        if (guideDescription != null) {
                                            missingCardViewId = R.id.guide_icon;
                                            ImageView guideIcon = (ImageView) AppUtils.findChildViewById(guideCard, R.id.guide_icon);
                                            if (guideIcon != null) {
                                                missingCardViewId = R.id.icon_bg;
                                                FrameLayout iconBg = (FrameLayout) AppUtils.findChildViewById(guideCard, R.id.icon_bg);
                                                if (iconBg != null) {
                                                    missingCardViewId = R.id.guide_title;
                                                    TextView guideTitle = (TextView) AppUtils.findChildViewById(guideCard, R.id.guide_title);
                                                    if (guideTitle != null) {
                                                        
                                                        guideIcon.setImageResource(controlItem.icon);
                                                        iconBg.setBackgroundResource(controlItem.background);
                                                        guideTitle.setText(controlItem.title);
                                                        guideDescription.setText(controlItem.description);
                                                        // Skips the card's exception below.
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                        // Thrown after the card has already been added to
                                        // mainActions.
                                        throw new NullPointerException("Missing required view with ID: ".concat(guideCard.getResources().getResourceName(missingCardViewId)));
                                    }
                                }
                                GuideBinding singleBinding = this.binding;
                                if (singleBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                singleBinding.singleButton.setOnClickListener(new GuideClickListener(this, 1));
                                GuideBinding multiBinding = this.binding;
                                if (multiBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                multiBinding.multiButton.setOnClickListener(new GuideClickListener(this, 2));
                                // Skips the exception below, which is reached only when a screen
                                // lookup returned null.
                                return;
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name of the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId)));
    }
}
