package cc.evdedor.c1.perload;

import android.content.Context;

import com.google.gson.Gson;

import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.information.net.InfoWebService;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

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
        String host = WebConstant.C1_BASE_URL.endsWith("/") ? WebConstant.C1_BASE_URL : WebConstant.C1_BASE_URL + "/";
        HttpResponse<AboutResp> response = RetrofitUtil.getRetrofitInstance(host).create(InfoWebService.class).about().blockingFirst();
        if (response.code == 0 && response.data != null) {
            new MMKVHelper(context, KV_ID).putString(KEY_ABOUT, new Gson().toJson(response.data));
        }
    }
}
