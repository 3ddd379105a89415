/*
 * Static, non-instantiable map of where the app keeps its files and what it names them. Most
 * getters return an app-specific external folder, named by a constant and made by
 * getExternalFilesDir, or the external cache root. Two getters make and return public DCIM/Camera
 * folders for warning and favourite videos. The remaining methods build file names, some fixed and
 * some from the clock or a source file's suffix.
 */
package cc.evdedor.c1;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileHelper {
    private static final String TAG = "FileHelper";

    private static final String DEVICE_PKG_DIR = "DevicePkg";
    private static final String APK_DIR = "ApkPkg";
    private static final String SYSTEM_FW_DIR = "SystemFw";
    private static final String SCREEN_SHOT_DIR = "ScreenShot";
    private static final String SCREEN_RECORD_DIR = "ScreenRecord";
    private static final String TAKE_PHOTO_DIR = "TakePhoto";
    private static final String DIAGNOSE_DIR = "Diagnose";
    private static final String DIAGNOSE_DOWNLOAD_SPEED_DIR = "Diagnose/Download";
    private static final String CUSTOM_AUDIO_ALBUM_DIR = "CustomAudioAlbum";
    private static final String DEVICE_ADAS_VIDEO_DIR = "AdasVideo";
    public static final String DEVICE_MY_VP_VIDEO_DIR = "MyVpVideo";
    private static final String FEEDBACK_DIR = "Feedback";

    /**
     * apk安装包下载目录
     */
    public static final File apkDir(Context context) {
        // getExternalCacheDir can return null when shared storage is unavailable; apkDir,
        // devicePkgDir and carInfoDir all return this same root, so their files share one folder.
        return context.getExternalCacheDir();
    }

    /**
     * 终端升级包下载目录
     */
    public static final File devicePkgDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * 终端系统升级包下载目录
     */
    public static final File systemFwDir(Context context) {
        // Uses the app's SystemFw folder when external storage is mounted or built in, and
        // otherwise returns null with no fallback.
        File baseDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable() ?
                context.getExternalFilesDir(SYSTEM_FW_DIR) : null;
        return baseDir;
    }

    /**
     * 屏幕截取文件目录
     */
    public static final File screenshotDir(Context context) {
        // Screenshots go to the same public EVDEDOR-Favorites folder as favourite videos.
        return deviceMyVpVideoDir(context);
    }

    /**
     * 屏幕录制文件目录
     */
    public static final File screenRecordDir(Context context) {
        // getExternalFilesDir creates the ScreenRecord folder if needed and can return null when
        // storage is unavailable.
        return context.getExternalFilesDir(SCREEN_RECORD_DIR);
    }

    /**
     * 屏幕录制文件路径
     */
    public static final String[] screenRecordFilePaths(Context context) {
        // Two fixed segment names in the ScreenRecord folder, for example <dir>/c1_record_1.mp4
        // and <dir>/c1_record_2.mp4.
        return new String[]{
                new File(screenRecordDir(context), "c1_record_1.mp4").getAbsolutePath(),
                new File(screenRecordDir(context), "c1_record_2.mp4").getAbsolutePath()
        };
    }

    public static final String screenRecordFilePath(Context context) {
        return new File(screenRecordDir(context), "c1_record.mp4").getAbsolutePath();
    }

    public static final String screenRecordCompressPath(Context context) {
        // The combined output has its own name, so it does not overwrite the segments or
        // c1_record.mp4.
        return new File(screenRecordDir(context), "c1_record_all.mp4").getAbsolutePath();
    }

    /**
     * 拍照文件目录
     */
    public static final File takePhotoDir(Context context) {
        return context.getExternalFilesDir(TAKE_PHOTO_DIR);
    }

    public static final File cacheDir(Context context) {
        // Unlike systemFwDir, falls back to internal storage when external storage cannot be used.
        File baseDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable() ?
                context.getExternalCacheDir() : context.getCacheDir();
        return baseDir;
    }

    /**
     * app诊断文件存储
     */
    public static final File diagnoseDir(Context context) {
        return context.getExternalFilesDir(DIAGNOSE_DIR);
    }

    public static final File diagnoseDownloadSpeedDir(Context context) {
        // A nested path, so the Download folder sits inside the one diagnoseDir returns.
        return context.getExternalFilesDir(DIAGNOSE_DOWNLOAD_SPEED_DIR);
    }

    /**
     * 手机本地的自定义语音文件存储
     */
    public static final File customAudioAlbumDir(Context context) {
        return context.getExternalFilesDir(CUSTOM_AUDIO_ALBUM_DIR);
    }

    public static final File deviceAdasVideoDownloadDir(Context context) {
        return context.getExternalFilesDir(DEVICE_ADAS_VIDEO_DIR);
    }

    public static final File deviceAdasVideoDir(Context context) {
        // Public DCIM/Camera/EVDEDOR-Warnings. The folder is created on first use, and the File is
        // returned whether or not mkdirs succeeded.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir = new File(dir, "EVDEDOR-Warnings");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * evdedor warnings
     */
    public static final String evdedor_warnings = "EVDEDOR-Warnings";

    public static final File deviceMyVpVideoDownloadDir(Context context) {
        return context.getExternalFilesDir(DEVICE_MY_VP_VIDEO_DIR);
    }

    public static final File deviceMyVpVideoDir(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir = new File(dir, "EVDEDOR-Favorites");
        // Named by the evdedor_favorites constant below.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * evdedor favorites
     */
    public static final String evdedor_favorites = "EVDEDOR-Favorites";
    /**
     * 车型、车logo存放
     */
    public static final File carInfoDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * 官网车系信息
     */
    public static final File carSeriseDir(Context context) {
        return context.getExternalFilesDir("carSerise");
    }

    /**
     * 反馈相关文件存储目录
     */
    public static final File feedbackDir(Context context) {
        return context.getExternalFilesDir(FEEDBACK_DIR);
    }

    private FileHelper() {
    }

    /**
     * The pattern gives 14 digits, year down to second, in the device's time zone, so two
     * screenshots taken within one second get the same name.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    public static final String screenshotFilename() {
        Date date = new Date();
        return "ScreenShot_" + sdf.format(date) + ".png";
    }

    /**
     * Keeps the suffix FileUtil returns for the source path and uses ".mp4" when that suffix is
     * empty, so a path without one gives "trimVideoOutput.mp4".
     */
    public static final String feedbackTrimVideoFilename(String path) {
        String suffix = FileUtil.getFileSuffix(path, true);
        Logger.i(TAG, "feedbackTrimVideoFilename-suffix : " + suffix);
        return "trimVideoOutput" + (TextUtils.isEmpty(suffix) ? ".mp4" : suffix);
    }

    /**
     * Same rule as the trim name, under the prefix "compressVideoOutput".
     */
    public static final String feedbackCompressVideoFilename(String path) {
        String suffix = FileUtil.getFileSuffix(path, true);
        Logger.i(TAG, "feedbackTrimVideoFilename-suffix : " + suffix);
        return "compressVideoOutput" + (TextUtils.isEmpty(suffix) ? ".mp4" : suffix);
    }

    /**
     * This name and the portrait names are constants, so each new capture or crop reuses the same
     * file name.
     */
    public static final String deviceTakePhotoFilename() {
        return "deviceTakePhotoTmp.jpg";
    }

    public static final String userPortraitCropFilename() {
        return "userPortraitCrop.png";
    }

    public static final String userPortraitFilename() {
        return "userPortrait.png";
    }


}
