/*
 * Starts uCrop for a square crop with the bottom controls hidden, and writes the output to
 * outputPath. The result returns to the activity's onActivityResult under requestCode.
 */
package cc.evdedor.c1;

import android.app.Activity;
import android.net.Uri;

import cc.evdedor.base.util.BaseUtil;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CropHelper {

    public static void startCropForResult(Activity activity, int requestCode, String filepath, String outputPath) {
        // A source given as a path goes through BaseUtil.fileUri with the app's file provider
        // authority, while the output stays a plain file Uri.
        UCrop uCrop = UCrop.of(
                BaseUtil.fileUri(activity, Constant.FILE_PROVIDER_AUTHORITY,new File(filepath)),
                Uri.fromFile(new File(outputPath)))
                .withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        uCrop.withOptions( options);
        uCrop.start(activity, requestCode);
    }

    /**
     * Same as the path overload, but uses the given source Uri as is.
     */
    public static void startCropForResult(Activity activity, int requestCode, Uri fileUri, String outputPath) {
        UCrop uCrop = UCrop.of(
                fileUri,
                Uri.fromFile(new File(outputPath)))
                .withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        uCrop.withOptions( options);
        uCrop.start(activity, requestCode);
    }
}
