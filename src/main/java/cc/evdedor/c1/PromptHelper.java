package cc.evdedor.c1;

import android.content.Context;

/**
 * Whether the terms and privacy consent must still be asked for: until the user agrees once.
 */
public class PromptHelper {
    private static final String KV_ID = "Prompt_KV";
    private static final String KEY_NEED_PROMPT = "need_prompt";

    public static boolean isNeedPrompt(Context context) {
        return new MMKVHelper(context, KV_ID).getBoolean(KEY_NEED_PROMPT, true);
    }

    public static void saveNeedPrompt(Context context, boolean needPrompt) {
        new MMKVHelper(context, KV_ID).putBoolean(KEY_NEED_PROMPT, needPrompt);
    }
}
