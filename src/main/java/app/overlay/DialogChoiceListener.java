/*
 * Dispatches a list choice by kind: kind 0 moves the overlay's pager, kind 1 applies the picked
 * language as the app locale and dismisses the dialog, and any other kind finishes a settings
 * activity. payload carries the object that each kind casts and uses.
 */
package app.overlay;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import app.locale.LanguageOption;

import com.pellelio.autoclicker.ui.activities.SingleSettingsActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public DialogChoiceListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int chosenIndex) {
        switch (kind) {
            case 0: {
                AutoClickOverlay overlay = (AutoClickOverlay) payload;
                // Items are listed from zero but labelled from one by OverlayAction, so item 0
                // goes to page 1.
                overlay.controller.goToPage(chosenIndex + 1);
                break;
            }
            case 1: {
                List languages = (List) payload;
                // chosenIndex must be a valid index into the list, otherwise get throws.
                String languageTag =
                        ((LanguageOption) languages.get(chosenIndex)).tag;
                LocaleListCompat appLocales;
                // An empty tag takes a separate branch and is not passed to forLanguageTags.
                if (languageTag.length() == 0) {
                    appLocales = LocaleListCompat.getEmptyLocaleList();
                } else {
                    appLocales = LocaleListCompat.forLanguageTags(languageTag);
                }
                Intrinsics.checkNotNull(appLocales);
                // From API 33 the platform stores the locales; below 33 AppCompat keeps them and
                // applies them to its activities.
                AppCompatDelegate.setApplicationLocales(appLocales);
                dialogInterface.dismiss();
                break;
            }
            default: {
                // Finishes the activity whichever button or item was pressed.
                Activity activityInstance = (SingleSettingsActivity) payload;
                activityInstance.finish();
                break;
            }
        }
    }
}
