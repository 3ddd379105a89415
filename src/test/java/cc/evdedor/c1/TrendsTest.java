/*
 * Robolectric tests for the topic list that MainActivity shows after a click on tab0. Each test
 * seeds TestApp.cloud with numbered topics, builds the activity and waits for its RecyclerView. It
 * then drives the list and checks the row count, the recorded request paths, the started intent,
 * the logged analytics and share lines, or the bottom sheet's state. openTrends must run first in
 * each test, because it sets the main and list fields that rows, row and fragment read. The list
 * ends in one footer row, so N loaded topics give N + 1 rows.
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.c1.information.ui.ActiveFragment;
import cc.evdedor.c1.ui.MainActivity;
import cc.evdedor.c1.ui.WebActivity;

import static cc.evdedor.c1.AppStartTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w411dp-h891dp")
public class TrendsTest {

    private MainActivity main;
    private RecyclerView list;

    /**
     * Topics are numbered from 1, so openTrends(3) adds Topic 1 to Topic 3, each with a page url
     * ending in its number; they are added before the activity is built so that the first page
     * request can return them.
     */
    private void openTrends(int topics) {
        for (int i = 1; i <= topics; i++) {
            TestApp.cloud.addTopic("Topic " + i, "http://127.0.0.1/topic/" + i, "", "About topic " + i);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab0).performClick();
        // The list is looked up only after the wait, since it may not exist yet right after the
        // click.
        TestApp.waitUntil(() -> main.findViewById(R.id.recyclerView) != null);
        list = main.findViewById(R.id.recyclerView);
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    private ActiveFragment fragment() {
        return (ActiveFragment) main.getSupportFragmentManager().findFragmentByTag("activeFragment");
    }

    /**
     * Scrolling comes first because a RecyclerView keeps view holders only for positions it has
     * laid out, so an off-screen row would give null here.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listPagesOnScrollAndRefreshStartsAgain() {
        openTrends(25);
        // 20 topics and the footer
        TestApp.waitUntil(() -> rows() == 21);
        // Reaching the footer at position 20 makes the list ask for the next page: 25 topics give
        // 20 + 5 topic rows plus the footer, hence 26, and the footer at 25 then shows the no-more
        // text.
        list.smoothScrollToPosition(20);
        TestApp.waitUntil(() -> rows() == 26);
        assertTrue(TestApp.cloud.requestPaths().contains("/api/topic/list"));
        assertEquals(main.getString(R.string.load_more_no_more), Screens.visibleTexts(row(25)).get(0));

        // A topic added now shows only after a refresh, which starts again from the first page: 20
        // topics and the footer give 21 rows, although 26 topics exist.
        TestApp.cloud.addTopic("Topic 26", "http://127.0.0.1/topic/26", "", "new");
        fragment().onRefresh();
        TestApp.waitUntil(() -> rows() == 21);
    }

    @Test
    public void anErrorShowsTheRetryFooterAndATapRetries() {
        String cloud = TestApp.cloud.baseUrl();
        // This points the app at port 1 on localhost, where no test server listens, so the first
        // load fails and the list holds only the error footer (1 row).
        WebConstant.C1_BASE_URL = "http://127.0.0.1:1";
        openTrends(3);
        TestApp.waitUntil(() -> rows() == 1);
        View footer = row(0);
        assertEquals(main.getString(R.string.load_more_error), Screens.visibleTexts(footer).get(0));

        // The base URL is put back before the tap so the retry reaches the test cloud; 3 topics
        // and the footer then give 4 rows.
        WebConstant.C1_BASE_URL = cloud;
        footer.performClick();
        TestApp.waitUntil(() -> rows() == 4);
    }

    @Test
    public void aTappedTopicOpensItsPageAndIsRecorded() {
        openTrends(2);
        TestApp.waitUntil(() -> rows() == 3);
        // Rows follow the order the topics were added, from position 0, so row 1 is Topic 2.
        row(1).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/topic/2", page.getStringExtra("extra_web_url"));
        assertEquals("Topic 2", page.getStringExtra("extra_title"));
        assertTrue(logged("UMAnalytics", "enterHomeActivity"));
        assertTrue(logged("UMAnalytics", "活动名称=Topic 2"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("Topic 2", web.getTitle().toString());
        assertEquals("http://127.0.0.1/topic/2", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Either state passes, so the test need not wait for the hide animation to end.
     */
    private static boolean closing(Dialog sheet) {
        // the sheet slides away (its behaviour goes to hidden), then dismisses itself
        return !sheet.isShowing() || ((QMUIBottomSheet) sheet).getBehavior().getState() == BottomSheetBehavior.STATE_HIDDEN;
    }

    @Test
    public void theShareSheetHandsTheTopicToWechatOrCloses() {
        openTrends(1);
        TestApp.waitUntil(() -> rows() == 2);
        row(0).findViewById(R.id.iv_share).performClick();
        // The latest dialog is the sheet this click opened; each later share tap opens a new
        // sheet, which is read the same way.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_wechat_timeline).performClick();
        assertTrue(logged("UMShare", "WEIXIN_CIRCLE http://127.0.0.1/topic/1 Topic 1"));
        assertTrue(closing(sheet));

        row(0).findViewById(R.id.iv_share).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.share_wechat_session).performClick();
        assertTrue(logged("UMShare", "WEIXIN http://127.0.0.1/topic/1 Topic 1"));

        row(0).findViewById(R.id.iv_share).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        third.findViewById(R.id.tvCancel).performClick();
        assertTrue(closing(third));
    }
}
