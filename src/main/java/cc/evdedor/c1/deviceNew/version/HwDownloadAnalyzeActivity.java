/*
 * Debug screen with three buttons that exercise the update download path. One resolves a host on a
 * background thread and logs the addresses. One downloads a device package by hostname. The third
 * downloads the same package by a literal IP address and sends the hostname in a "host" header.
 * Both downloads go through the DownloadManager singleton and save into the device package
 * directory under the same "device_pkg" label.
 */
package cc.evdedor.c1.deviceNew.version;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.ui.BaseActivity;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HwDownloadAnalyzeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HwDownloadAnalyzeActivity";

    Button btn_dns;

    Button btn_download;

    Button btn_ip_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_download_analyze);

        btn_dns = findViewById(R.id.btn_dns);
        btn_dns.setOnClickListener(this);

        btn_download = findViewById(R.id.btn_download);
        btn_download.setOnClickListener(this);

        btn_ip_download = findViewById(R.id.btn_ip_download);
        btn_ip_download.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by reference against the three buttons found in onCreate; any other
        // view falls through and does nothing.
        if (v == btn_dns){
            getDns("update-test.example");
        }else if (v == btn_download){
            download("https://update-test.example/oss/mpk-release/download/407/0abd84e5e523743985fcd8f6e159ec4b.mpkg.tar");
        }else if (v == btn_ip_download){
            // Capacity 1 fits the single header, which carries the hostname that the IP-only URL
            // below leaves out.
            Map<String , String> ipMap = new HashMap<>(1);
            ipMap.put("host" , "update-test.example");
            ipDownload("https://203.0.113.10/oss/mpk-release/download/407/0abd84e5e523743985fcd8f6e159ec4b.mpkg.tar" , ipMap);
        }
    }

    private void getDns(String host){
        // InetAddress lookups block, so they run on a new thread rather than the UI thread. The
        // host first passes through pointedHost, so the name resolved may differ from the one
        // passed in. Failures only reach the log.
        new Thread(){
            @Override
            public void run() {
                try {
                    InetAddress[] inetAddresses = InetAddress.getAllByName(DownloadManager.getInstance(HwDownloadAnalyzeActivity.this).pointedHost(host));
                    Logger.i(TAG , "getDns:" + ContainerUtil.toString(Arrays.asList(inetAddresses)));
                } catch (UnknownHostException e) {
                    Logger.e(TAG , "getDns-e:" + e.getMessage());
                }
            }
        }.start();
    }

    private void download(String url){
        String savePath = FileHelper.devicePkgDir(this).getAbsolutePath();
        DownloadManager.getInstance(this).download(url , "device_pkg" , savePath , null ,null  ,null);
    }

    private void ipDownload(String url , Map<String , String> headers){
        String savePath = FileHelper.devicePkgDir(this).getAbsolutePath();
        // Same as download, but through the overload that also takes request headers.
        DownloadManager.getInstance(this).download(url , headers,"device_pkg" , savePath ,null  ,null  ,null);
    }

}
