/*
 * Displays one album image whose source is set by the "type" and "path" intent extras. Each static
 * starter writes those two extras and launches the activity. onCreate reads them back once the
 * layout and toolbar are in place, then hands Glide either a remote URL carrying a "uid" request
 * header or a file URI built from the path. The toolbar's home arrow runs the normal back
 * behaviour.
 */
package cc.evdedor.c1.deviceNew.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.net.UidHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import java.util.HashMap;
import java.util.Map;

public class AlbumImageActivity extends DeviceBaseActivity {
    /**
     * Values for the "type" extra. Any other value makes onCreate load nothing into the image
     * view.
     */
    public static final int TYPE_FROM_NET = 1;
    public static final int TYPE_FROM_FILE = 2;

    ImageView imageView;

    public static void startPlayNetImage(Context context, String imagePath) {
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("type", TYPE_FROM_NET);
        intent.putExtra("path", imagePath);
        context.startActivity(intent);
    }
    public static void startPlayLocalImage(Context context, String imagePath) {
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("type", TYPE_FROM_FILE);
        intent.putExtra("path", imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_image);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//设置不显示标题

        imageView = findViewById(R.id.imageView);

        // A missing "type" extra falls back to the network case.
        int type = getIntent().getIntExtra("type", TYPE_FROM_NET);
        String path = getIntent().getStringExtra("path");

        if (type == TYPE_FROM_NET) {
            // Glide asks this supplier for headers when it builds the request, so the uid comes
            // from UidHelper at load time, not from the intent.
            GlideUrl glideUrl = new GlideUrl(path, () -> {
                Map<String, String> extra = new HashMap<>(1);
                extra.put("uid", UidHelper.getUid(this));
                return extra;
            });
            // The placeholder shows only for network loads. The file branch below sets none.
            Glide.with(this).load(glideUrl).placeholder(R.drawable.placeholder).into(imageView);
        } else if (type == TYPE_FROM_FILE) {
            String file = "file://" + path;
            Glide.with(this).load(file).into(imageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
