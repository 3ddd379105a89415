/*
 * Runs an FFmpeg command line through native code on an AsyncTask, telling an optional listener on
 * the main thread when it starts and what integer it returns.
 */
package com.sydalin.video.ffmpeg;

import android.os.AsyncTask;

public class FFmpegRun {
	
	static {
	    System.loadLibrary("ffmpeg");  
        System.loadLibrary("ffmpeginvoke"); 
        System.loadLibrary("mp3lame");
	}
	
	public static void execute(String[] cmds, final FFmpegRunListener runListener) {
		new AsyncTask<String[], Integer, Integer>() {
			@Override
			protected void onPreExecute() {
				if(runListener!=null){
					runListener.onStart();
				};
			}
			 @Override
            protected Integer doInBackground(String[]... params) {
                // execute passes exactly one array, so only params[0] is used.
                return run(params[0]);//执行cmd
            }

            @Override
            protected void onPostExecute(Integer result) {
                if(runListener!=null){
                	runListener.onEnd(result);
                }
            }
        }.execute(cmds);
	}
	
	/**
	 * Blocks until the native command finishes.
	 */
	public static native int run(String[] cmds);

    public interface FFmpegRunListener {
        void onStart();
        void onEnd(int result);
    }	
}
