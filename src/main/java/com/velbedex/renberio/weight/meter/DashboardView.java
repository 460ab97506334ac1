/*
 * Draws a gauge: a 210-degree ring open at the bottom, with a progress arc that can carry a
 * gradient, a white thumb at the arc's end, and rotated ticks with optional labels. Construction
 * copies DashboardAttributes into fields and builds the paints. onSizeChanged then records the
 * size and builds arcBounds and the gradient shader, both of which onDraw needs. onDraw moves the
 * origin to the view centre, so every shape is placed relative to that point. Callers pass a
 * 0..100 value through setPercent or setPercentWithAnimation; setAnimator either sets value at
 * once or runs a ValueAnimator that updates value and redraws on each frame.
 */
package com.velbedex.renberio.weight.meter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velbedex.renberio.R;
import com.renberio.baselib.utils.DensityUtils;

public class DashboardView extends View {

    private int viewWidth;//view宽
    private int viewHeight;//view高
    private Paint pointerPaint;
    private Paint fillPaint;
    private Paint progressPaint;
    private Paint trackPaint;
    private Context context;
    private DashboardAttributes attrs;
    private float centerX;
    private float centerY;
    private Paint tickPaint;
    private Paint labelPaint;
    /**
     * Every fifth tick is a major one. readAttributes sets this to 5 in both of its branches, so
     * the initial 3 is overridden.
     */
    private int tickInterval = 3;
    private Paint leftPaint;
    private Paint rightPaint;
    private Paint insidePaint;
    private Paint outerRingPaint;
    private Paint shadowPaint;
    private CharSequence[] labels = null;
    /**
     * Replaced in readAttributes, either by the attribute or by the stroke width plus 10.
     */
    private int padding = 30;
    private RectF arcBounds;
    private int progressStrokeWidth;
    /**
     * With sweepAngle 210, the arc runs from 165 to 375 degrees (clockwise from 3 o'clock). It is
     * centred on 270, the top, which leaves a 150-degree gap at the bottom.
     */
    private int startAngle = 165;
    private int pointerColor;
    private int tickCount;
    private int sweepAngle = 210;
    private Paint dotPaint;
    private Paint thumbPaint;
    private int thickness;
    private int trackColor;
    private int progressColor;
    /**
     * The displayed value; on the animated path it runs 0..100 and onDraw scales it to a fraction.
     */
    float value;
    /**
     * The goal of the last finished or immediate set. New percents are compared against it, and
     * the next animation starts from it.
     */
    float targetValue = 0;
    private ValueAnimator animator;
    private long animDuration;
    private boolean animated = true;
    private int gradientStart;
    private int gradientEnd;
    TimeInterpolator interpolator=new ElasticInterpolator();


