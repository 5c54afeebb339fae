/*
 * Lays its children out in one horizontal row inside a FrameLayout, which sits inside a
 * HorizontalScrollView. measure() gives each child unbounded width, and a height limited to the
 * container height minus padding and the child's vertical margins. The row width is the sum of the
 * children's widths, and the row height is the largest child height. layoutChildren() then turns
 * those sizes into left-to-right offsets. The node's padding is applied as margins on the scroll
 * view.
 */
package com.kwai.network.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

public class HorizontalScrollContainer extends BaseLayout {
    @NonNull
    public final HorizontalScrollView scrollView;
    @NonNull
    public final FrameLayout frame;

    /**
     * Both views are built from the host context as soon as the container exists, so the accessors
     * never return null.
     */
    public HorizontalScrollContainer(@NonNull ChildItem.ContextHolder contextHolder) {
        super(contextHolder);
        scrollView = new HorizontalScrollView(node.host.context);
        frame = new FrameLayout(node.host.context);
    }

    @Override
    public void attachTo(@NonNull ViewGroup parent) {
        // The frame goes into the scroll view first, and then the scroll view into the parent,
        // before the base class attaches.
        LayoutUtils.addViewAndSetLp(this, scrollView, frame);
        LayoutUtils.addViewAndSetLp(this, parent, scrollView);
        super.attachTo(parent);
    }

    @Override
    @NonNull
    public View getContentView() {
        // When the base class has set a wrapper, it replaces the scroll view as the outermost
        // view.
        return wrapper == null ? scrollView : wrapper;
    }

    @NonNull
    @Override
    public BaseStyle createLayout() {
        return new ScrollPolicy();
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int fixW = LayoutUtils.getFixedSize(widthMeasureSpec, node.layout.maxWidth);
        int fixH = LayoutUtils.getFixedSize(heightMeasureSpec, node.layout.maxHeight);

        boolean wFix = LayoutUtils.getSpecSize(node.layout.width);
        boolean hFix = LayoutUtils.getSpecSize(node.layout.height);

        // When the node's own width or height counts as fixed, the size comes from getDicSize
        // instead of the max-size limit, and it is used as is after the child loop.
        if (wFix) {
            fixW = LayoutUtils.getDicSize(widthMeasureSpec, node.layout.width);
        }
        if (hFix) {
            fixH = LayoutUtils.getDicSize(heightMeasureSpec, node.layout.height);
        }
        size.width = node.layout.padding.left + node.layout.padding.right;
        size.height = node.layout.padding.top + node.layout.padding.bottom;
        int cw = 0, ch = 0;
        int cWm;
        for (ChildItem child : group.items) {
            cWm = child.node.layout.margin.top + child.node.layout.margin.bottom;
            // The width Integer.MAX_VALUE lets each child take its natural width, so the row can
            // be wider than the container.
            child.measure(Integer.MAX_VALUE, fixH - node.layout.padding.top - node.layout.padding.bottom - cWm);
            cw += child.size.width + child.node.layout.margin.left + child.node.layout.margin.right;
            ch = Math.max(ch, child.size.height + child.node.layout.margin.top + child.node.layout.margin.bottom);
        }
        if (wFix) {
            size.width = fixW;
        } else {
            // Example: with left and right padding of 8, and children 100 and 50 wide with margins
            // of 10 on each side, the width before getRealSize is 8 + 8 + 120 + 70 = 214.
            size.width += cw;
            size.width = LayoutUtils.getRealSize(node.layout.width, size.width, widthMeasureSpec);
        }
        if (hFix) {
            size.height = fixH;
        } else {
            size.height += ch;
            size.height = LayoutUtils.getRealSize(node.layout.height, size.height, heightMeasureSpec);
        }
    }

    @Override
    public void layoutChildren() {
        int x = 0;
        for (ChildItem<?> child : children) {
            x += child.node.layout.margin.left;
            // Offsets leave out padding, since applyMargins puts the padding on the scroll view.
            // With left and right margins of 10 and widths 100 and 50, the children sit at x = 10
            // and x = 130.
            childOffsets.put(child, new Offset(x, child.node.layout.margin.top));
            x += child.size.width + child.node.layout.margin.right;
            child.layoutChildren();
        }
    }

    @NonNull
    @Override
    public ViewGroup getContainer() {
        return frame;
    }

    @Override
    public void updateScrollBar() {
        // node.style must be a ScrollPolicy, as createLayout returns, or the cast throws
        // ClassCastException.
        scrollView.setHorizontalScrollBarEnabled(((ScrollPolicy) node.style).showScrollBar);
    }

    @Override
    public void applyMargins() {
        LayoutUtils.setMargin(scrollView, node.layout.padding);
    }

    @NonNull
    @Override
    public ViewGroup getScrollView() {
        return scrollView;
    }

    @Override
    public void clearContainer() {
        // Only the inner frame holding the children is cleared.
        LayoutUtils.clearContainer(frame);
    }

}
