/*
 * Draws a fixed-size gauge: a 270-degree arc with rounded ends, a tick mark every 5 degrees just
 * inside it, and a pointer bitmap rotated about the centre. onDraw paints the arc, then the ticks,
 * then the pointer. drawTicks reads arcRect, which drawProgressArc fills in, so that order must
 * stay. Callers either set the pointer angle directly or animate it with updateDegree. The
 * animation shows the pointer when it starts and hides it again when it ends. Only one animator is
 * kept, and each new animation cancels the previous one.
 */
package com.zm.module.clean.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DrawFilter
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.ColorInt

import com.zm.module.clean.R

class SpeedProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Both sizes are fixed in dp and onMeasure reports them as they are. center comes from width
     * alone, so the circle is 210dp across. The shorter height still fits it, because the arc's
     * ends stop at 45 degrees below the horizontal.
     */
    private val width: Float = dpToPx(context, 210f)
    private val height: Float = dpToPx(context, 185f)
    private val center: Float = width / 2

    /**圆弧总角度设置*/
    private val startAngle = -225f                      //起始角
    /**
     * These are Canvas angles, where 0 is 3 o'clock and angles grow clockwise. The sweep is 45 -
     * (-225) = 270 degrees, which leaves a 90-degree gap at the bottom, and tickRange becomes 270.
     */
    private val endAngle = 45f                          //终止角

    /**圆弧绘制相关变量*/
    private var strokeWidth: Float                      //画笔宽度
    @ColorInt
    private var arcColor = Color.WHITE                  //圆弧画笔颜色
    private val arcPaint: Paint                         //画笔对象
    private val arcRect: RectF = RectF()                       //圆弧区域

    /**刻度绘制相关变量*/
    @ColorInt
    private var tickColor: Int                          //刻度线颜色
    //角度从0开始,每5度显示一条刻度线
    private val tickStep = 5f                   //间隔步长
    //根据起始角和终止角的范围来决定刻度显示范围
    private val tickRange = Math.abs(endAngle - startAngle)
    private var tickStrokeWidth: Float                                  //刻度画笔宽度
    private val tickInset = dpToPx(context, 2f)                         //刻度线起始位置在圆弧内侧的偏移
    private val tickLength = dpToPx(context, 7f)                            //刻度线长度
    private val tickPaint: Paint                                        //刻度画笔对象

    /**指针绘制相关变量*/
    private var degree = 0f                   //当前角度
    /**
     * This offset is added before degree, so a degree of 0 still rotates the pointer by -26
     * degrees to line it up with the first tick.
     */
    private val baseRotation: Float = -26f                    //基础起始角度
    private val pointerBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_pointer_netspeed)//获取指针bitmap对象
    private val drawFilter: DrawFilter                                  //画布绘制优化配置
    private val bitmapOffsetX = dpToPx(context, 5f)                  //图片基准点修正x
    private val bitmapOffsetY = dpToPx(context, 6f)                  //图片基准点修正y
    private var showPointer = true             //是否展示指针

    /**动画相关变量*/
    private var animator: ValueAnimator? = null
    private val interpolator = AccelerateDecelerateInterpolator()

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // clearBits is 0 and setBits adds anti-aliasing and bitmap filtering, so every draw is
        // smoothed, including the rotated pointer bitmap.
        drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        arcColor = Color.WHITE
        strokeWidth = dpToPx(context, 8f)
        tickColor = Color.parseColor("#80D6FE")
        tickStrokeWidth = dpToPx(context, 0.5f)
        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@SpeedProgressView.strokeWidth
            color = arcColor
        }
        tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@SpeedProgressView.tickStrokeWidth
            color = tickColor
        }
    }

    /**
     * Listeners are removed before cancel(), so cancelling does not run the old animation's
     * onAnimationCancel and onAnimationEnd, which would hide the pointer and call its finishAnim.
     */
    private fun cancelAnimator() {
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    /**绘制圆弧*/
    private fun drawProgressArc(canvas: Canvas) {
        // The rect is inset by half the stroke on every side, so the stroke centred on the arc
        // stays inside 0..2*center.
        arcRect.left = strokeWidth / 2
        arcRect.top = strokeWidth / 2
        arcRect.right = center * 2 - strokeWidth / 2
        arcRect.bottom = center * 2 - strokeWidth / 2
        //绘制圆弧
        canvas.drawArc(arcRect, startAngle, endAngle - startAngle, false, arcPaint)
    }

    /**绘制指针*/
    private fun drawPointer(canvas: Canvas) {
        if (!showPointer) return
        // The angle is clamped to 0..270, so out-of-range values stop the pointer at the first or
        // last tick.
        val drawDegree = when {
            degree < 0f -> 0f
            degree > tickRange -> tickRange
            else -> degree
        }
        canvas.save()
        //指针角度相对于底部刻线有一定偏移量，所以加上基准角度
        canvas.rotate(baseRotation + drawDegree, center, center)
        //画指针时注意图片的基准位置，这里和指针从左边起始刻度的旋转有关系
        canvas.drawBitmap(pointerBitmap, center - pointerBitmap.width + bitmapOffsetX, center - bitmapOffsetY, tickPaint)
        canvas.restore()
    }

    /**绘制刻度尺*/
    private fun drawTicks(canvas: Canvas) {
        //刻度线的长度：首先，知道圆弧区域的中心点（center），这是圆弧的圆心。
        //刻度线的起始位置是从圆弧的边缘向内偏移一定距离（tickInset）
        //这里的距离是从圆弧边缘到内部的距离。此处计算了刻度线的起始位置和结束位置
        //刻度线是从起始位置向下画（后续角度旋转调整），长度为 tickLength

        //顶部开始点，位于圆弧内侧偏移tickInset处
        val tickTop = arcRect.top + strokeWidth + tickInset
        //底部结束点
        val tickBottom = tickTop + tickLength

        //刻度线画在圆心正上方（-90度），旋转 startAngle + 90 使其对齐起始角
        val baseAngle = startAngle + 90
        // A tick drawn straight up sits at -90 degrees, and rotating by baseAngle = -135 moves it
        // to -225, the arc's start.
        canvas.save()
        //使用 canvas.rotate() 将画布绕圆心旋转，从起始角度开始绘制
        canvas.rotate(baseAngle, center, center)

        // 每5度绘制一条刻度线
        var i = 0
        // Rotations build up, since the canvas is only restored after the loop. i runs from 0 to
        // 54, giving 55 ticks, and the last one (54 * 5 = 270) lands on endAngle.
        while (i * tickStep <= tickRange) {
            // The first tick sits at the base angle, and every later tick is 5 degrees past the
            // one before it.
            if(i > 0) {
                //每次旋转后，再往上绘制一条线段
                canvas.rotate(tickStep, center, center)
            }

            //绘制刻度线，从靠近圆弧的一端向圆心方向绘制
            canvas.drawLine(center, tickTop, center, tickBottom, tickPaint)
            i++
        }

        // One restore() undoes the base rotation and all 54 step rotations.
        canvas.restore()
    }

    /**取消动画*/
    fun cancelAnimation() {
        cancelAnimator()
    }

    /**设置刻度*/
    fun setDegreeAndShow(degree: Float, show: Boolean) {
        // The angle is not clamped here, since drawPointer clamps it. A running animation will
        // overwrite it on its next frame.
        this.degree = degree
        this.showPointer = show
        invalidate()
    }

    /**设置是否显示*/
    fun setShow(show: Boolean, needInvalidate: Boolean = true) {
        // Passing needInvalidate = false lets a caller change the flag without forcing a redraw.
        this.showPointer = show
        if (needInvalidate) {
            invalidate()
        }
    }

    /**刻度移动动画*/
    fun updateDegree(
        addedPercent: Float = 0.096f,
        duration: Long = 2500,
        startAnim: () -> Unit = {},
        doInAnim: (Float) -> Unit = {},
        finishAnim: () -> Unit = {}
    ) {
        // The old animator's listeners are removed first, so its finishAnim is not called.
        cancelAnimator()
        animator = ValueAnimator.ofFloat(0f, addedPercent).apply {
            interpolator = this@SpeedProgressView.interpolator
            addUpdateListener {
                val v = it.animatedValue as Float
                // The animated value maps to 1750 degrees per unit. The default 0.096 ends at 168
                // degrees, 270 degrees is reached near 0.154, and any larger value clamps when
                // drawn.
                degree = 1000 * v * 1.75f
                invalidate()
                // doInAnim gets the raw animated value, not the computed degree.
                doInAnim(v)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {
                    setShow(false)
                    finishAnim()
                }

                // The pointer is hidden once the animation finishes, so it stays visible only
                // while the animation is running.
                override fun onAnimationEnd(animation: Animator?) {
                    setShow(false)
                    finishAnim()
                }

                override fun onAnimationRepeat(animation: Animator?) {
                    setShow(true)
                    startAnim()
                }

                override fun onAnimationStart(animation: Animator?) {
                    setShow(true)
                    startAnim()
                }
            })
        }
        animator?.apply {
            setDuration(duration)
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The filter has to be set before any drawing so that the arc, ticks and pointer all get
        // the smoothing flags.
        canvas.drawFilter = drawFilter
        drawProgressArc(canvas)
        drawTicks(canvas)
        drawPointer(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored, so the view is always 210dp by 185dp whatever its layout
        // params say.
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    companion object {

        /**dp to px*/
        fun dpToPx(context: Context, dpValue: Float): Float {
            // This scales by screen density. For example, with a density of 3, 8dp becomes 8 * 3 +
            // 0.5 = 24.5px.
            return dpValue * context.resources.displayMetrics.density + 0.5f
        }
    }
}
