// Stand-in for mobile-ffmpeg's FFmpeg (its native libraries are Android's): the command runs in
// Debian's ffmpeg program; the answer is its exit code.
package com.arthenica.mobileffmpeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    public static int execute(String command) {
        List<String> words = new ArrayList<>();
        words.add("ffmpeg");
        words.addAll(Arrays.asList(command.trim().split("\\s+")));
        try {
            return new ProcessBuilder(words).inheritIO().start().waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
