/*
 * Square view that draws a countdown ring: a full background circle with a round-capped arc on
 * top, starting at the top and shrinking as progress rises. Colors, stroke width and gradient mode
 * come from XML attributes or the setters. start runs a linear ValueAnimator from 0 to maxValue
 * over the given duration. Each update stores progress, redraws and reports the remaining whole
 * seconds to the listener, calling onFinish when progress reaches maxValue.
 */
package com.velbedex.renberio.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velbedex.renberio.R;

/**
 * 进度条倒计时
 */
public class CountDownProgressBar extends View {

    /**
     * Upper end of the animated progress range, so progress runs from 0 to 200. Both the arc angle
     * and the seconds left are scaled by it.
     */
    private int maxValue = 200;
    private int ringColor = Color.BLUE;
    private int ringSize;
    private int strokeWidth;
    private Paint arcPaint;
    private int[] gradientColors = new int[]{Color.parseColor("#FF7F98FF"), Color.parseColor("#FF5172FF")};
    private boolean useGradient = false;
    private  int progress;
    private int progressColor;
    private int backgroundColor;
    private float arcAngle;
    private Paint fillPaint;
    private ValueAnimator animator;
    private CountDownListener listener;
    private int duration;

    public CountDownProgressBar(Context context) {
        this(context, null);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CountDownProgressBar, defStyle, 0);
        int n = typedArray.getIndexCount();
        // Only attributes present in the XML are visited, so an attribute that is left out keeps
        // its field initializer: strokeWidth, backgroundColor and progressColor stay 0.
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.CountDownProgressBar_cdp1_ringColor:
                    ringColor = typedArray.getColor(attr, Color.BLUE);
                    break;
                case R.styleable.CountDownProgressBar_cdp2_ringSize:
                    ringSize = typedArray.getDimensionPixelSize(attr,
                            (int) dpToPx(40));
                    break;
                case R.styleable.CountDownProgressBar_cdp3_strokeWidth:
                    strokeWidth = typedArray.getDimensionPixelSize(attr,
                            (int) dpToPx(6));
                    break;
                case R.styleable.CountDownProgressBar_cdp4_backgroundColor:
                    backgroundColor = typedArray.getColor(attr, Color.LTGRAY);
                    break;
                case R.styleable.CountDownProgressBar_cdp5_useGradient:
                    useGradient = typedArray.getBoolean(attr, false);
                    break;
                case R.styleable.CountDownProgressBar_cdp6_progressColor:
                    progressColor = typedArray.getColor(attr, Color.BLUE);
                    break;
            }
        }
        typedArray.recycle();
        // base arc paint
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStrokeWidth(strokeWidth);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getResources().getDisplayMetrics().widthPixels;
        int defaultHeight = getResources().getDisplayMetrics().heightPixels;
        int expectedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int expectedHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 期望的寬高不能超出默认的宽高
        int width = Math.min(defaultWidth, expectedWidth);
        int height = Math.min(defaultHeight, expectedHeight);
        // Measure modes are ignored, and the smaller of the capped width and height gives a
        // square. Example: 300 by 500 px on a larger screen measures 300 by 300.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        int halfSize = getWidth() / 2;
        // The radius is pulled in by half the stroke so the ring stays inside the view. Width 200
        // and stroke 12 give center 100 and radius 94.
        int radius = halfSize - strokeWidth / 2;
        drawRing(canvas, halfSize, radius);
    }
    private void drawRing(Canvas canvas, int halfSize, int radius) {
        // The paint is shared, so the gradient shader from the previous frame is cleared before
        // the background circle is drawn.
        arcPaint.setShader(null);
        arcPaint.setColor(backgroundColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(halfSize, halfSize, radius, arcPaint);

        RectF rectF = new RectF(halfSize - radius, halfSize - radius, halfSize + radius, halfSize + radius);
        if (useGradient) {
            // Diagonal gradient from the top-left to the bottom-right corner, inset by the stroke
            // width. It takes over from the plain progress color.
            Shader shader = new LinearGradient(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth, gradientColors, null, Shader.TileMode.MIRROR);
            arcPaint.setShader(shader);
        }

        arcPaint.setColor(progressColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // The sweep falls linearly from 350 degrees at progress 0 to 0 at maxValue, and progress
        // 100 gives 175. The float multiply keeps fractional angles.
        arcAngle = 350f - 350f * progress / maxValue;
        if (arcAngle < 0) {
            arcAngle = 0;
        }
        // -90 degrees starts the arc at the top, and a positive sweep runs clockwise.
        canvas.drawArc(rectF, -90, arcAngle, false, arcPaint);

    }
    public void setCircleWidth(int width) {
        // The width argument is in dp and is converted to pixels with the current display density.
        this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        arcPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setFirstColor(int color) {
        this.backgroundColor = color;
        // drawRing sets the paint color itself on every frame, so the stored field is what takes
        // effect at the next draw.
        arcPaint.setColor(backgroundColor);
        invalidate();
    }

    public void setSecondColor(int color) {
        this.progressColor = color;
        arcPaint.setColor(progressColor);
        invalidate();
    }

    public void setColorArray(int[] gradientColors) {
        this.gradientColors = gradientColors;
        // Used only while useGradient is true.
        invalidate();
    }

    /**
     * 启动
     */
    public void start(int duration, CountDownListener listener) {
        this.listener = listener;
        this.duration = duration;
        // Reuses one animator. The update listener reads the duration of the latest call.
        if (animator != null){
            // Cancelling a running animation first lets a new start call begin again from 0 with
            // the new duration and listener.
            animator.cancel();
        }else {
            animator = ValueAnimator.ofInt(0, maxValue);
            animator.addUpdateListener(animation -> updateProgress(this.duration, animation));
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.setDuration(duration);
        animator.start();
    }

    private void updateProgress(int duration, ValueAnimator animation) {
        // Values are integers from 0 to maxValue because the animator was built with ofInt.
        progress = (int)animation.getAnimatedValue();
        invalidate();
        // Both callbacks need a non-null listener. onTick still runs after onFinish, reporting 0.
        if (maxValue == progress) {
            listener.onFinish();
        }
        // duration / 1000 truncates to whole seconds before scaling. With 5500 ms, progress 100
        // gives 100 * 5 / 200 = 2, and progress 0 gives 5.
        int countdown = (maxValue - progress) * (duration / 1000) / maxValue;
        listener.onTick(countdown);
    }

    public void setOnFinishListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {
        void onFinish();
        void onTick(int countdown);
    }
    /**
     * dp2px
     */
    public static float dpToPx(float dp) {
        Resources resources = Resources.getSystem();
        // Uses system display metrics. The added 0.5 rounds when the caller casts to int, so 6 dp
        // at density 2.75 is 16.5 + 0.5 = 17.
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }
}
