package cc.evdedor.command;

import com.arthenica.mobileffmpeg.FFmpeg;

public class MobileFFmpegCommand {
    /**
     * 同步执行 FFmpeg 命令, 避免并发调用 Mobile FFmpeg 库
     */
    public static synchronized int execute(String command) {
        // The class-wide lock makes a second caller wait until the running command returns its
        // code.
        return FFmpeg.execute(command);
    }
}
