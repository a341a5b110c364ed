/*
 * A compound view that shows the map's active radar time mode as a label and icon, and lets the
 * user change it through a small popup dialog. It does nothing until setWsiMapView binds a map;
 * before that, mapView is null and taps are ignored. A choice made in the popup goes through
 * onClick to setTimeDisplayMode, which updates the field, label and icon and pushes the mode to
 * the map, and then the dialog is dismissed. The most recent dialog is kept in a field so that
 * both a choice and detachment can close it.
 */
package com.cylara.news.weather.interactiveradar

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import com.cylara.news.core.extensions.dpToPx
import com.cylara.news.core.extensions.screenLocation
import com.cylara.news.home.R
import com.cylara.news.home.databinding.RadarTimelinePopupBinding
import com.cylara.news.home.databinding.RadarTimelineSelectorBinding
import com.wsi.mapsdk.map.WSIMapRasterLayer
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode.FUTURE
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode.PAST
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE
import com.wsi.mapsdk.map.WSIMapView

class RadarTimelineSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyle, defStyleRes), View.OnClickListener {

    /**
     * Because attach is true, the layout's views are added under this view at construction.
     */
    private val binding = RadarTimelineSelectorBinding.inflate(LayoutInflater.from(context), this, true)

    private var mapView: WSIMapView? = null

    /**
     * Null is shown as "both" because the label and icon mappings send it to their else branches.
     */
    private var timeDisplayMode: WSIMapRasterLayerTimeDisplayMode? = null

    /**
     * Holds only the latest popup, since each showModePopup call replaces the reference.
     */
    private var timelineDialog: Dialog? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closes any open popup so that it does not outlive this view's window.
        timelineDialog?.dismiss()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The mode popup is only offered when the active layer has both past and future frames
        binding.root.setOnClickListener {
            // Safe calls make this false while mapView is unset, so no popup opens before
            // setWsiMapView.
            if ((mapView?.wsiMap?.activeRasterLayer?.hasPast() == true) && (mapView?.wsiMap?.activeRasterLayer?.hasFuture() == true)){
                showModePopup(it)
            }
        }
    }

    private fun showModePopup(view: View){
        val timelineDialog = Dialog(context)
        // The parent is passed with attach false, so layout params resolve without adding the
        // popup to this view.
        val popupBinding = RadarTimelinePopupBinding.inflate(LayoutInflater.from(timelineDialog.context), this, false)
        timelineDialog.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(popupBinding.root)
        }

        positionPopup(timelineDialog, view)

        popupBinding.container.apply {
            children.toList().forEach {
                if (it is TextView) {
                    // Matching is by displayed text, so an option is highlighted only if its text
                    // equals the string from getModeLabel.
                    it.isSelected = (it.text == getModeLabel(timeDisplayMode))
                }
            }
        }

        popupBinding.pastOption.setOnClickListener (this)
        popupBinding.futureOption.setOnClickListener (this)
        popupBinding.bothOption.setOnClickListener (this)

        timelineDialog.show()
        // Stored after show so that onClick and onDetachedFromWindow dismiss this instance.
        this@RadarTimelineSelector.timelineDialog = timelineDialog
    }

    // Anchors the dialog's bottom-end corner just above and left of the given view
    private fun positionPopup(dialog: Dialog, view: View){
        dialog.window?.let { window->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes?.apply {
                gravity = Gravity.BOTTOM or Gravity.END
                val (xPos, yPos) = view.screenLocation()
                val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                // With END gravity, x is measured from the right edge; for example, width 1080,
                // xPos 900, view width 100 and 2.dpToPx() giving 6 yield x = 1080 - 1006 = 74.
                x = screenWidth - (xPos + view.width + 2.dpToPx())
                // With BOTTOM gravity, y is measured from the bottom; for example, height 2000 and
                // yPos 1500 give y = 500, which puts the dialog's bottom at the view's top.
                y = screenHeight - yPos
            }
        }
    }

    /**
     * Keeps the field, label, icon and map mode in step; a null mode is passed to the map
     * unchanged.
     */
    private fun setTimeDisplayMode(mode: WSIMapRasterLayerTimeDisplayMode?){
        timeDisplayMode = mode
        binding.modeLabel.text = getModeLabel(mode)
        binding.modeIcon.setImageResource(getModeIconRes(mode))

        mapView?.wsiMap?.setActiveRasterLayerTimeDisplayMode(mode)
    }

    /**
     * Null and PAST_FUTURE both fall to the else branch.
     */
    private fun getModeIconRes(mode: WSIMapRasterLayerTimeDisplayMode?): Int = when (mode){
        PAST -> R.drawable.ic_past
        FUTURE -> R.drawable.ic_future
        else -> R.drawable.ic_both
    }

    private fun getModeLabel(mode: WSIMapRasterLayerTimeDisplayMode?): String = when (mode){
        PAST -> context.getString(R.string.past)
        FUTURE -> context.getString(R.string.future)
        else -> context.getString(R.string.both)
    }

    /**
     * An id outside the three options changes nothing, but the dialog is still dismissed.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.pastOption -> setTimeDisplayMode(PAST)
            R.id.futureOption -> setTimeDisplayMode(FUTURE)
            R.id.bothOption -> setTimeDisplayMode(PAST_FUTURE)
        }
        timelineDialog?.dismiss()
    }

    fun setWsiMapView(wsiMapView: WSIMapView){
        mapView = wsiMapView
        // Reads the map's current mode first, so that writing it back leaves the map unchanged and
        // only syncs the label and icon.
        timeDisplayMode = wsiMapView.wsiMap.activeRasterLayerTimeDisplayMode
        setTimeDisplayMode(timeDisplayMode)

        updateVisibility(wsiMapView.wsiMap.activeRasterLayer)
    }

    fun updateVisibility(layer: WSIMapRasterLayer?){
        // A null layer leaves visibility as it was.
        if (layer == null) return

        // This matches the tap rule in onFinishInflate, so the group shows only when a popup can
        // open.
        if (layer.hasPast() && layer.hasFuture()) {
            binding.modeGroup.isVisible = true
        } else {
            binding.modeGroup.isVisible = false
        }
    }

}
