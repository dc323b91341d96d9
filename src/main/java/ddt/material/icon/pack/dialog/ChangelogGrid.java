/*
 * Grid that, when its height is wrap_content, measures with a very large AT_MOST bound so that it
 * reports enough height for all its rows.
 */
package ddt.material.icon.pack.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ChangelogGrid extends GridView {

    public ChangelogGrid(Context context) {
        super(context);
    }

    public ChangelogGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangelogGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The bound is shifted right by two because MeasureSpec keeps the mode in the top two bits of
     * the int, so the size must fit in the remaining 30.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // with wrap_content, measure against the largest possible height
        super.onMeasure(widthMeasureSpec,
                getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST)
                        : heightMeasureSpec);
    }
}
