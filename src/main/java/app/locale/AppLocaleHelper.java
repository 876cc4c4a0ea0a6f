/*
 * Keeps the app's language and look in one place: a fixed list of language choices, a context
 * builder whose locale, light/dark mode and accent follow stored settings, and helpers that apply
 * those settings to AppCompat and to activities. createLocalizedContext resolves the per-app
 * locales and night mode into a copied Configuration and hands it to createThemedContext, which
 * layers the accent from applyThemeOverlay on top. Theme mode and accent index are read from
 * AnalyticsHelper's static fields on every call. getCurrentLanguageTag and getLanguageDisplayName
 * turn AppCompat's stored locales back into a tag from the list and its label.
 */
package app.locale;

import android.app.LocaleManager;
import androidx.core.app.LocaleManagerCompat;

import app.settings.AnalyticsHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.os.LocaleListCompat;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import java.util.Arrays;


import kotlin.jvm.internal.Intrinsics;

public final class AppLocaleHelper {

    /**
     * Entry 0 has an empty tag and stands for following the device language. Lookups compare tags
     * ignoring case. Arrays.asList gives a fixed-size list, so adding or removing entries throws;
     * a new language needs an array slot and a larger size.
     */
    public static final List languageOptions;

    static {
        // The size must equal the number of assigned slots: a larger one leaves null entries that
        // getLanguageDisplayName would dereference, and a smaller one throws while the class
        // loads.
        LanguageOption[] options = new LanguageOption[35];
        LanguageOption systemDefault = new LanguageOption("", "System Default");
        LanguageOption en = new LanguageOption("en", "English");
        LanguageOption zhCN = new LanguageOption("zh-CN", "简体中文");
        LanguageOption zhTW = new LanguageOption("zh-TW", "繁體中文");
        LanguageOption th = new LanguageOption("th", "ภาษาไทย");
        LanguageOption vi = new LanguageOption("vi", "Tiếng Việt");
        LanguageOption id = new LanguageOption("id", "Bahasa Indonesia");
        LanguageOption fil = new LanguageOption("fil", "Filipino");
        LanguageOption ja = new LanguageOption("ja", "日本語");
        LanguageOption ko = new LanguageOption("ko", "한국어");
        LanguageOption ar = new LanguageOption("ar", "العربية");
        LanguageOption bg = new LanguageOption("bg", "Български");
        LanguageOption ca = new LanguageOption("ca", "Català");
        LanguageOption cs = new LanguageOption("cs", "Čeština");
        LanguageOption da = new LanguageOption("da", "Dansk");
        LanguageOption de = new LanguageOption("de", "Deutsch");
        LanguageOption el = new LanguageOption("el", "Ελληνικά");
        LanguageOption es = new LanguageOption("es", "Español");
        LanguageOption fi = new LanguageOption("fi", "Suomi");
        LanguageOption fr = new LanguageOption("fr", "Français");
        LanguageOption he = new LanguageOption("he", "עברית");
        LanguageOption hr = new LanguageOption("hr", "Hrvatski");
        LanguageOption hu = new LanguageOption("hu", "Magyar");
        LanguageOption it = new LanguageOption("it", "Italiano");
        LanguageOption nb = new LanguageOption("nb", "Norsk bokmål");
        LanguageOption nl = new LanguageOption("nl", "Nederlands");
        LanguageOption pl = new LanguageOption("pl", "Polski");
        LanguageOption ptPT = new LanguageOption("pt-PT", "Português (Portugal)");
        LanguageOption ptBR = new LanguageOption("pt-BR", "Português (Brasil)");
        LanguageOption ro = new LanguageOption("ro", "Română");
        LanguageOption ru = new LanguageOption("ru", "Русский");
        LanguageOption sk = new LanguageOption("sk", "Slovenčina");
        LanguageOption sv = new LanguageOption("sv", "Svenska");
        LanguageOption tr = new LanguageOption("tr", "Türkçe");
        LanguageOption uk = new LanguageOption("uk", "Українська");

        options[0] = systemDefault;
        options[1] = en;
        options[2] = zhCN;
        options[3] = zhTW;
        options[4] = th;
        options[5] = vi;
        options[6] = id;
        options[7] = fil;
        options[8] = ja;
        options[9] = ko;
        options[10] = ar;
        options[11] = bg;
        options[12] = ca;
        options[13] = cs;
        options[14] = da;
        options[15] = de;
        options[16] = el;
        options[17] = es;
        options[18] = fi;
        options[19] = fr;
        options[20] = he;
        options[21] = hr;
        options[22] = hu;
        options[23] = it;
        options[24] = nb;
        options[25] = nl;
        options[26] = pl;
        options[27] = ptPT;
        options[28] = ptBR;
        options[29] = ro;
        options[30] = ru;
        options[31] = sk;
        options[32] = sv;
        options[33] = tr;
        options[34] = uk;

        languageOptions = Arrays.asList(options);
    }

