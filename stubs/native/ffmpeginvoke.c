/*
 * Stand-in for the app's native FFmpeg (libffmpeginvoke.so, with libffmpeg.so and libmp3lame.so,
 * which FFmpegRun loads): FFmpegRun.run hands its command line to Debian's ffmpeg program and
 * answers with its exit code. The first word ("ffmpeg") names the program.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_sydalin_video_ffmpeg_FFmpegRun_run(JNIEnv *env, jclass clazz, jobjectArray cmds) {
    jsize count = (*env)->GetArrayLength(env, cmds);
    char **argv = calloc(count + 2, sizeof(char *));
    argv[0] = "ffmpeg";
    int argc = 1;
    for (jsize i = 0; i < count; i++) {
        jstring word = (jstring) (*env)->GetObjectArrayElement(env, cmds, i);
        const char *text = (*env)->GetStringUTFChars(env, word, NULL);
        if (i == 0 && strcmp(text, "ffmpeg") == 0) {
            (*env)->ReleaseStringUTFChars(env, word, text);
            continue;
        }
        argv[argc++] = strdup(text);
        (*env)->ReleaseStringUTFChars(env, word, text);
    }
    argv[argc] = NULL;
    pid_t pid = fork();
    if (pid == 0) {
        execvp("ffmpeg", argv);
        _exit(127);
    }
    int status = -1;
    if (pid > 0) waitpid(pid, &status, 0);
    for (int i = 1; i < argc; i++) free(argv[i]);
    free(argv);
    return pid > 0 && WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}
