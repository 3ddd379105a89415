package cc.evdedor.command;

/**
 * Told the return code of an FFmpeg command that MobileFFmpegCommandExecutor ran: 0 on success.
 */
public interface ExecuteListener {
    void onExecuted(String command, int returnCode);
}
