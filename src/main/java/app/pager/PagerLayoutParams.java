package app.pager;

import android.view.ViewGroup;

/** Layout params of a pager's child: a decor view or the page at position. */
public class PagerLayoutParams extends ViewGroup.LayoutParams {
    public boolean isDecor;
    public int position;

    public PagerLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }
}
