/*
 * Picker drawn on a canvas: rows are laid out around selectedIndex and shifted by offset. During a
 * drag, each full row of offset moves selectedIndex and is subtracted from offset. On release the
 * remainder is rounded to the nearest row and offset returns to zero. The listener then hears
 * once, and only if the selection differs from where the drag began.
 */
package com.renberio.baselib.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字项，中间一行为选中项；拖动滚动，松手后停在最近的一项。
 */
public class WheelView extends View {

    /**
     * Called only on release of a drag that changed the selection; setItems does not call it.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    /** Rows shown: the selected one in the middle and two on each side. */
    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    /**
     * Always a valid index, or 0 when the list is empty, because every write goes through clamp.
     */
    private int selectedIndex = 0;
    /** Drag offset in pixels from the selected row; positive when dragged down. */
    private float offset = 0f;
    private float lastY;
    /** Selection when the current drag began. */
    private int downIndex;
    private boolean scrolling = false;
    private OnItemSelectedListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp: at density 3 the normal text is 45 px and the selected 51 px.
        textPaint.setTextSize(15 * density);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(17 * density);
        selectedPaint.setColor(Color.parseColor("#333333"));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(density);
    }

    /**
     * Replaces the items and selects the one at index (kept inside the list).
     */
    public void setItems(List<String> list, int index) {
        items.clear();
        if (list != null) {
            // Copied, so later changes to the caller's list do not show here.
            items.addAll(list);
        }
        // Clamped after the fill: with 5 items, index 9 becomes 4 and -1 becomes 0.
        selectedIndex = clamp(index);
        offset = 0f;
        invalidate();
    }

    public String getSelectedItem() {
        if (items.isEmpty()) {
            return "";
        }
        return items.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private float rowHeight() {
        int h = getHeight();
        if (h <= 0) {
            // Before layout the height is 0, so this falls back to the same row height onMeasure
            // assumes.
            return textPaint.getTextSize() * 2;
        }
        return h / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of twice the text size: at density 3 that is 5 × 90 = 450 px, which
        // resolveSize caps by the parent's limit.
        int height = (int) (textPaint.getTextSize() * 2 * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        // Three rows each side, one more than the two visible, so a row entering during a drag is
        // already drawn; with index 10 that is 7 to 13.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = selectedIndex - half; i <= selectedIndex + half; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            float y = centerY + (i - selectedIndex) * row + offset;
            // The selected style is used only at rest; while offset is non-zero every row uses the
            // normal paint.
            Paint paint = (i == selectedIndex && offset == 0f) ? selectedPaint : textPaint;
            // ascent is negative and descent positive, so subtracting half their sum centres the
            // glyphs vertically on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = true;
                downIndex = selectedIndex;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Whole rows dragged past move the selection; the rest stays as offset.
                float row = rowHeight();
                // The cast truncates toward zero, so the selection moves only after a full row:
                // with rows of 90 px, offset 200 gives 2 steps and leaves 20.
                int steps = (int) (offset / row);
                if (steps != 0) {
                    int target = clamp(selectedIndex - steps);
                    offset -= (selectedIndex - target) * row;
                    selectedIndex = target;
                    // At either end the clamp leaves part of a row in offset; for example, from
                    // index 1 a 200 px pull down keeps 110 px at index 0. Clearing it stops the
                    // list being dragged past its ends.
                    if (selectedIndex == 0 && offset > 0 || selectedIndex == items.size() - 1 && offset < 0) {
                        offset = 0f;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the nearest row.
                int target = clamp(selectedIndex - Math.round(offset / rowHeight()));
                offset = 0f;
                scrolling = false;
                selectedIndex = target;
                invalidate();
                // Compared with downIndex, so a drag that returns to its starting row reports
                // nothing even if it passed others.
                if (listener != null && selectedIndex != downIndex) {
                    listener.onItemSelected(selectedIndex, items.get(selectedIndex));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
