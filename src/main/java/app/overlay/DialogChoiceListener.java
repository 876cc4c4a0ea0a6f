package app.overlay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import app.locale.LanguageOption;

import com.pellelio.autoclicker.ui.activities.SingleSettingsActivity;

import java.util.List;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public DialogChoiceListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int chosenIndex) {
        // kind 0 expects an AutoClickOverlay payload and 1 a List of LanguageOption. Any other
        // kind expects a SingleSettingsActivity.
        switch (kind) {
            case 0: {
                AutoClickOverlay overlay = (AutoClickOverlay) payload;
                // For example, picking row 0 calls goToPage(1).
                overlay.controller.goToPage(chosenIndex + 1);
                break;
            }
            case 1: {
                List languages = (List) payload;
                String languageTag =
                        ((LanguageOption) languages.get(chosenIndex)).tag;
                I.g appLocales;
                // An empty tag takes a separate branch and is not passed to I.g.a.
                if (languageTag.length() == 0) {
                    appLocales = I.g.b;
                } else {
                    appLocales = I.g.a(languageTag);
                }
                x1.h.b(appLocales);
                // From API 33 the tags are handed over only when f.o_2.c() returns non-null. Below
                // 33 the shared field is replaced under the f.o_2.h lock only when it differs.
                if (Build.VERSION.SDK_INT >= 33) {
                    Object localeManager = f.o_2.c();
                    if (localeManager != null) {
                        f.l_2.b(localeManager,
                            f.k_2.a(appLocales.a.a.toLanguageTags()));
                    }
                } else if (!appLocales.equals(f.o_2.c)) {
                    synchronized (f.o_2.h) {
                        f.o_2.c = appLocales;
                        f.o_2.a();
                    }
                }
                // Only the language choice dismisses the dialog here.
                dialogInterface.dismiss();
                break;
            }
            default: {
                Activity activityInstance = (SingleSettingsActivity) payload;
                activityInstance.finish();
                break;
            }
        }
    }
}
