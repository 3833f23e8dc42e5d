/*
 * Turns RecyclerView scroll events into page events with the help of a SnapHelper. Every scroll
 * and state change is forwarded to the listener, and when scrolling goes idle on a different
 * snapped item than the last one reported, onPageSnapped gives that item's adapter position.
 */
package cn.galvelor.kaoyanzhengzhi.UI;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PageScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Starting at -1 lets the first idle state report even position 0.
     */
    private int lastPosition = -1;
    private SnapHelper snapHelper;
    private OnPageChangeListener listener;

    public PageScrollListener(SnapHelper snapHelper, OnPageChangeListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }



    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // When no view is snapped, for example in an empty list, the position falls back to 0.
        int position = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View v = snapHelper.findSnapView(layoutManager);
        if (v != null) {
            position = layoutManager.getPosition(v);
        }
        if (this.listener != null) {
            this.listener.onPageScrollStateChanged(recyclerView, newState);
            // Settling again on the same item, say position 3 twice, reports it only once.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition != position) {
                // lastPosition changes only while a listener is set.
                lastPosition = position;
                this.listener.onPageSnapped(position);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (this.listener != null) {
            this.listener.onPageScrolled(recyclerView, dx, dy);
        }

    }


    public interface OnPageChangeListener {
        void onPageSnapped(int position);

        void onPageScrollStateChanged(RecyclerView recyclerView, int state);

        void onPageScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
