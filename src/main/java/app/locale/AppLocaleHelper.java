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

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import java.util.Arrays;


import kotlin.jvm.internal.Intrinsics;

public final class AppLocaleHelper {

    /**
     * This is the picker's display order. Tags must match what getCurrentLanguageTag returns
     * ("id", "he", "nb", not the legacy codes), or the name lookup falls back to the default
     * string. The empty tag stands for following the system.
     */
    public static final List languageOptions;

    static {
        LanguageOption[] options = new LanguageOption[35];
        LanguageOption languageOption1 = new LanguageOption("", "System Default");
        LanguageOption languageOption2 = new LanguageOption("en", "English");
        LanguageOption languageOption33 = new LanguageOption("zh-CN", "简体中文");
        LanguageOption languageOption34 = new LanguageOption("zh-TW", "繁體中文");
        LanguageOption languageOption3 = new LanguageOption("th", "ภาษาไทย");
        LanguageOption languageOption4 = new LanguageOption("vi", "Tiếng Việt");
        LanguageOption languageOption5 = new LanguageOption("id", "Bahasa Indonesia");
        LanguageOption languageOption6 = new LanguageOption("fil", "Filipino");
        LanguageOption languageOption7 = new LanguageOption("ja", "日本語");
        LanguageOption languageOption8 = new LanguageOption("ko", "한국어");
        LanguageOption languageOption9 = new LanguageOption("ar", "العربية");
        LanguageOption languageOption10 = new LanguageOption("bg", "Български");
        LanguageOption languageOption11 = new LanguageOption("ca", "Català");
        LanguageOption languageOption12 = new LanguageOption("cs", "Čeština");
        LanguageOption languageOption13 = new LanguageOption("da", "Dansk");
        LanguageOption languageOption14 = new LanguageOption("de", "Deutsch");
        LanguageOption languageOption15 = new LanguageOption("el", "Ελληνικά");
        LanguageOption languageOption16 = new LanguageOption("es", "Español");
        LanguageOption languageOption17 = new LanguageOption("fi", "Suomi");
        LanguageOption languageOption18 = new LanguageOption("fr", "Français");
        LanguageOption languageOption19 = new LanguageOption("he", "עברית");
        LanguageOption languageOption20 = new LanguageOption("hr", "Hrvatski");
        LanguageOption languageOption21 = new LanguageOption("hu", "Magyar");
        LanguageOption languageOption22 = new LanguageOption("it", "Italiano");
        LanguageOption languageOption23 = new LanguageOption("nb", "Norsk bokmål");
        LanguageOption languageOption24 = new LanguageOption("nl", "Nederlands");
        LanguageOption languageOption25 = new LanguageOption("pl", "Polski");
        LanguageOption languageOption26 = new LanguageOption("pt-PT", "Português (Portugal)");
        LanguageOption languageOption27 = new LanguageOption("pt-BR", "Português (Brasil)");
        LanguageOption languageOption28 = new LanguageOption("ro", "Română");
        LanguageOption languageOption29 = new LanguageOption("ru", "Русский");
        LanguageOption languageOption30 = new LanguageOption("sk", "Slovenčina");
        LanguageOption languageOption31 = new LanguageOption("sv", "Svenska");
        LanguageOption languageOption32 = new LanguageOption("tr", "Türkçe");
        LanguageOption languageOption35 = new LanguageOption("uk", "Українська");

        options[0] = languageOption1;
        options[1] = languageOption2;
        options[2] = languageOption33;
        options[3] = languageOption34;
        options[4] = languageOption3;
        options[5] = languageOption4;
        options[6] = languageOption5;
        options[7] = languageOption6;
        options[8] = languageOption7;
        options[9] = languageOption8;
        options[10] = languageOption9;
        options[11] = languageOption10;
        options[12] = languageOption11;
        options[13] = languageOption12;
        options[14] = languageOption13;
        options[15] = languageOption14;
        options[16] = languageOption15;
        options[17] = languageOption16;
        options[18] = languageOption17;
        options[19] = languageOption18;
        options[20] = languageOption19;
        options[21] = languageOption20;
        options[22] = languageOption21;
        options[23] = languageOption22;
        options[24] = languageOption23;
        options[25] = languageOption24;
        options[26] = languageOption25;
        options[27] = languageOption26;
        options[28] = languageOption27;
        options[29] = languageOption28;
        options[30] = languageOption29;
        options[31] = languageOption30;
        options[32] = languageOption31;
        options[33] = languageOption32;
        options[34] = languageOption35;

        languageOptions = Arrays.asList(options);
    }

