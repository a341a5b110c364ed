/*
 * A label and value pair that stacks vertically or sits side by side. The constructor inflates the
 * layout, then reads name, value and orientation from XML attributes, with vertical as the
 * default. onFinishInflate then sets the children's layout params to match that orientation. A
 * later change to orientation takes effect only after an explicit applyOrientation call.
 */
package com.cylara.news.weather.forecast

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cylara.news.core.extensions.dpToPx
import com.cylara.news.home.R

class NameValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // Views
    private lateinit var nameView: TextView
    private lateinit var valueView: TextView

    // Attrs
    var name: CharSequence?
        get() = nameView.text
        set(value) {
            nameView.text = value
        }

    /**
     * Pass-through to the child TextView, so the setter works only after init has found valueView.
     */
    var value: CharSequence?
        get() = valueView.text
        set(value) {
            valueView.text = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_name_value_view, this)

        nameView =
            findViewById(R.id.name)
        valueView =
            findViewById(R.id.value)

        // When an attribute is absent, getString returns null and the text is left empty.
        context.obtainStyledAttributes(attrs, R.styleable.NameValueView).apply {
            name = getString(R.styleable.NameValueView_name)
            value = getString(R.styleable.NameValueView_value)
            orientation =
                getInt(
                    R.styleable.NameValueView_android_orientation,
                    LinearLayout.VERTICAL
                )
            // The TypedArray is returned to the pool here and must not be used after this call.
            recycle()
        }
    }

    /**
     * In vertical mode both children span the full width, with an 8dp gap above the value. In
     * horizontal mode the name takes all remaining width through weight 1 and a 4dp end margin,
     * while the value wraps its content.
     */
    fun applyOrientation() {
        if (orientation == VERTICAL) {
            (nameView.layoutParams as LinearLayout.LayoutParams).apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                weight = 0f
                setMargins(0, 0, 0, 0)
                // Reassigning layoutParams requests a new layout; editing the object alone would
                // not.
                nameView.layoutParams = this
            }
            (valueView.layoutParams as LinearLayout.LayoutParams).apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                weight = 0f
                setMargins(0, dpToPx(8), 0, 0)
                valueView.layoutParams = this
            }
        } else {
            (nameView.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1f
                setMargins(0, 0, dpToPx(4), 0)
                nameView.layoutParams = this
            }
            (valueView.layoutParams as LinearLayout.LayoutParams).apply {
                width = LinearLayout.LayoutParams.WRAP_CONTENT
                weight = 0f
                setMargins(0, 0, 0, 0)
                valueView.layoutParams = this
            }
        }
    }

    /**
     * Runs only when this view is inflated from XML, so a view built in code needs
     * applyOrientation called by hand.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        applyOrientation()
    }
}
