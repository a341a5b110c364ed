/*
 * A FrameLayout that fades its children out toward chosen edges. The edges and their pixel lengths
 * come from XML attributes. Each edge has its own rect and a DST_IN gradient paint. dispatchDraw
 * draws the children into an offscreen layer and then paints each enabled edge's gradient over it,
 * so content goes transparent toward that edge. Gradients are rebuilt lazily: size and padding
 * changes set dirty bits, and the next draw recomputes only the flagged edges.
 */
package com.cylara.news.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IntDef
import androidx.annotation.Px
import com.cylara.news.home.R

class FadingEdgeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Color stops for the gradients; 0 is fully transparent. Under DST_IN only the alpha of
         * these colors counts, not their color.
         */
        private val TRANSPARENT_TO_OPAQUE = intArrayOf(0, Color.BLACK)
        private val OPAQUE_TO_TRANSPARENT = intArrayOf(Color.BLACK, 0)
    }

    private var topEnabled = false
    private var bottomEnabled = false
    private var leftEnabled = false
    private var rightEnabled = false

    @Px
    private var topLength = 0

    @Px
    private var bottomLength = 0

    @Px
    private var leftLength = 0

    @Px
    private var rightLength = 0

    /**
     * Single-bit values, so the fadingEdge attribute can combine edges; for example, top plus
     * bottom is 0x3.
     */
    @IntDef(flag = true, value = [Edge.TOP, Edge.BOTTOM, Edge.LEFT, Edge.RIGHT])
    @Retention(AnnotationRetention.SOURCE)
    annotation class Edge {
        companion object {
            const val TOP = 0x1
            const val BOTTOM = 0x2
            const val LEFT = 0x4
            const val RIGHT = 0x8
        }
    }

    /**
     * Bit set of edges whose rect and shader must be rebuilt on the next dispatchDraw.
     */
    private var dirtyFlags = 0x0

    private lateinit var topPaint: Paint
    private lateinit var bottomPaint: Paint
    private lateinit var leftPaint: Paint
    private lateinit var rightPaint: Paint

    private val topRect = Rect()
    private val bottomRect = Rect()
    private val leftRect = Rect()
    private val rightRect = Rect()

    init {
        // 80dp in pixels, used for any edge length not set in XML; on a screen with density 2.0
        // this is 160px.
        val defaultEdgeLength = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 80F, resources.displayMetrics
        ).toInt()

        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.FadingEdgeLayout, defStyleAttr, 0
        )
        val edges = attributes.getInt(R.styleable.FadingEdgeLayout_fadingEdge, 0x0)
        // Each test isolates one bit; with edges set to 0x5, only top and left are enabled.
        topEnabled = edges and Edge.TOP == Edge.TOP
        bottomEnabled = edges and Edge.BOTTOM == Edge.BOTTOM
        leftEnabled = edges and Edge.LEFT == Edge.LEFT
        rightEnabled = edges and Edge.RIGHT == Edge.RIGHT

        topLength = attributes.getDimensionPixelSize(
            R.styleable.FadingEdgeLayout_fadingEdgeLengthTop, defaultEdgeLength
        )

        bottomLength = attributes.getDimensionPixelSize(
            R.styleable.FadingEdgeLayout_fadingEdgeLengthBottom, defaultEdgeLength
        )

        leftLength = attributes.getDimensionPixelSize(
            R.styleable.FadingEdgeLayout_fadingEdgeLengthLeft, defaultEdgeLength
        )

        rightLength = attributes.getDimensionPixelSize(
            R.styleable.FadingEdgeLayout_fadingEdgeLengthRight, defaultEdgeLength
        )

        // Marks every enabled edge with a positive length as dirty, so the first draw builds its
        // gradient. An edge of length 0 is skipped both here and when drawing.
        if (topEnabled && topLength > 0) dirtyFlags = dirtyFlags or Edge.TOP
        if (leftEnabled && leftLength > 0) dirtyFlags = dirtyFlags or Edge.LEFT
        if (bottomEnabled && bottomLength > 0) dirtyFlags = dirtyFlags or Edge.BOTTOM
        if (rightEnabled && rightLength > 0) dirtyFlags = dirtyFlags or Edge.RIGHT

        attributes.recycle()

        // DST_IN keeps the pixels already drawn, scaled by the paint's alpha. Opaque parts of a
        // gradient leave content visible, and transparent parts erase it.
        val xFerMode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        topPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = xFerMode }
        bottomPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = xFerMode }
        leftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = xFerMode }
        rightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = xFerMode }
    }

    private fun updateBottomGradient() {
        val availableHeight = height - paddingTop - paddingBottom
        // The fade is clamped to the content height. With height 500, no padding and length 160,
        // the rect spans y 340 to 500.
        val gradientHeight = bottomLength.coerceAtMost(availableHeight)

        val left = paddingLeft
        val top = paddingTop + availableHeight - gradientHeight
        val right = width - paddingRight
        val bottom = top + gradientHeight

        bottomRect.set(left, top, right, bottom)

        // Vertical gradient, opaque at the top of the rect and transparent at its bottom, so
        // content fades out toward the lower edge.
        val shader = LinearGradient(
            left.toFloat(),
            top.toFloat(),
            left.toFloat(),
            bottom.toFloat(),
            OPAQUE_TO_TRANSPARENT,
            null,
            Shader.TileMode.CLAMP
        )
        bottomPaint.shader = shader
    }

    private fun updateLeftGradient() {
        val availableWidth = width - paddingLeft - paddingRight
        val gradientWidth = leftLength.coerceAtMost(availableWidth)

        val left = paddingLeft
        val top = paddingTop
        val right = left + gradientWidth
        val bottom = height - paddingBottom

        leftRect.set(left, top, right, bottom)

        // Horizontal gradient, transparent at the left edge and opaque at gradientWidth inward.
        val shader = LinearGradient(
            left.toFloat(),
            top.toFloat(),
            right.toFloat(),
            top.toFloat(),
            TRANSPARENT_TO_OPAQUE,
            null,
            Shader.TileMode.CLAMP
        )
        leftPaint.shader = shader
    }

    private fun updateRightGradient() {
        val availableWidth = width - paddingLeft - paddingRight
        val gradientWidth = rightLength.coerceAtMost(availableWidth)

        // Anchored at the right padding. With width 400, no padding and length 160, the rect spans
        // x 240 to 400, opaque at 240 and fading to transparent at 400.
        val left = paddingLeft + availableWidth - gradientWidth
        val top = paddingTop
        val right = left + gradientWidth
        val bottom = height - paddingBottom

        rightRect.set(left, top, right, bottom)

        val shader = LinearGradient(
            left.toFloat(),
            top.toFloat(),
            right.toFloat(),
            top.toFloat(),
            OPAQUE_TO_TRANSPARENT,
            null,
            Shader.TileMode.CLAMP
        )
        rightPaint.shader = shader
    }

    private fun updateTopGradient() {
        val availableHeight = height - paddingTop - paddingBottom
        val gradientHeight = topLength.coerceAtMost(availableHeight)

        val left = paddingLeft
        val top = paddingTop
        val right = width - paddingRight
        val bottom = top + gradientHeight

        topRect.set(left, top, right, bottom)

        val shader = LinearGradient(
            left.toFloat(),
            top.toFloat(),
            left.toFloat(),
            bottom.toFloat(),
            TRANSPARENT_TO_OPAQUE,
            null,
            Shader.TileMode.CLAMP
        )
        topPaint.shader = shader
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Falls back to a plain draw when the view is hidden, has no area or has no enabled edge,
        // which skips the cost of an offscreen layer.
        if (visibility == View.GONE || width == 0 || height == 0 ||
            !(topEnabled || bottomEnabled || leftEnabled || rightEnabled)
        ) {
            super.dispatchDraw(canvas)
            return
        }

        // Each flag is cleared before its gradient is rebuilt, so a gradient is recomputed once
        // per change instead of on every frame.
        if (dirtyFlags and Edge.TOP == Edge.TOP) {
            dirtyFlags = dirtyFlags and Edge.TOP.inv()
            updateTopGradient()
        }

        if (dirtyFlags and Edge.LEFT == Edge.LEFT) {
            dirtyFlags = dirtyFlags and Edge.LEFT.inv()
            updateLeftGradient()
        }

        if (dirtyFlags and Edge.BOTTOM == Edge.BOTTOM) {
            dirtyFlags = dirtyFlags and Edge.BOTTOM.inv()
            updateBottomGradient()
        }

        if (dirtyFlags and Edge.RIGHT == Edge.RIGHT) {
            dirtyFlags = dirtyFlags and Edge.RIGHT.inv()
            updateRightGradient()
        }

        // The separate layer limits DST_IN to the children's pixels. The edge rects are drawn
        // after super.dispatchDraw so they act on what the children produced. If drawn straight
        // onto the canvas, the fades would also erase whatever lies behind this view.
        val count = canvas.saveLayer(0f, 0f, this.width.toFloat(), this.height.toFloat(), null)
        super.dispatchDraw(canvas)

        if (topEnabled && topLength > 0) canvas.drawRect(topRect, topPaint)
        if (bottomEnabled && bottomLength > 0) canvas.drawRect(bottomRect, bottomPaint)
        if (leftEnabled && leftLength > 0) canvas.drawRect(leftRect, leftPaint)
        if (rightEnabled && rightLength > 0) canvas.drawRect(rightRect, rightPaint)

        // Restoring to the saved count puts the faded layer back onto the canvas.
        canvas.restoreToCount(count)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only sets flags here; the rects and shaders are rebuilt in the next dispatchDraw, once
        // width and height hold the new size.
        if (w != oldw) {
            dirtyFlags = dirtyFlags or Edge.LEFT or Edge.RIGHT
        }

        if (h != oldh) {
            dirtyFlags = dirtyFlags or Edge.TOP or Edge.BOTTOM
        }
    }

    /**
     * Each padding is compared before super stores the new values, so only an edge whose matching
     * padding changed is flagged.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (paddingLeft != left) dirtyFlags = dirtyFlags or Edge.LEFT
        if (paddingTop != top) dirtyFlags = dirtyFlags or Edge.TOP
        if (paddingRight != right) dirtyFlags = dirtyFlags or Edge.RIGHT
        if (paddingBottom != bottom) dirtyFlags = dirtyFlags or Edge.BOTTOM

        super.setPadding(left, top, right, bottom)
    }
}