    /**
     * Only this constructor builds attrs, so the other constructors must chain to it before init
     * reads from it.
     */
    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = new DashboardAttributes(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Chains through the two-argument constructor, so init runs three times in all. Each run
     * rereads the attributes and rebuilds every paint, so repeated calls end in the same state.
     */
    public DashboardView(Context context) {
        this(context, null);
        init(context);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Attributes are read first because initPaints uses progressStrokeWidth, progressColor,
        // trackColor and pointerColor.
        readAttributes();
        initPaints();
    }

    private void initPaints() {
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setColor(getResources().getColor(R.color.shadow));
        shadowPaint.setDither(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(2);
        fillPaint.setDither(true);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        // The track colour comes from a resource here; the trackColor attribute only reaches
        // outerRingPaint.
        trackPaint.setStrokeWidth(progressStrokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(getResources().getColor(R.color.shadow));
        trackPaint.setDither(true);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // This solid colour shows only when updateGradient sets no shader, that is, when either
        // gradient colour is 0.
        progressPaint.setColor(progressColor);
        progressPaint.setDither(true);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setDither(true);

        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setColor(trackColor);
        outerRingPaint.setStrokeWidth(thickness);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setDither(true);


        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(pointerColor);
        pointerPaint.setStrokeWidth(1);
        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setDither(true);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(getResources().getColor(R.color.scale));
        tickPaint.setStrokeWidth(2);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setDither(true);

        rightPaint = new Paint();
        rightPaint.setAntiAlias(true);
        rightPaint.setColor(getResources().getColor(R.color.rightRight));
        rightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rightPaint.setDither(true);

        leftPaint = new Paint();
        leftPaint.setAntiAlias(true);
        leftPaint.setColor(getResources().getColor(R.color.leftRight));
        leftPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        leftPaint.setDither(true);

        insidePaint = new Paint();
        insidePaint.setAntiAlias(true);
        insidePaint.setColor(getResources().getColor(R.color.insideCircle));
        insidePaint.setStyle(Paint.Style.FILL);
        insidePaint.setDither(true);

        thumbPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);


        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setColor(attrs.getLabelColor());
        labelPaint.setTextSize(attrs.getLabelTextSize());

    }

    private void updateGradient() {
        // arcBounds is created only through this call from onSizeChanged, so it stays null until
        // the view has been sized.
        updateBounds();
        // A colour of 0 turns the gradient off. The attribute defaults are non-zero, so the shader
        // is normally set.
        if (gradientStart != 0 && gradientEnd != 0) {
            // Centred at 0,0 to match the translated canvas. The first colour holds up to fraction
            // 0.3, blends into the second by 0.6, and the second holds after that.
            SweepGradient sweepGradient = new SweepGradient(0, 0, new int[]{gradientStart, gradientEnd}, new float[]{0.3f, 0.6f});
            Matrix gradientMatrix = new Matrix();

            // Rotating by 90 degrees moves fraction 0 to 6 o'clock. Fraction 0.3 then lands at 198
            // degrees and 0.6 at 306, so along the 165..375 arc the colour changes over its middle
            // stretch.
            gradientMatrix.preRotate(90, 0, 0);

            sweepGradient.setLocalMatrix(gradientMatrix);
            progressPaint.setShader(sweepGradient);

        }
    }

    private void readAttributes() {
        // viewWidth is still 0 during construction, so thickness comes out as 0 here; adding 0.5f
        // before the cast rounds a positive value.
        thickness = (int) (viewWidth / 15f + 0.5f);

        labels = attrs.getLabels();
        // With no labels, the gauge draws 36 unlabelled ticks. With n labels, (n - 1) * 5 + 1
        // ticks put a label on every fifth tick; for example, 5 labels give 21 ticks with labels
        // at 0, 5, 10, 15 and 20.
        if (labels == null || labels.length == 0) {
            labels = new String[]{};
            tickInterval =5;
            tickCount = 36;
        } else {
            tickInterval = 5;
            tickCount = (labels.length - 1) * tickInterval + 1;
        }
        pointerColor = attrs.getTextColor();
        progressStrokeWidth = attrs.getStrokeWidth();
        gradientStart = attrs.getStartColor();
        gradientEnd = attrs.getEndColor();
        progressColor = attrs.getProgressColor();
        trackColor = attrs.getTrackColor();


        // An attribute padding of 0 means the padding is derived from the stroke: a 24 px stroke
        // gives 34 px.
        if (attrs.getPadding() == 0) {
            padding = progressStrokeWidth + 10;
        } else {
            padding = attrs.getPadding();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();

        centerX = viewWidth / 2f;
        centerY = viewHeight / 2f;
        // This rebuilds arcBounds as well as the shader, so the bounds follow every size change.
        updateGradient();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the given size. AT_MOST and UNSPECIFIED both fall back to a fixed dimension
        // resource, which is not limited by an AT_MOST size.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return context.getResources().getDimensionPixelSize(R.dimen.qb_px_209);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // From here on, 0,0 is the view centre; arcBounds, the gradient and the tick rotations all
        // rely on this.
        canvas.translate(viewWidth / 2f, viewHeight / 2f);
        drawScale(canvas);

        // animated progress is stored as 0..100 and drawn as a fraction
        float v = value;
        if (animated) {
            v = value / 100;
        }

        drawValue(canvas, v);
    }

    private void drawValue(Canvas canvas, float value) {
        drawProgress(canvas, value);

    }


    private void drawScale(Canvas canvas) {
        drawTicks(canvas);

    }

    private void drawTicks(Canvas canvas) {
        canvas.save();
        // Rotates by -105 degrees so that a tick drawn straight up points at 165 degrees, the arc
        // start. The last tick then lands at 375 degrees.
        canvas.rotate(-(180 - startAngle+90), 0, 0);
        int textPadding = 40;
        // The inset from the top edge is padding plus a full stroke width plus 5. Ticks therefore
        // start inside the ring and run 20 px toward the centre.
        int base = -viewHeight / 2 + padding + progressStrokeWidth;
        // The angle between neighbouring ticks; 21 ticks give 210 / 20 = 10.5 degrees.
        float angle = sweepAngle / ((tickCount - 1) * 1.0f);
        base = base + 5;
        for (int i = 0; i < tickCount; i++) {
            canvas.save();
            canvas.rotate(angle * i, 0, 0);
            // Major and minor ticks draw the same line; only major ticks get a label.
            if (i == 0 || (i % tickInterval == 0)) {
                canvas.drawLine(0, base, 0, base + 20, tickPaint);
                // In this branch i % tickInterval is 0, so this test only checks that labels is
                // non-empty. The index i / tickInterval then runs from 0 to n - 1.
                if (labels.length > i % tickInterval) {
                    String text = labels[i / tickInterval].toString();
                    Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
                    // The text sits 40 px further in, shifted by half the font height minus 5. It
                    // is centred on the tick and turns with the tick's rotation.
                    int baseline = base + textPadding + (fontMetrics.bottom - fontMetrics.top) / 2;
                    float textWidth = measureText(labelPaint, text);
                    baseline = baseline - 5;
                    canvas.drawText(text, -textWidth / 2, baseline, labelPaint);
                }
            } else {
                canvas.drawLine(0, base, 0, base + 20, tickPaint);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    private float measureText(Paint labelPaint, String text) {
        return TextUtils.isEmpty(text) ? 0.0F : labelPaint.measureText(text);
    }


    private void drawProgress(Canvas canvas, float value) {
        if (animated) {
            //画底板
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);

            // On this path value is a fraction, so it is clamped to 1. At 0 or below, only the
            // track is drawn.
            if (value > 1) {
                value = 1;
            }
            if (value <= 0) {
                return;
            }


            // For example, a fraction of 0.5 sweeps 105 degrees and ends at 270, the top.
            canvas.drawArc(arcBounds, startAngle, value * sweepAngle, false, progressPaint);
            float progressEndAngle = startAngle + value * sweepAngle;
            // radius + stroke/2 equals half the bounds width, which is the stroke's centreline, so
            // the thumb sits on the arc. Its radius of stroke/2 - 4 leaves a 4 px margin inside
            // the stroke.
            float radius = (arcBounds.width() - progressStrokeWidth) / 2;
            canvas.drawCircle(
                    (float) Math.cos(Math.toRadians(progressEndAngle)) * (radius + progressStrokeWidth / 2f),
                    (float) Math.sin(Math.toRadians(progressEndAngle)) * (radius + progressStrokeWidth / 2f),
                    progressStrokeWidth / 2f - 4,
                    thumbPaint
            );

        } else {
            //画底板
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);

            // Here value is on the 0..100 scale and is not clamped; a value of 50 also ends at 270
            // degrees.
            canvas.drawArc(arcBounds, startAngle, value/100 * sweepAngle, false, progressPaint);
            float progressEndAngle = startAngle + value/100 * sweepAngle;
            float radius = (arcBounds.width() - progressStrokeWidth) / 2;
            canvas.drawCircle(
                    (float) Math.cos(Math.toRadians(progressEndAngle)) * (radius + progressStrokeWidth / 2f),
                    (float) Math.sin(Math.toRadians(progressEndAngle)) * (radius + progressStrokeWidth / 2f),
                    progressStrokeWidth / 2f - 4,
                    thumbPaint
            );
        }
    }


    private void updateBounds() {
        // The bounds are centred on 0,0 and inset by the view padding plus padding on each side.
        // Arcs stroke along this rectangle's oval.
        arcBounds = new RectF(
                -viewWidth / 2f + padding + getPaddingLeft(),
                getPaddingTop() - viewHeight / 2f + padding,
                +viewWidth / 2f - getPaddingRight() - padding,
                +viewHeight / 2f - getPaddingBottom() - padding
        );
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Snaps the displayed value to the last reached target without asking for a redraw. A
        // running animator keeps writing value after this.
        value = targetValue;
    }

    public void setPercent(int value) {
        // Always animates, even to the current target; in that case the diff is 0 and the
        // animation has zero length.
        this.animated = true;
        setAnimator(value);
    }

    public void setPercentWithAnimation(int percent, boolean animated) {
        // Skips the call only when percent equals the last reached target. During an animation,
        // targetValue still holds the previous goal.
        if (targetValue != percent) {
            this.animated = animated;
            setAnimator(percent);
        }
    }

    private void setAnimator(float percent) {
        // A running animation stops for either kind of set, so it cannot overwrite the new value.
        if (animator != null && animator.isRunning()) {
            // Cancelling also runs the old listener's onAnimationEnd. That sets targetValue to the
            // old goal before diff is read below, so the new animation starts from that goal.
            animator.cancel();
        }
        if (animated) {
            float diff = Math.abs(percent - targetValue);
            // The cast binds to diff, giving 30 ms per whole unit: 0 to 50 takes 1500 ms, and a
            // diff of 12.5 takes 360 ms.
            animDuration = (long) diff * 30L;
            animator = ValueAnimator.ofFloat(targetValue, percent).setDuration(animDuration);
            animator.addUpdateListener(this::updateValue);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clamps the final value into 0..100, and redraws only when the value was
                    // outside that range.
                    if (value < 0) {
                        value = 0;
                        invalidate();
                    }
                    if (value > 100) {
                        value = 100;
                        invalidate();
                    }
                    // targetValue changes only when an animation ends or is cancelled.
                    targetValue = percent;
                }
            });
            animator.start();

        } else {
            // Stored raw on the 0..100 scale; drawProgress divides by 100 on this path.
            value = percent;
            targetValue = percent;
            invalidate();

        }

    }

    private void updateValue(ValueAnimator animation) {
        // Each frame stores the interpolated value and schedules onDraw.
        value = (float) animation.getAnimatedValue();
        invalidate();
    }


    public void setProgressStroke(int progressStroke) {
        // Converts dp to px for both stroked arcs. padding and arcBounds keep the values derived
        // from the old width, while tick placement picks up the new width on the next draw.
        this.progressStrokeWidth = DensityUtils.dpToPx(progressStroke, context);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        trackPaint.setStrokeWidth(progressStrokeWidth);
        invalidate();
    }
}
