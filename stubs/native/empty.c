/* Stand-in for libffmpeg.so and libmp3lame.so, which FFmpegRun loads: the work is in ffmpeginvoke.c. */