    /**
     * Returns a context carrying the per-app locales and the chosen night mode. With no app
     * locales, the current configuration's locales stay.
     */
    public static ContextThemeWrapper createLocalizedContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        LocaleListCompat appLocales;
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
        if (!appLocales.isEmpty()) {
            // Round-trips through language tags to turn the wrapper into a platform LocaleList.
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
        // Only the night bits are replaced. For example, uiMode 0x21 forced to light becomes 0x11,
        // keeping the type bits.
        configuration.uiMode = themeMode | (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
        return createThemedContext(context, configuration);
    }

    public static ContextThemeWrapper createThemedContext(Context context, Configuration configuration) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.Theme_AutoClicker2);
        // This must run before getTheme or getResources, because ContextThemeWrapper rejects an
        // override once its resources exist.
        wrapper.applyOverrideConfiguration(configuration);
        Resources.Theme theme = wrapper.getTheme();
        Resources resources = wrapper.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // A fresh theme built from the overridden resources gets the base style and then the
        // accent overlay, and is then copied into the wrapper's theme.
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
     * 1 and 2 pass through, and every other value becomes -1. Delegates are notified only when the
     * stored mode changes.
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
            if (AppCompatDelegate.getDefaultNightMode() != nightMode) {
                AppCompatDelegate.setDefaultNightMode(nightMode);
                return;
            }
            return;
        }
        Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
    }

    /**
     * Returns "" when no per-app locale is set, otherwise a tag shaped to match languageOptions.
     * Languages not listed below return the bare language code and drop the region, so en-GB gives
     * "en".
     */
    public static String getCurrentLanguageTag() {
        LocaleListCompat localeList = AppCompatDelegate.getApplicationLocales();
        Intrinsics.checkNotNullExpressionValue(localeList, "getApplicationLocales(...)");
        if (!localeList.isEmpty()) {
            Locale locale = localeList.get(0);
            if (locale != null) {
                String language = locale.getLanguage();
                if (language != null) {
                    // The legacy Java codes in, iw and no map to id, he and nb. Each hash case is
                    // rechecked with equals.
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
                                // Any Portuguese region other than BR maps to pt-PT.
                                return Intrinsics.areEqual(locale.getCountry(), "BR") ? "pt-BR" : "pt-PT";
                            }
                            break;
                        case 3886:
                            if (language.equals("zh")) {
                                // Anything not judged traditional Chinese maps to zh-CN.
                                return LocaleListCompat.matchesLanguageAndScript(Locale.TAIWAN, locale) ? "zh-TW" : "zh-CN";
                            }
                            break;
                    }
                }
                String languageCode = locale.getLanguage();
                Intrinsics.checkNotNullExpressionValue(languageCode, "getLanguage(...)");
                return languageCode;
            }
        }
        return "";
    }

    /**
     * Both an empty tag and a tag absent from languageOptions give the localized default string.
     * The "" option is never matched here, because the empty case returns first.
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
     * The mode-to-color pairing must match applyThemeOverlay. Modes outside 1 to 3 get the default
     * color.
     */
    public static int getAccentColor() {
        int mode = AnalyticsHelper.accentIndex;
        if (mode != 1) {
            return mode != 2 ? mode != 3 ? Color.parseColor("#2563EB") : Color.parseColor("#EA580C") : Color.parseColor("#7C3AED");
        }
        return Color.parseColor("#059669");
    }
}
