/*
 * Blocks on the first answer of InfoObservables.about and, when its code is 0 and it has data,
 * stores that data as JSON under KEY_ABOUT in the About_KV store. Any other answer leaves the
 * stored value as it was. A request error is thrown out of load, where PreloadManager logs it.
 */
package cc.evdedor.c1.perload;

import android.content.Context;

import com.google.gson.Gson;

import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.information.net.InfoObservables;
import cc.evdedor.c1.net.HttpResponse;

/**
 * Fetches the company's contact details (api/about) and keeps them for the about screens.
 */
public class AboutPreloadTask extends PreloadTask {
    public static final String KV_ID = "About_KV";
    public static final String KEY_ABOUT = "about";

    public AboutPreloadTask(Context context) {
        super(context);
    }

    @Override
    public void load() {
        HttpResponse<AboutResp> response = InfoObservables.about().blockingFirst();
        if (response.code == 0 && response.data != null) {
            new MMKVHelper(context, KV_ID).putString(KEY_ABOUT, new Gson().toJson(response.data));
        }
    }
}
