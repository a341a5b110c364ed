package com.cylara.news.weather.settings

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Reorders the saved locations by long-press drag and removes one by a swipe, only while enabled
 * (organize mode). The current-location row (or the row asking for it) stays first; locations
 * that cannot be removed do not swipe.
 */
class LocationTouchCallBack(private val adapter: LocationAdapter) : ItemTouchHelper.Callback() {

    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isLongPressDragEnabled() = enabled

    override fun isItemViewSwipeEnabled() = enabled

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The row that only asks for the current location neither drags nor swipes.
        val item = adapter.getItem(viewHolder.bindingAdapterPosition) ?: return 0
        // The current-location row cannot be dragged. With onMove this keeps it first.
        val dragFlags = if (item.isCurrentLocation) 0 else ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = if (item.location.isRemovable()) ItemTouchHelper.START or ItemTouchHelper.END else 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // A target that is the current-location row, or the row asking for it, gives null or true.
        // Such a move is refused, so nothing passes above the first row.
        if (adapter.getItem(target.bindingAdapterPosition)?.isCurrentLocation != false) return false
        adapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The removal is handed to the adapter, which also tells its listener.
        adapter.removeItem(viewHolder.bindingAdapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Also called after a swipe; the order is saved only when the row is still in the list.
        if (viewHolder.bindingAdapterPosition != RecyclerView.NO_POSITION) adapter.onMoveFinished()
    }
}
