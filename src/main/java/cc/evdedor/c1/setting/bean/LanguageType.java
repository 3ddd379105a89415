package cc.evdedor.c1.setting.bean;

/**
 * A language the app offers: its code and the resource of its name.
 */
public class LanguageType {
    private final String language;
    private final int languageStringRes;

    public LanguageType(String language, int languageStringRes) {
        this.language = language;
        this.languageStringRes = languageStringRes;
    }

    public String getLanguage() {
        return language;
    }

    public int getLanguageStringRes() {
        return languageStringRes;
    }
}
