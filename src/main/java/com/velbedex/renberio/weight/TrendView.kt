/*
 * Draws a smoothed line chart of integer values across the view's full width, and can fill the
 * area under the curve with a drawable. setData stores the list and triggers a redraw. onDraw maps
 * each value to a point, gets two Bézier handles per segment from computeControlPoints, and builds
 * the curve in linePath. Point y values are zero or negative, and the canvas is shifted down by
 * the view height, so y = 0 lands on the bottom edge. Width and height come from onSizeChanged, so
 * before layout every point collapses to zero size.
 */
package com.velbedex.renberio.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.velbedex.renberio.R

class TrendView : View {
    /**
     * Null until setData is called, and onDraw draws nothing while it is null or empty.
     */
    private var data: List<Int>? = null

    /**
     * Both sizes are cached by onSizeChanged, and every point coordinate is scaled from them.
     */
    private var viewWidth = 0

    private var viewHeight = 0

    private var fillDrawable: Drawable? = null

    private val linePath = Path()

    /**
     * Scratch path for the fill: the curve closed down to the baseline, used only as a clip
     * region.
     */
    private val fillPath = Path()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * All three constructors apply the same round-capped stroke setup, with the width read from a
     * dimension resource.
     */
    constructor(context: Context) : super(context) {
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeWidth = context.resources.getDimension(R.dimen.qb_px_2)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeWidth = context.resources.getDimension(R.dimen.qb_px_2)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeWidth = context.resources.getDimension(R.dimen.qb_px_2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        data?.let { list ->
            if (list.isEmpty()) {
                return
            }

            //画线
            val pointList = arrayListOf<PointF>()
            // Example: width 300 and four values give x at 0, 75, 150 and 225. Value 50 with
            // height 200 gives y = -(0.5·200·0.8) = -80, so 100 reaches 80% of the height.
            list.forEachIndexed { index, value ->
                val x = index * (viewWidth.toFloat() / list.size)
                val y = -(value.toFloat() / 100 * viewHeight * 0.8f)
                pointList.add(PointF(x, y))
            }
            // Pins the last point to the right edge. In the example above it moves from 225 to
            // 300, so the final segment spans twice the width of the others.
            pointList[pointList.lastIndex].x = viewWidth.toFloat()

            // Fewer than three values yield no control points, so one or two values draw nothing.
            val controlPoints = computeControlPoints(pointList) ?: return
            linePath.moveTo(pointList[0].x, pointList[0].y)
            // Segment i uses controlPoints[2i], the outgoing handle of point i, and
            // controlPoints[2i+1], the incoming handle of point i+1.
            for (i in 0 until list.size - 1) {

                // A zero value gets a quadratic segment built only from the outgoing handle of
                // point i.
                if (pointList[i].y == .0f) { //没有数据的时候
                    linePath.quadTo(
                        controlPoints[i shl 1].x, controlPoints[i shl 1].y,

                        pointList[i + 1].x, pointList[i + 1].y
                    )
                } else {
                    linePath.cubicTo(
                        controlPoints[i shl 1].x, controlPoints[i shl 1].y,

                        controlPoints[(i shl 1) + 1].x, controlPoints[(i shl 1) + 1].y,

                        pointList[i + 1].x, pointList[i + 1].y
                    )
                }
            }

            //画填充区域
            fillPath.apply {
                reset()
                addPath(linePath)
                // Closing down to y = 0 at both edges turns the curve into the region above the
                // bottom of the view. The drawable is clipped to that region, so only the part
                // under the curve shows.
                if (fillDrawable != null) {
                    lineTo(viewWidth.toFloat(), 0f)
                    lineTo(0F, 0F)
                    close()

                    canvas.save()
                    canvas.translate(0f, viewHeight.toFloat())
                    canvas.clipPath(fillPath)
                    fillDrawable?.setBounds(
                        -canvas.width + viewWidth,
                        -viewHeight,
                        viewWidth,
                        (canvas.height - viewHeight * 0.8f).toInt()
                    )
                    fillDrawable?.draw(canvas)
                    canvas.restore()
                    rewind()
                }
            }


            //最后画线
            canvas.save()
            canvas.translate(0f, viewHeight.toFloat()) // view高度映射成原点,用负数来表示坐标
            fillPath.addPath(linePath)
            linePaint.color = Color.parseColor("#5775F8")
            canvas.drawPath(linePath, linePaint)
            // Emptied after stroking because onDraw rebuilds the whole curve from moveTo on every
            // frame; otherwise segments from earlier frames would pile up.
            linePath.rewind()

        }
    }

    /**
     * Does not invalidate, so a new drawable appears only at the next redraw, such as the one
     * setData triggers.
     */
    fun setFillDrawable(fillDrawable: Drawable) {
        this.fillDrawable = fillDrawable
    }

    //注意list中的值用100代表1，30代表0.3
    fun setData(data: List<Int>) {
        this.data = data
        invalidate()
    }

    /**
     * For n points it returns 2·(n−1) handles: one outgoing handle for the first point, an
     * incoming and outgoing pair for each interior point, and one incoming handle for the last
     * point.
     */
    private fun computeControlPoints(list: List<PointF>): List<PointF>? {
        if (list.size < 3) {
            return null
        }
        val controlPoints = ArrayList<PointF>()
        // End handles keep the end point's y, so the curve leaves and meets the ends horizontally,
        // 35% of the way toward the neighbouring point.
        controlPoints.add(
            PointF(
                list[0].x + (list[1].x - list[0].x) * 0.35f,
                list[0].y
            )
        )
        for (i in 1 until list.size - 1) {
            // Interior handles lie on the line through point i with slope k, the slope of the
            // chord from point i−1 to point i+1. f is that line's intercept. Example: neighbours
            // at (0,0) and (150,-80) give k = -80/150.
            val k = (list[i + 1].y - list[i - 1].y) / (list[i + 1].x - list[i - 1].x)
            val f = list[i].y - list[i].x * k
            controlPoints.add(
                PointF(
                    list[i].x - (list[i].x - list[i - 1].x) * 0.35f,
                    k * (list[i].x - (list[i].x - list[i - 1].x) * 0.35f) + f
                )
            )
            controlPoints.add(
                PointF(
                    list[i].x + (list[i + 1].x - list[i].x) * 0.35f,
                    k * (list[i].x + (list[i + 1].x - list[i].x) * 0.35f) + f
                )
            )
        }
        controlPoints.add(
            PointF(
                list[list.size - 1].x - (list[list.size - 1].x - list[list.size - 2].x) * 0.35f,
                list[list.size - 1].y
            )
        )


        return controlPoints
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
    }
}