    /**
     * Builds a context that uses the per-app language and the stored light/dark choice. The
     * configuration is copied first, so the passed context's own resources stay unchanged.
     */
    public static ContextThemeWrapper createLocalizedContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        LocaleListCompat appLocales;
        // From API 33 the platform keeps per-app locales, so they are read from LocaleManager;
        // older releases go through LocaleManagerCompat. A missing service gives an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Read the per-app locales from the platform locale service
            Object localeManager = context.getSystemService("locale");
            if (localeManager != null) {
                LocaleList localeList = ((LocaleManager) localeManager).getApplicationLocales();
                appLocales = LocaleListCompat.wrap(localeList);
            } else {
                appLocales = LocaleListCompat.getEmptyLocaleList();
            }
        } else {
            appLocales = LocaleManagerCompat.getApplicationLocales(context);
        }
        Intrinsics.checkNotNullExpressionValue(appLocales, "getApplicationLocales(...)");
        // An empty list means no app language is set, so the inherited locales stay; otherwise the
        // whole list is carried over through its tags, e.g. "fr,en" keeps French first.
        if (!appLocales.isEmpty()) {
            configuration.setLocales(LocaleList.forLanguageTags(appLocales.toLanguageTags()));
        }
        // themeMode 1 forces light and 2 forces dark. Anything else keeps the current night bits.
        int themeMode = AnalyticsHelper.themeMode;
        if (themeMode == 1) {
            themeMode = Configuration.UI_MODE_NIGHT_NO;
        } else if (themeMode == 2) {
            themeMode = Configuration.UI_MODE_NIGHT_YES;
        } else {
            themeMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        // Only the night bits are replaced and the type bits are kept. Example: uiMode 0x21 with
        // themeMode 1 gives 0x10 | (0x21 & ~0x30) = 0x11.
        configuration.uiMode = themeMode | (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
        return createThemedContext(context, configuration);
    }

    /**
     * The override configuration must be applied before the wrapper's resources or theme are first
     * read, since ContextThemeWrapper refuses it afterwards; getTheme therefore comes after
     * applyOverrideConfiguration.
     */
    public static ContextThemeWrapper createThemedContext(Context context, Configuration configuration) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.Theme_AutoClicker2);
        wrapper.applyOverrideConfiguration(configuration);
        Resources.Theme theme = wrapper.getTheme();
        Resources resources = wrapper.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // The fresh theme gets the base style and then the accent overlay, and setTo copies it
        // into the wrapper's theme, so lookups resolve against the new locale and night mode with
        // the accent on top.
        Resources.Theme freshTheme = resources.newTheme();
        freshTheme.applyStyle(R.style.Theme_AutoClicker2, true);
        applyThemeOverlay(freshTheme);
        theme.setTo(freshTheme);
        return wrapper;
    }

    /**
     * accentIndex 1, 2 and 3 each pick an accent overlay; any other value leaves the theme as it is.
     * Keep this in step with getAccentColor.
     */
    public static void applyThemeOverlay(Resources.Theme theme) {
        int accentIndex = AnalyticsHelper.accentIndex;
        int styleRes = 0;
        if (accentIndex != 1) {
            if (accentIndex != 2) {
                if (accentIndex == 3) {
                    styleRes = R.style.Theme_AutoClicker2_AmberAccent;
                }
            } else {
                styleRes = R.style.Theme_AutoClicker2_PurpleAccent;
            }
        } else {
            styleRes = R.style.Theme_AutoClicker2_GreenAccent;
        }
        if (styleRes != 0) {
            // force is true, so the overlay's attributes replace those the base style already set.
            theme.applyStyle(styleRes, true);
        }
    }

    public static void applyTheme(AppCompatActivity activity) {
        android.content.res.Resources.Theme theme = activity.getTheme();
        Intrinsics.checkNotNullExpressionValue(theme, "getTheme(...)");
        applyThemeOverlay(theme);
    }

    /** Applies the accent overlay to the activity's theme, as applyTheme does. */
    public static void applyAccent(AppCompatActivity activity) {
        applyTheme(activity);
    }

    /**
     * Applies the stored light/dark choice at process start (0 system, 1 light, 2 dark), since
     * AppCompat keeps the per-app language itself but not the default night mode.
     */
    public static void applyNightMode(int themeMode) {
        setDefaultNightMode(themeMode);
    }

    /**
     * Maps the stored choice: 1 light, 2 dark, and any other value, including 0, follows the
     * system.
     */
    public static void setDefaultNightMode(int mode) {
        int nightMode;
        if (mode == 1) {
            nightMode = AppCompatDelegate.MODE_NIGHT_NO;
        } else if (mode != 2) {
            nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        } else {
            nightMode = AppCompatDelegate.MODE_NIGHT_YES;
        }

        if (nightMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM || nightMode == AppCompatDelegate.MODE_NIGHT_AUTO_TIME || nightMode == AppCompatDelegate.MODE_NIGHT_NO || nightMode == AppCompatDelegate.MODE_NIGHT_YES || nightMode == AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY) {
            // AppCompat is told only when the mode changes, since a new default night mode is
            // applied to live AppCompat activities and can recreate them.
            if (AppCompatDelegate.getDefaultNightMode() != nightMode) {
                AppCompatDelegate.setDefaultNightMode(nightMode);
                return;
            }
            return;
        }
        Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
    }

    /**
     * Returns the first per-app locale reduced to a tag from languageOptions, or an empty string
     * when none is set. Only the first locale counts, and most languages keep just their code, so
     * "de-AT" gives "de".
     */
    public static String getCurrentLanguageTag() {
        LocaleListCompat localeList = AppCompatDelegate.getApplicationLocales();
        Intrinsics.checkNotNullExpressionValue(localeList, "getApplicationLocales(...)");
        if (!localeList.isEmpty()) {
            Locale locale = localeList.get(0);
            if (locale != null) {
                String language = locale.getLanguage();
                if (language != null) {
                    // Hash first, then exact string, so only these five codes are rewritten. "in",
                    // "iw" and "no" are older codes Locale may report and map to the list's tags.
                    // "pt" with country BR gives "pt-BR"; any other country, or none, gives
                    // "pt-PT".
                    switch (language.hashCode()) {
                        case 3365:
                            if (language.equals("in")) {
                                return "id";
                            }
                            break;
                        case 3374:
                            if (language.equals("iw")) {
                                return "he";
                            }
                            break;
                        case 3521:
                            if (language.equals("no")) {
                                return "nb";
                            }
                            break;
                        case 3588:
                            if (language.equals("pt")) {
                                return Intrinsics.areEqual(locale.getCountry(), "BR") ? "pt-BR" : "pt-PT";
                            }
                            break;
                        case 3886:
                            if (language.equals("zh")) {
                                // A locale that matches Locale.TAIWAN by language and script gives
                                // "zh-TW"; any other Chinese locale gives "zh-CN".
                                return LocaleListCompat.matchesLanguageAndScript(Locale.TAIWAN, locale) ? "zh-TW" : "zh-CN";
                            }
                            break;
                    }
                }
                // Any other language, e.g. "ja", is returned as its bare code, which may have no
                // entry in languageOptions.
                String languageCode = locale.getLanguage();
                Intrinsics.checkNotNullExpressionValue(languageCode, "getLanguage(...)");
                return languageCode;
            }
        }
        return "";
    }

    /**
     * An empty tag, or one with no entry in languageOptions, falls back to the localized
     * system-default string. Example: locale pt-BR gives tag "pt-BR", which matches and returns
     * "Português (Brasil)". Entry 0 is never matched, since an empty tag returns early.
     */
    public static String getLanguageDisplayName(MainActivity activity) {
        String currentTag = getCurrentLanguageTag();
        if (currentTag.length() == 0) {
            String defaultName = activity.getString(R.string.language_system_default);
            Intrinsics.checkNotNullExpressionValue(defaultName, "getString(...)");
            return defaultName;
        } else {
            Iterator it = languageOptions.iterator();
            Object match = null;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                if (((LanguageOption) next).tag.equalsIgnoreCase(currentTag)) {
                    match = next;
                    break;
                }
            }
            LanguageOption languageOption = (LanguageOption) match;
            if (languageOption != null) {
                return languageOption.displayName;
            }
            String defaultName = activity.getString(R.string.language_system_default);
            Intrinsics.checkNotNullExpressionValue(defaultName, "getString(...)");
            return defaultName;
        }
    }

    /**
     * Uses the same index as applyThemeOverlay: 1, 2 and 3 each have a color, and any other value
     * returns the default that goes with no overlay.
     */
    public static int getAccentColor() {
        int mode = AnalyticsHelper.accentIndex;
        if (mode != 1) {
            return mode != 2 ? mode != 3 ? Color.parseColor("#2563EB") : Color.parseColor("#EA580C") : Color.parseColor("#7C3AED");
        }
        return Color.parseColor("#059669");
    }
}
