/*
 * Turns clicks on MainActivity's home, settings and menu controls into actions, with the integer
 * action fixed at construction selecting one branch of onClick. Most branches call back into the
 * activity to change theme, accent, home mode or tab, or to use its launchers. Others read the
 * shared preferences held in AnalyticsHelper.sp, show dialogs or popups, or send commands to the
 * click service through ServiceCommands. Branches that read sp throw if it has not been
 * initialized, so it must be set before such a click.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import com.pellelio.autoclicker.ui.activities.MainActivity;
import com.pellelio.autoclicker.ui.activities.MultiSettingsActivity;
import com.pellelio.autoclicker.ui.activities.SingleSettingsActivity;

import app.settings.AnalyticsHelper;
import app.dialog.HelpDialogFragment;
import app.engine.ServiceCommands;
import app.analytics.events.SetupOrigin;
import app.analytics.events.StoreLinkOutcome;
import app.locale.AppLocaleHelper;
import app.locale.LanguageOption;
import app.overlay.DialogChoiceListener;
import app.util.AppUtils;

import coroutines.CoroutineLaunchers;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Click listener for the various view-based MainActivity controls (dialogs, popups, navigation). */
public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; values outside 0 to 16 fall to the default, which sets theme
     * mode 0.
     */
    public final int action;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Context context = activity;
                // The URL resource is trimmed, so a blank or whitespace-only string counts as
                // missing and only shows a toast.
                String tutorialUrl = StringsKt.trim((CharSequence) context.getString(R.string.tutorial_url)).toString();
                if (tutorialUrl.length() == 0) {
                    Toast.makeText(context, R.string.tutorial_unavailable, Toast.LENGTH_SHORT).show();
                } else if (AppUtils.openStoreLink(context, tutorialUrl) == StoreLinkOutcome.UNAVAILABLE) {
                    Toast.makeText(context, R.string.link_unavailable, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                // Cases 1 and 2 set theme modes 1 and 2; mode 0 is set by the default branch.
                activity.setThemeMode(1);
                return;
            }
            case 2: {
                activity.setThemeMode(2);
                return;
            }
            case 3: {
                // Cases 3 to 6 map one to one onto accent indexes 0 to 3.
                activity.setAccentIndex(0);
                return;
            }
            case 4: {
                activity.setAccentIndex(1);
                return;
            }
            case 5: {
                activity.setAccentIndex(2);
                return;
            }
            case 6: {
                activity.setAccentIndex(3);
                return;
            }
            case 7: {
                List<LanguageOption> options = AppLocaleHelper.languageOptions;
                // Builds one label per language option in the same order as options, so a dialog
                // position maps straight back to an option.
                ArrayList labels = new ArrayList(options.size());
                int index = 0;
                for (LanguageOption languageOption : options) {
                    int nextIndex = index + 1;
                    // Throws if the counter has wrapped past Integer.MAX_VALUE.
                    if (index < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    // The first entry is shown with a localized label instead of its own name
                    CharSequence label = index == 0 ? activity.getString(R.string.language_system_default) : languageOption.displayName;
                    labels.add(label);
                    index = nextIndex;
                }
                String[] labelArray = (String[]) labels.toArray(new String[0]);
                String currentLanguageTag = AppLocaleHelper.getCurrentLanguageTag();
                // Linear search for the option whose tag matches the current tag, ignoring case;
                // position ends at -1 when none matches. For example, with options system, en and
                // de and a current tag of DE, the loop stops at position 2.
                Iterator it = options.iterator();
                int position = 0;
                while (true) {
                    if (!it.hasNext()) {
                        position = -1;
                        break;
                    }
                    if (((LanguageOption) it.next()).tag.equalsIgnoreCase(currentLanguageTag)) {
                        break;
                    }
                    position++;
                }
                Integer match = position >= 0 ? position : null;
                // No match, including a null current tag for which equalsIgnoreCase is false,
                // checks entry 0, the system default.
                int checkedIndex = match != null ? match.intValue() : 0;
                MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(activity.rootContext());
                alertBuilder.setTitle(R.string.language_title);
                // The choice listener gets the same options list, so the picked index is resolved
                // against it.
                DialogChoiceListener dialogChoiceListener = new DialogChoiceListener(1, options);
                alertBuilder.setSingleChoiceItems(labelArray, checkedIndex, dialogChoiceListener);
                // The cancel button has no listener, so it only closes the dialog.
                alertBuilder.setNegativeButton(R.string.cancel, null);
                alertBuilder.create().show();
                return;
            }
            case 8: {
                activity.importLauncher.launch(new String[]{"application/json", "text/plain", "*/*"});
                return;
            }
            case 9: {
                // With no saved scripts the export launcher is not started and a toast is shown
                // instead.
                if (!activity.scripts.isEmpty()) {
                    activity.exportLauncher.launch("configs.txt");
                    return;
                } else {
                    Toast.makeText(activity, R.string.export_nothing, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 10: {
                // A multi run with no script id starts only after accessibility is confirmed for
                // mode 2, then the home tab is shown.
                if (activity.ensureAccessibilityEnabled(2)) {
                    ServiceCommands.send(activity, "cmd_start_multi", null);
                    activity.showHomeTab();
                    return;
                }
                return;
            }
            case 11: {
                // Throws NullPointerException if the view is null.
                view.getClass();
                SharedPreferences sharedPreferences = AnalyticsHelper.sp;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                // True only on the first opening after the disclosure was accepted while
                // accessibility is on: flag unset, disclosure accepted and service enabled gives
                // true, while an already-set flag gives false.
                boolean introduceMenu = !sharedPreferences.getBoolean("home_menu_introduced", false) ? sharedPreferences.getBoolean("accessibility_disclosure_accepted", false) && AppUtils.isAccessibilityEnabled(activity) : false;
                Context context = view.getContext();
                PopupMenu overflowMenu = new PopupMenu(context, view);
                overflowMenu.inflate(R.menu.menu_home_overflow);
                // Menu items go to MainMenuHandler, whose menu callback opens the guide screen.
                overflowMenu.setOnMenuItemClickListener(new MainMenuHandler(activity, 2));
                overflowMenu.show();
                // The flag is written after the popup is shown, so the value reflects the state
                // before this click and later clicks never count as the first.
                if (introduceMenu) {
                    SharedPreferences prefs = AnalyticsHelper.sp;
                    if (prefs != null) {
                        prefs.edit().putBoolean("home_menu_introduced", true).apply();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("sp");
                        throw null;
                    }
                }
                return;
            }
            case 12: {
                SharedPreferences disclosurePrefs = AnalyticsHelper.sp;
                if (disclosurePrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                // If the disclosure was accepted, accessibility settings open (origin HOME). If not, and the menu
                // was never introduced, onboarding runs. Otherwise the setup dialog is shown.
                if (disclosurePrefs.getBoolean("accessibility_disclosure_accepted", false)) {
                    AppUtils.openAccessibilitySettings(activity, SetupOrigin.HOME);
                    return;
                }
                SharedPreferences introPrefs = AnalyticsHelper.sp;
                if (introPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                if (!introPrefs.getBoolean("home_menu_introduced", false)) {
                    activity.launchOnboarding();
                    return;
                }
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
                // Skips when the fragment manager has already saved its state, where showing a
                // fragment would fail, or when a dialog with the same tag is already present,
                // which prevents a second copy.
                if (supportFragmentManager.isStateSaved() || supportFragmentManager.findFragmentByTag("accessibility_setup") != null) {
                    return;
                }
                HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_help", false);
                helpDialogFragment.setArguments(bundle);
                helpDialogFragment.show(supportFragmentManager, "accessibility_setup");
                return;
            }
            case 13: {
                // Cases 13 and 14 set home mode 1 or 2, and the controls are redrawn right after
                // so they match the new mode.
                activity.homeMode = 1;
                activity.updateHomeControls();
                return;
            }
            case 14: {
                activity.homeMode = 2;
                activity.updateHomeControls();
                return;
            }
            case 15: {
                // A non-zero activeRunId means a run is in progress, so the same button stops it
                // instead of starting another.
                if (AutoClickAccessibilityService.activeRunId != 0) {
                    ServiceCommands.send(activity, "cmd_stop_bar", null);
                    return;
                } else {
                    // Starting needs accessibility for the current mode; mode 2 opens the script
                    // picker in the activity's lifecycle scope, and any other mode starts a single
                    // run at once.
                    if (activity.ensureAccessibilityEnabled(activity.homeMode)) {
                        if (activity.homeMode == 2) {
                            CoroutineLaunchers.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, null, new ScriptPickerTask(activity, null), 3);
                            return;
                        } else {
                            ServiceCommands.send(activity, "cmd_start_single", null);
                            return;
                        }
                    }
                    return;
                }
            }
            case 16: {
                // Mode 2 opens the multi settings screen; every other mode opens the single
                // settings screen.
                Class<?> screen = activity.homeMode == 2 ? MultiSettingsActivity.class : SingleSettingsActivity.class;
                activity.startActivity(new Intent(activity, screen));
                return;
            }
            default: {
                activity.setThemeMode(0);
                return;
            }
        }
    }
}
