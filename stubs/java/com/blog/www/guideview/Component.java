// Stand-in for the guide-overlay library (not served): a piece of the overlay that explains the
// highlighted view.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);
}
