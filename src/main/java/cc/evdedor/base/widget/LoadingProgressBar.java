/*
 * Stacks three children in a FrameLayout: a horizontal bar filling the view, a centred spinner,
 * and a full-size text added last so it draws on top. loadingStatus and unloadingStatus swap
 * between the spinner and the text. The bar underneath stays visible in both states and keeps its
 * progress.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A bar with a text on it: busy (loadingStatus) or showing progress and a status (unloadingStatus).
 */
public class LoadingProgressBar extends FrameLayout {
    /**
     * Horizontal bar that fills the view and shows progress as a percentage.
     */
    private final ProgressBar progressBar;
    /**
     * Indeterminate spinner, hidden until loadingStatus.
     */
    private final ProgressBar loading;
    /**
     * Status text drawn over the bar; hidden while loading.
     */
    private final TextView statusText;

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With max 100, setProgress takes a percentage: 45 fills 45% of the width.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        // WRAP_CONTENT width with centre gravity keeps the spinner in the middle rather than
        // stretched.
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the spinner and the text change visibility; the text keeps its content for when it is
     * shown again.
     */
    public void loadingStatus() {
        loading.setVisibility(VISIBLE);
        statusText.setVisibility(GONE);
    }

    public void unloadingStatus() {
        loading.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
    }

    public void setStatusText(String text) {
        statusText.setText(text);
    }

    public int getMax() {
        return progressBar.getMax();
    }

    /**
     * ProgressBar clamps values outside 0 to max.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
