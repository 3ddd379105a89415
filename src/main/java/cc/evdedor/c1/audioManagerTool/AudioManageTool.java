package cc.evdedor.c1.audioManagerTool;

import android.content.Context;
import android.media.AudioManager;

/**
 * The audio focus that a help video took, given back when it ends.
 */
public class AudioManageTool {

    public static void abandonAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) audioManager.abandonAudioFocus(null);
    }
}
