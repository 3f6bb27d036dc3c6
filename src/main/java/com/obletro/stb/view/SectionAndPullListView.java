/*
 * Keeps a copy of the current section row drawn over the top of the list. Every scroll callback
 * looks back from the first visible row for the nearest pinned row, then binds and lays out a view
 * for it. dispatchDraw paints that view after the rows. Touches that start on the copy are kept
 * from the list for the whole gesture, and a release inside it clicks the deepest clickable child
 * under the finger.
 */
package com.obletro.stb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * PullListView whose section rows (view types the adapter reports as pinned) stay drawn at the
 * top once they scroll past it. Taps on the pinned copy go to its clickable children.
 */
public class SectionAndPullListView extends PullListView {

    /**
     * The view of the section row drawn at the top, laid out at its own origin; null when no copy
     * is shown. Each time it is handed back to the adapter as the convert view.
     */
    private View pinnedView;
    /**
     * Set on ACTION_DOWN and held until UP or CANCEL, so a gesture started on the pinned copy
     * never reaches the rows beneath.
     */
    private boolean touchOnPinned;

    public SectionAndPullListView(Context context) {
        this(context, null);
    }

    public SectionAndPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        updatePinnedView(firstVisibleItem);
    }

    private void updatePinnedView(int firstVisibleItem) {
        ListAdapter adapter = getAdapter();
        int section = -1;
        // The scan starts at the first visible position, clamped to the adapter's last position,
        // and stops at the first pinned row going up. Positions include the footer that
        // PullListView adds, since getAdapter returns the wrapping adapter.
        if (adapter != null && getChildCount() > 0) {
            // 向上找到第一行所属的分组行
            for (int i = Math.min(firstVisibleItem, adapter.getCount() - 1); i >= 0; i--) {
                if (isPinned(adapter, i)) {
                    section = i;
                    break;
                }
            }
        }
        // The section row itself still fully on screen needs no pinned copy.
        if (section == -1 || (section == firstVisibleItem && getChildAt(0).getTop() >= getPaddingTop())) {
            pinnedView = null;
            return;
        }
        // The row is bound again on every scroll, so the copy follows the adapter's data.
        pinnedView = adapter.getView(section, pinnedView, this);
        // The copy is measured to exactly the list's width inside its padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
        // The height is the row's fixed layout height when it has one; otherwise it is whatever
        // the row asks for.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at (0, 0) so its bounds equal its own size; dispatchDraw and dispatchTouchEvent
        // shift it by the list's padding instead.
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        invalidate();
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // The footer makes ListView wrap the adapter. The PinnedSectionListAdapter check is
        // therefore made on the wrapped adapter, while the view type is asked of the wrapper at
        // the same list position.
        ListAdapter real = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        // Header and footer rows report a negative view type and are never pinned.
        return real instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) real).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the copy over the rows.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch point in the pinned copy's coordinates, using the same padding offset as
        // dispatchDraw.
        int x = (int) ev.getX() - getPaddingLeft();
        int y = (int) ev.getY() - getPaddingTop();
        boolean inPinned = pinnedView != null && x >= 0 && x < pinnedView.getWidth()
                && y >= 0 && y < pinnedView.getHeight();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnPinned = inPinned;
        }
        // Gestures that began elsewhere go to the list unchanged, even if they move over the copy.
        if (!touchOnPinned) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touchOnPinned = false;
            // A click fires only when the finger is lifted while still inside the copy; CANCEL
            // just ends the gesture.
            if (ev.getAction() == MotionEvent.ACTION_UP && inPinned) {
                View target = findClickable(pinnedView, x, y);
                if (target != null) {
                    target.performClick();
                }
            }
        }
        // Every event of a gesture begun on the copy is consumed, so the list neither scrolls nor
        // sees a click from it.
        return true;
    }

    /**
     * The deepest clickable view under (x, y), given in v's own coordinates.
     */
    private View findClickable(View v, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Children are tried last to first, the order in which later children are drawn on
            // top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    // The point is moved into the child's coordinates; for example, a child at
                    // left 20 with no scroll receives x 50 as 30.
                    View hit = findClickable(child, x - child.getLeft() + child.getScrollX(),
                            y - child.getTop() + child.getScrollY());
                    if (hit != null) {
                        return hit;
                    }
                }
            }
        }
        // When no child under the point yields a clickable view, v itself is the result if it is
        // clickable, else null.
        return v.isClickable() ? v : null;
    }

    /**
     * 适配器指明哪种行类型需要悬停
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Receives the adapter's view type for a position, which is negative for the list's
         * footer.
         */
        boolean isItemViewTypePinned(int viewType);
    }
}
