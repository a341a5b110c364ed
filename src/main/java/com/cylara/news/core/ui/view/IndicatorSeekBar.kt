/*
 * A SeekBar that draws two extras around the normal track and thumb: a marker drawable pinned to
 * one step (nowIndex), and a pill-shaped text label floating above the thumb. The view sets itself
 * as its own change listener and forwards every event to one external listener. It uses tracking
 * start and stop to switch the label's text appearance and bottom margin between a normal and a
 * large set. Both sets are read from style resources in init and applied to the shared textPaint.
 * setIndicatorText and setNowIndex only store a value and invalidate. onDraw then paints the
 * marker, the stock seek bar and the label, in that order.
 */
package com.cylara.news.core.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.cylara.news.core.extensions.setWindowDetached
import com.cylara.news.home.R
import timber.log.Timber

class IndicatorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatSeekBar(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {
    /**
     * Holds the external listener; while it is null, forwarded events are dropped.
     */
    private var seekBarListener: SeekBar.OnSeekBarChangeListener? = null
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, and it picks the large
     * appearance in updateAppearance.
     */
    private var tracking: Boolean = false
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * An empty value hides the label, because drawIndicator returns early.
     */
    private var indicatorText: String = ""
    /**
     * Step index where the marker is drawn; any negative value, including the default -1, hides
     * it.
     */
    private var nowIndex: Int = -1
    /**
     * Filled by getTextBounds in drawIndicator, so getIndicatorWidth and getIndicatorHeight are
     * only valid after that call.
     */
    private val textBounds = Rect()
    private val indicatorRect = RectF()
    private var indicatorPaddingStart: Int = 0
    private var indicatorPaddingTop: Int = 0
    private var indicatorPaddingEnd: Int = 0
    private var indicatorPaddingBottom: Int = 0
    private var indicatorMarginBottomNormal: Int = 0
    private var indicatorMarginBottomLarge: Int = 0
    /**
     * The margin in use right now, copied from the normal or large value by updateAppearance.
     */
    private var indicatorMarginBottom: Int = 0
    private var normalAppearance: TextAppearanceAttributes? = null
    private var largeAppearance: TextAppearanceAttributes? = null
    private var indicatorBackgroundColor: Int = context.getColor(R.color.labelColorLink)
    private var indicatorTextColor: Int = context.getColor(R.color.greyscale001)
    private var nowIndicatorDrawable: Drawable? = null

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar, defStyleAttr, 0)
        indicatorPaddingStart = attributes.getDimensionPixelSize(
            R.styleable.IndicatorSeekBar_indicatorPaddingStart,
            indicatorPaddingStart
        )
        indicatorPaddingTop = attributes.getDimensionPixelSize(
            R.styleable.IndicatorSeekBar_indicatorPaddingTop,
            indicatorPaddingTop
        )
        indicatorPaddingEnd = attributes.getDimensionPixelSize(
            R.styleable.IndicatorSeekBar_indicatorPaddingEnd,
            indicatorPaddingEnd
        )
        indicatorPaddingBottom = attributes.getDimensionPixelSize(
            R.styleable.IndicatorSeekBar_indicatorPaddingBottom,
            indicatorPaddingBottom
        )
        // Both margins fall back to the indicatorPaddingBottom already read above, so this must
        // stay after that read.
        indicatorMarginBottomNormal = attributes.getDimensionPixelSize(
            R.styleable.IndicatorSeekBar_indicatorMarginBottomNormal,
            indicatorPaddingBottom
        )
        indicatorMarginBottomLarge = attributes.getDimensionPixelSize(
            R.styleable.IndicatorSeekBar_indicatorMarginBottomLarge,
            indicatorPaddingBottom
        )
        indicatorBackgroundColor = attributes.getColor(
            R.styleable.IndicatorSeekBar_indicatorBackgroundColor,
            indicatorBackgroundColor
        )
        indicatorTextColor = attributes.getColor(
            R.styleable.IndicatorSeekBar_indicatorTextColor,
            indicatorTextColor
        )
        // The referenced style is read with the IndicatorSeekBar styleable, so
        // TextAppearanceAttributes can use its android:textSize and similar indices; the array is
        // recycled as soon as the constructor has copied the values out.
        attributes.getResourceId(R.styleable.IndicatorSeekBar_indicatorTextAppearanceNormal, -1).let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.IndicatorSeekBar)
            normalAppearance = TextAppearanceAttributes(typedArray)
            typedArray.recycle()
        }
        attributes.getResourceId(R.styleable.IndicatorSeekBar_indicatorTextAppearanceLarge, -1).let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.IndicatorSeekBar)
            largeAppearance = TextAppearanceAttributes(typedArray)
            typedArray.recycle()
        }
        nowIndicatorDrawable = attributes.getDrawable(R.styleable.IndicatorSeekBar_nowIndicatorDrawable)
        attributes.recycle()
        // Colours are set on the paints only once, here.
        indicatorPaint.color = indicatorBackgroundColor
        textPaint.color = indicatorTextColor
        // tracking is still false, so this applies the normal appearance and margin.
        updateAppearance()
        // The view listens to itself and forwards events to the external listener.
        super.setOnSeekBarChangeListener(this)
    }

    /**
     * For example, padding 8 + 8 and a text height of 20 give a label 36 px tall.
     */
    private fun getIndicatorHeight(): Int {
        return indicatorPaddingTop + indicatorPaddingBottom + textBounds.height()
    }

    private fun getIndicatorWidth(): Int {
        return indicatorPaddingStart + indicatorPaddingEnd + textBounds.width()
    }

    fun drawNowIndicator(canvas: Canvas) {
        if (nowIndex < 0 || nowIndicatorDrawable == null) return

        val drawable = nowIndicatorDrawable
        val indicatorWidth = drawable?.intrinsicWidth ?: 0
        val indicatorHeight = drawable?.intrinsicHeight ?: 0
        // A negative intrinsic size (no size) gives a half-extent of 1; for example, 24 gives 12
        // and -1 gives 1.
        val halfWidth = indicatorWidth.takeIf { it >= 0 }?.let { it / 2 } ?: 1
        val halfHeight = indicatorHeight.takeIf { it >= 0 }?.let { it / 2 } ?: 1

        drawable?.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight)
        // Centers the drawable vertically on the step at nowIndex.
        val sectionWidth = (width - paddingStart - paddingEnd).toFloat() / max
        // The translation is undone by restoreToCount, so super.onDraw draws with the untranslated
        // canvas.
        val count = canvas.save()
        canvas.translate(paddingStart + sectionWidth * nowIndex, (height / 2).toFloat())
        drawable?.draw(canvas)
        canvas.restoreToCount(count)
    }

    fun drawIndicator(canvas: Canvas) {
        if (indicatorText.isEmpty()) return

        val thumbX = thumb.bounds.exactCenterX()
        val thumbY = thumb.bounds.exactCenterY()
        // For example, thumb bounds starting at 100 with width 40 give a centre of 120; with
        // paddingStart 16, cx = 120 + 16 - 20 = 116.
        val cx = thumbX + paddingStart - thumb.bounds.width() / 2
        // cy is the label's bottom edge: the thumb top less the margin; for example, centre 30,
        // height 40 and margin 8 give 2.
        val cy = thumbY - indicatorMarginBottom - thumb.bounds.height() / 2
        // Must run before the width and height helpers, which read textBounds.
        textPaint.getTextBounds(indicatorText, 0, indicatorText.length, textBounds)
        val iw = getIndicatorWidth()
        val ih = getIndicatorHeight()

        // The rectangle is centred on cx and sits entirely above cy.
        indicatorRect.set(
            cx - (iw / 2).toFloat(),
            cy - ih.toFloat(),
            cx + (iw / 2).toFloat(),
            cy.toFloat()
        )

        // The corner radius equals the label height.
        canvas.drawRoundRect(indicatorRect, ih.toFloat(), ih.toFloat(), indicatorPaint)

        // The baseline sits paddingBottom above the label's bottom edge, with the text centred on
        // cx.
        canvas.drawText(
            indicatorText,
            cx - textBounds.width() / 2,
            cy - indicatorPaddingBottom,
            textPaint
        )
    }

    /**
     * A null appearance leaves textPaint as it was, but the margin still switches.
     */
    fun updateAppearance() {
        if (tracking) {
            largeAppearance?.apply { applyTo(textPaint) }
            indicatorMarginBottom = indicatorMarginBottomLarge
        } else {
            normalAppearance?.apply { applyTo(textPaint) }
            indicatorMarginBottom = indicatorMarginBottomNormal
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setWindowDetached(false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setWindowDetached(true)
    }

    /**
     * The marker is drawn under the track and thumb, and the label over them.
     */
    override fun onDraw(canvas: Canvas) {
        drawNowIndicator(canvas)
        super.onDraw(canvas)
        drawIndicator(canvas)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        seekBarListener?.onProgressChanged(seekBar, progress, fromUser)
    }

    /**
     * The flag is set before updateAppearance so the large appearance is chosen; the external
     * listener is told afterwards.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        tracking = true
        updateAppearance()
        seekBarListener?.onStartTrackingTouch(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        tracking = false
        updateAppearance()
        seekBarListener?.onStopTrackingTouch(seekBar)
    }

    /**
     * super keeps this view as its listener; the argument is only stored for forwarding.
     */
    override fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener?) {
        seekBarListener = l
    }

    /**
     * A null value becomes empty, which hides the label.
     */
    fun setIndicatorText(text: String?) {
        indicatorText = text.orEmpty()
        invalidate()
    }

    fun setNowIndex(newNowIndex: Int) {
        nowIndex = newNowIndex
        invalidate()
    }

    /**
     * A snapshot of text appearance values, all read once in init from a TypedArray that the
     * caller recycles straight after construction.
     */
    class TextAppearanceAttributes(private val appearance: TypedArray) {
        private var textSize: Int = -1
        private var fontFamily: String? = null
        private var fontTypeface: Typeface? = null
        private var typefaceIndex: Int = -1
        private var textStyle: Int = 0
        private var includeFontPadding: Boolean = false
        private var letterSpacing: Float = 0.0f
        private var lineHeight: Int = 0
        private var fontFeatureSettings: String? = null

        init {
            textSize = appearance.getDimensionPixelSize(
                R.styleable.IndicatorSeekBar_android_textSize,
                -1
            )
            letterSpacing = appearance.getFloat(
                R.styleable.IndicatorSeekBar_android_letterSpacing,
                letterSpacing
            )
            includeFontPadding = appearance.getBoolean(
                R.styleable.IndicatorSeekBar_android_includeFontPadding,
                includeFontPadding
            )
            lineHeight = appearance.getDimensionPixelSize(
                R.styleable.IndicatorSeekBar_lineHeight,
                lineHeight
            )
            fontFeatureSettings =
                appearance.getString(R.styleable.IndicatorSeekBar_android_fontFeatureSettings)
            fontFamily =
                appearance.getString(R.styleable.IndicatorSeekBar_android_fontFamily)
            // Typeface.create with a null family name returns the default typeface.
            fontTypeface = Typeface.create(fontFamily,Typeface.NORMAL)
            Timber.d("%s", toString())
        }

        /**
         * Copies size, letter spacing, font feature settings and typeface onto the paint,
         * replacing whatever appearance was applied before.
         */
        fun applyTo(textPaint: TextPaint) {
            textPaint.textSize = textSize.toFloat()
            textPaint.letterSpacing = letterSpacing
            textPaint.fontFeatureSettings = fontFeatureSettings
            textPaint.typeface = fontTypeface
        }

        /**
         * Used by the debug log in init.
         */
        override fun toString(): String {
            return "TextAppearanceAttributes(textSize=$textSize, fontFamily=$fontFamily, fontTypeface=$fontTypeface, " +
                    "typefaceIndex=$typefaceIndex, textStyle=$textStyle, includeFontPadding=$includeFontPadding, " +
                    "letterSpacing=$letterSpacing, lineHeight=$lineHeight, fontFeatureSettings=$fontFeatureSettings)"
        }
    }
}
