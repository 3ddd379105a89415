package cc.evdedor.c1;

public class WebConstant {
    /**
     * The cloud API; App sets it at start from MMKV "WebConstant_KV" / "C1_BASE_URL".
     */
    public static String C1_BASE_URL = "https://api.example";

    /**
     * The help pages; the language for the web (LanguageManager) is appended.
     */
    public static String QUESTION_HELP_URL = "https://cdn.example/help/index.html?lang=";
}
