/*
 * Draws a list of strings as rows centred on the selected index and turns touches into a new
 * selected index. onDraw places each row by its distance from the selection, plus the live drag
 * offset. onTouchEvent fills that offset while the finger moves. On release it turns the offset,
 * or the tap position, into a clamped index. setData and setSelected change the selection silently
 * and only redraw.
 */
package com.evtezo.car.widget.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtezo.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings: the selected one sits highlighted in the middle between two lines.
 * Dragging moves the wheel and selects the item nearest the middle on release; a tap selects the
 * tapped row. Only such user changes reach the onSelectListener.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private List<String> data = new ArrayList<>();
    private int selected;
    private float downY, offset;
    private final float itemHeight, textSize;
    private final int touchSlop;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(getResources().getColor(R.color.colorPrimary));
        linePaint.setStrokeWidth(density);
    }

    public void setData(List<String> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    public void setSelected(int index) {
        selected = index;
        invalidate();
    }

    public String getSelected() {
        return data.get(selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, for example 200 px at density 1, within what the parent
        // allows; the width takes what the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
        for (int i = 0; i < data.size(); i++) {
            // Row i sits (i - selected) rows from the middle, shifted by the drag: with selected
            // 2, row 4 is two rows below the centre.
            float y = cy + (i - selected) * itemHeight + offset;
            // Skips rows more than one row outside the view; the row just outside is still drawn
            // so it can slide in.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Highlights whichever row is within half a row of the middle, so the highlight moves
            // during a drag.
            boolean center = Math.abs(y - cy) < itemHeight / 2;
            textPaint.setColor(getResources().getColor(center ? R.color.primary_text : R.color.secondary_text));
            textPaint.setTextSize(center ? textSize * 1.2f : textSize);
            // Ascent is negative, so subtracting half of descent plus ascent centres the text
            // vertically on y.
            canvas.drawText(data.get(i), cx, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A release within the touch slop is a tap: with 80 px rows and a 400 px height, a
                // tap at y 300 gives round(1.25) = 1, so the next item. Otherwise the drag counts
                // whole rows against its direction: an upward drag of 170 px gives round(-2.125) =
                // -2, so selected grows by 2.
                int target = Math.abs(offset) < touchSlop
                        ? selected + Math.round((event.getY() - getHeight() / 2f) / itemHeight)
                        : selected - Math.round(offset / itemHeight);
                offset = 0;
                // Clamps to the list, so a long drag stops at the first or last item.
                target = Math.max(0, Math.min(data.size() - 1, target));
                if (target != selected) {
                    selected = target;
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(getSelected());
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back without changing the selection.
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
