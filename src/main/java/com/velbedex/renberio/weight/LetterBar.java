/*
 * Vertical A to Z index strip. The view height is split into equal rows, one per letter; each
 * letter is centered in its row and drawn dark when selected. Touching or dragging maps the y
 * position to a row, highlights it, shows the letter in an optional hint view and tells the
 * listener whenever the row changes. Lifting or cancelling clears the highlight and hides the
 * hint.
 */
package com.velbedex.renberio.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velbedex.renberio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LetterBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private List<String> letters;
    private float letterHeight;
    private Paint grayPaint;
    private Paint blackPaint;
    private int textSize;
    private int grayColor;
    private int blackColor;
    /**
     * -1 means that no letter is highlighted.
     */
    private int selectedIndex = -1;
    private int viewHeight;
    private int viewWidth;
    private float offsetY;
    private OnLetterChangedListener listener;
    private TextView hintView;
    private int navigationBarHeight;
    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    public LetterBar(Context context) {
        this(context, null);
    }

    public LetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // 初始化字符列表
        letters = new ArrayList<>();
        letters.addAll(Arrays.asList(LETTERS));

        // 字号
        textSize = (int) context.getResources().getDimension(R.dimen.qb_px_16);

        // 默认文本颜色
        grayColor = context.getResources().getColor(R.color.baseColorTextGray);
        blackColor = context.getResources().getColor(R.color.baseColorBlack);

        // 默认颜色Paint
        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setTextSize(textSize);
        grayPaint.setColor(grayColor);

        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setTextSize(textSize);
        blackPaint.setColor(blackColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            Paint.FontMetrics fontMetrics = grayPaint.getFontMetrics();

            float width = grayPaint.measureText(letter);
            float x = (viewWidth - width) / 2;
            // The baseline puts the text's vertical center at the row center: half a row, plus
            // half the font height, minus the descent below the baseline. It is then shifted down
            // by whole rows and by offsetY.
            float y = letterHeight / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + letterHeight * i + offsetY;
            Paint paint = i == selectedIndex
                    ? blackPaint
                    : grayPaint;

            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        // A change of exactly navigationBarHeight takes the new height, which includes no change
        // when that height is 0. Any other change keeps the larger of the old and current heights.
        // On first layout oldh is 0, so the new height is used.
        if (Math.abs(h - oldh) == navigationBarHeight){
            viewHeight = h;
        }else {
            viewHeight = Math.max(getHeight(), oldh);
        }
        // viewHeight / letters.size() is integer division, and offsetY centers the leftover
        // pixels. Example: 530 px gives 20-pixel rows, 520 px used and offsetY 5.
        letterHeight = viewHeight / letters.size();
        offsetY = (viewHeight - letterHeight * letters.size()) / 2;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // performClick runs on every touch event, not only on release, so a click listener fires
        // for each down and move.
        performClick();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                int size = letters.size();
                // The row index is y divided by the row height, clamped to the first or last
                // letter when the finger is above or below the strip.
                int index = (int) (y / letterHeight);
                if (index < 0) {
                    index = 0;
                } else if (index >= size) {
                    index = size - 1;
                }
                // Highlight, hint and callback happen only when a listener is set and the row
                // differs from the current one, so a drag within one row reports once.
                if (listener != null && index >= 0 && index < size && index != selectedIndex) {
                    selectedIndex = index;

                    if (hintView != null) {
                        hintView.setVisibility(VISIBLE);
                        hintView.setText(letters.get(index));
                    }

                    listener.onLetterChanged(letters.get(index), index);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection lets the next touch report its letter even if it matches
                // the last one.
                selectedIndex = -1;

                if (hintView != null) {
                    hintView.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Every event is consumed, so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    public LetterBar setHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    public LetterBar setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter, int position);
    }
}
