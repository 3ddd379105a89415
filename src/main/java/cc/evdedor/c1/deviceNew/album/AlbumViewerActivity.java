/*
 * Opens a full-screen pager over a list of file paths passed in the intent. The two startPlay
 * overloads turn phone-album rows or camera-album rows into plain strings, either local absolute
 * paths or camera HTTP URLs, and drop the title rows. onCreate builds each page on demand. A
 * string starting with "http" is treated as remote. A path with a video extension gets a GSY
 * player, and anything else gets an ImageView loaded through MyImageLoader. The pager starts only
 * the current video, and onDestroy releases every player.
 */
package cc.evdedor.c1.deviceNew.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.c1.MyImageLoader;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.album.local.ILocalAlbumType;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumData;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileContent;
import cc.evdedor.c1.deviceNew.album.server.business.ui.IAlbumFileType;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.ui.BaseActivity;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Swipes through album files, on the phone or on the camera (with this phone's uid): an image is
 * shown, a video plays in the player.
 */
public class AlbumViewerActivity extends BaseActivity {
    /**
     * Intent keys shared by both startPlay overloads and onCreate.
     */
    private static final String EXTRA_PATHS = "paths";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_FROM_DEVICE = "fromDevice";

    public static void startPlay(Context context, List<ILocalAlbumType> items, int position, int titleRes, boolean fromDevice) {
        ArrayList<String> paths = new ArrayList<>();
        for (ILocalAlbumType item : items) {
            // Title rows are skipped, so paths holds only files. position is put unchanged and is
            // read in onCreate as an index into paths.
            if (item instanceof LocalAlbumData) paths.add(((LocalAlbumData) item).file.getAbsolutePath());
        }
        context.startActivity(new Intent(context, AlbumViewerActivity.class)
                .putStringArrayListExtra(EXTRA_PATHS, paths)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_TITLE, context.getString(titleRes))
                .putExtra(EXTRA_FROM_DEVICE, fromDevice));
    }

    public static void startPlay(Context context, List<IAlbumFileType> items, int position, String title, boolean fromDevice) {
        ArrayList<String> paths = new ArrayList<>();
        for (IAlbumFileType item : items) {
            if (!(item instanceof AlbumFileContent)) continue;
            AlbumMedia media = ((AlbumFileContent) item).albumMedia;
            // Videos (mediaType 2) use the video URL and other media use the image URL; either one
            // is made absolute against the camera's base URL.
            paths.add(AlbumHelper.getFileHttpUrl(media.mediaType == 2 ? media.video.videoURL : media.imageURL));
        }
        context.startActivity(new Intent(context, AlbumViewerActivity.class)
                .putStringArrayListExtra(EXTRA_PATHS, paths)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_FROM_DEVICE, fromDevice));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        List<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                String path = paths.get(position);
                // Camera URLs begin with http, while phone paths are absolute file paths, so this
                // prefix decides how the page loads its content.
                boolean remote = path.startsWith("http");
                View page;
                if (FileUtil.isVideoFile(path)) {
                    StandardGSYVideoPlayer player = new StandardGSYVideoPlayer(AlbumViewerActivity.this);
                    // A local path is turned into a file URI for the player, and the last path
                    // segment is passed as the title.
                    player.setUp(remote ? path : Uri.fromFile(new File(path)).toString(), false, Uri.parse(path).getLastPathSegment());
                    page = player;
                } else {
                    ImageView image = new ImageView(AlbumViewerActivity.this);
                    // Remote images carry the uid header, as the camera's album calls do.
                    Object model = remote
                            ? new GlideUrl(path, new LazyHeaders.Builder().addHeader("uid", UidHelper.getUid(AlbumViewerActivity.this)).build())
                            : Uri.fromFile(new File(path));
                    MyImageLoader.loadImage(model, image, 0, 0);
                    page = image;
                }
                page.setTag(path);
                // Each page fills the pager and is itself the object that isViewFromObject
                // compares against.
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // The pager may call this more than once for the same page. The normal-state check
                // starts a video only if it has not started yet. Releasing all videos first stops
                // the one on the previous page.
                if (object instanceof StandardGSYVideoPlayer && ((StandardGSYVideoPlayer) object).getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_NORMAL) {
                    GSYVideoManager.releaseAllVideos();
                    ((StandardGSYVideoPlayer) object).startPlayLogic();
                }
            }
        });
        // Set after the adapter is attached, so the index is applied against getCount; ViewPager
        // clamps values outside the range.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    @Override
    protected void onDestroy() {
        // Stops and frees any player so that playback ends with the screen.
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
