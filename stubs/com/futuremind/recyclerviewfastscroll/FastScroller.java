// Stand-in for the fast-scroll library's FastScroller: dragging along it scrolls its RecyclerView to the
// matching row and shows that row's section title in a bubble.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends FrameLayout {
    private final TextView bubble;
    private RecyclerView recyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubble = new TextView(context);
        bubble.setVisibility(View.GONE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only stores the view; the library's FastScroller also listens to its scrolling to move the
     * handle, and this stub has no handle.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setBubbleColor(int color) {
        bubble.setBackgroundColor(color);
    }

    public void setBubbleTextAppearance(int styleRes) {
        bubble.setTextAppearance(styleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || getHeight() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            bubble.setVisibility(View.GONE);
            return true;
        }
        float fraction = Math.max(0, Math.min(1, event.getY() / getHeight()));
        int position = Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount()));
        recyclerView.scrollToPosition(position);
        if (adapter instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
            bubble.setY(Math.min(event.getY(), getHeight() - bubble.getHeight()));
            bubble.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
