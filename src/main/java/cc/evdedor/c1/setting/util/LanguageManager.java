/*
 * Resolves the app's language code, stores the user's choice in the Language_KV store, and turns
 * that code into a locale for contexts and a tag for help pages. getAppLanguage is the one source:
 * attach and getLanguageForWeb both go through it, so a stored choice changes both.
 */
package cc.evdedor.c1.setting.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.setting.bean.LanguageType;

/**
 * The app's language: chosen by the user, else the system's when the app offers it, else English.
 */
public class LanguageManager {
    private static final String KV_ID = "Language_KV";
    private static final String KEY_LANGUAGE = "language";

    @SuppressLint("StaticFieldLeak")
    private static LanguageManager instance;

    private final Context context;

    private LanguageManager(Context context) {
        // When getApplicationContext returns null, the given context is kept instead.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LanguageManager getInstance(Context context) {
        if (instance == null) instance = new LanguageManager(context);
        return instance;
    }

    public List<LanguageType> getAppSupportLanguages() {
        return Arrays.asList(new LanguageType("zh", R.string.language_zh), new LanguageType("en", R.string.language_en));
    }

    public String getAppLanguage() {
        String system = Locale.getDefault().getLanguage();
        String fallback = "en";
        for (LanguageType type : getAppSupportLanguages()) {
            // There is no break, so the last matching code wins, though the codes are distinct.
            // For example, system fr gives en and system zh gives zh, unless a choice is stored.
            if (type.getLanguage().equals(system)) fallback = system;
        }
        return new MMKVHelper(context, KV_ID).getString(KEY_LANGUAGE, fallback);
    }

    public void putAppLanguage(String language) {
        new MMKVHelper(context, KV_ID).putString(KEY_LANGUAGE, language);
    }

    /**
     * The language code the help pages take, e.g. "zh-CN" or "en-US".
     */
    public String getLanguageForWeb() {
        // Any code other than zh, including en, maps to en-US.
        return "zh".equals(getAppLanguage()) ? "zh-CN" : "en-US";
    }

    /**
     * The context in the app's language, for a screen to attach.
     */
    public Context attach(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        // Only the language is set, with no country, as in new Locale("zh").
        configuration.setLocale(new Locale(getAppLanguage()));
        return base.createConfigurationContext(configuration);
    }
}
