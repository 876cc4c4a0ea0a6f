/*
 * Callback object for MainActivity shared by several listener interfaces; the action given at
 * construction matters only for activity results, where it picks one of three flows. A return from
 * onboarding refreshes the accessibility state, document picks start an import or export task
 * through launchScriptAction, and a cancelled pick is logged as CANCELLED instead. Fragment
 * results, guide menu items, scrolls and bottom-bar selections each call straight into the
 * activity, whatever the action.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentResultListener;

import com.google.android.material.navigation.NavigationBarView;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.activities.GuideActivity;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import app.settings.AnalyticsHelper;
import app.analytics.events.AnalyticsEvent;
import app.analytics.events.RunOutcome;
import app.analytics.events.ScriptAction;
import kotlin.jvm.internal.Intrinsics;

/** Callbacks for the main screen's popup menu, activity results and a bundle callback. */
public final class MainMenuHandler implements NestedScrollView.OnScrollChangeListener, PopupMenu.OnMenuItemClickListener,
        ActivityResultCallback, FragmentResultListener, NavigationBarView.OnItemSelectedListener {

    public final int action;
    public final MainActivity activity;

    public MainMenuHandler(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object arg) {
        switch (action) {
            // The onboarding flag is cleared and the result code is not read; the state refresh is
            // skipped while the binding is null.
            case 3: {
                ActivityResult activityResult = (ActivityResult) arg;
                this.activity.onboardingLaunched = false;
                if (this.activity.binding != null) {
                    this.activity.updateAccessibilityState();
                    return;
                }
                return;
            }
            case 4: {
                Uri uri = (Uri) arg;
                // A null Uri means no file was picked, so only an IMPORT CANCELLED event is
                // queued.
                if (uri == null) {
                    AnalyticsHelper.usageAnalytics(this.activity).enqueueEvent(new AnalyticsEvent(ScriptAction.IMPORT, RunOutcome.CANCELLED));
                    return;
                } else {
                    // ImportScriptTask mode 1 is used for import and mode 0 for export below; the
                    // three string ids are the started, success and failed messages.
                    ImportScriptTask importTask = new ImportScriptTask(activity, uri, null, 1);
                    activity.launchScriptAction(ScriptAction.IMPORT, R.string.import_started, R.string.import_success, R.string.import_failed, importTask);
                    return;
                }
            }
            default: {
                Uri uri = (Uri) arg;
                // Any action other than 3 and 4 is treated as the export result; a null Uri logs
                // EXPORT CANCELLED.
                if (uri != null) {
                    ImportScriptTask exportTask = new ImportScriptTask(activity, uri, null, 0);
                    activity.launchScriptAction(ScriptAction.EXPORT, R.string.export_started, R.string.export_success, R.string.export_failed, exportTask);
                    return;
                }
                AnalyticsHelper.usageAnalytics(this.activity).enqueueEvent(new AnalyticsEvent(ScriptAction.EXPORT, RunOutcome.CANCELLED));
                return;
            }
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // The bundle must be non-null but its contents are not used, and the request key is
        // ignored too.
        Intrinsics.checkNotNullParameter(bundle, "<unused var>");
        this.activity.updateAccessibilityState();
        this.activity.scheduleRefresh();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Intent intent = new Intent(this.activity, GuideActivity.class);
        int itemId = menuItem.getItemId();
        // Both guide items open GuideActivity, and the operation guide adds a boolean extra. Any
        // other id returns false, so the click is left unhandled.
        if (itemId == R.id.menu_operation_guide) {
            intent.putExtra("com.pellelio.autoclicker.OPERATION_GUIDE", true);
        } else if (itemId != R.id.menu_guide) {
            return false;
        }
        this.activity.startActivity(intent);
        return true;
    }

    /** Scrolling the home panel moves the promo banner in or out of view. */
    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.activity.restartPromoJobs();
    }

    /** A bottom-bar item shows its tab; the item id is the tab id. */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        this.activity.setActiveTab(menuItem.getItemId());
        return true;
    }
}
