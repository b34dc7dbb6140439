/*
 * Stand-in for com.jmedeisis.draglinearlayout.DragLinearLayout, written for this project because no
 * registry here serves that library: a vertical LinearLayout whose children added with addDragView
 * can be dragged by their handle; a dragged child swaps places with a draggable neighbour once its
 * centre passes that neighbour's middle.
 */
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library, which slides each swapped neighbour into place with an animation, can report
 * swaps to a listener and can scroll a containing ScrollView during a drag, this stub moves
 * neighbours at once, reports no swap and never scrolls.
 */
public class DragLinearLayout extends LinearLayout {
    private final Map<View, View> draggableChildren = new HashMap<>();
    private final int touchSlop;
    private View dragChild;
    private boolean dragging;
    private float downY;
    private int startTop;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDragView(View child, View dragHandle) {
        addView(child);
        draggableChildren.put(child, dragHandle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouch(event) && dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event) || super.onTouchEvent(event);
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (dragChild == null) {
                    dragChild = findChildByHandle(event.getX(), event.getY());
                    if (dragChild != null) {
                        downY = event.getY();
                        startTop = dragChild.getTop();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return dragChild != null;
            case MotionEvent.ACTION_MOVE:
                if (dragChild == null) {
                    return false;
                }
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    dragTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragChild == null) {
                    return false;
                }
                dragChild.animate().translationY(0).setDuration(150);
                dragChild = null;
                dragging = false;
                return true;
            default:
                return dragChild != null;
        }
    }

    private void dragTo(float y) {
        float top = startTop + y - downY;
        dragChild.setTranslationY(top - dragChild.getTop());
        boolean swapped = true;
        while (swapped) {
            swapped = false;
            int index = indexOfChild(dragChild);
            float centre = top + dragChild.getHeight() / 2f;
            View above = index > 0 ? getChildAt(index - 1) : null;
            View below = index < getChildCount() - 1 ? getChildAt(index + 1) : null;
            if (above != null && draggableChildren.containsKey(above) && centre < middle(above)) {
                removeView(above);
                addView(above, index);
                swapped = true;
            } else if (below != null && draggableChildren.containsKey(below) && centre > middle(below)) {
                removeView(below);
                addView(below, index);
                swapped = true;
            }
            if (swapped) {
                // place the children now so the next comparison sees the new order
                onLayout(true, getLeft(), getTop(), getRight(), getBottom());
                dragChild.setTranslationY(top - dragChild.getTop());
            }
        }
    }

    private static float middle(View view) {
        return view.getTop() + view.getHeight() / 2f;
    }

    private View findChildByHandle(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            View handle = draggableChildren.get(child);
            if (handle == null || handle.getVisibility() != VISIBLE) {
                continue;
            }
            float left = 0;
            float top = 0;
            View view = handle;
            while (view != this && view != null) {
                left += view.getLeft();
                top += view.getTop();
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view == this && x >= left && x < left + handle.getWidth()
                    && y >= top && y < top + handle.getHeight()) {
                return child;
            }
        }
        return null;
    }
}
