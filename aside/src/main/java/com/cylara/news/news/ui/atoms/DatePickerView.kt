/*
 * Shows a horizontal RecyclerView of dates, highlights one selected row and scrolls it to the
 * middle of the screen. The view keeps the DatePickerViewModel list and the selected index, and
 * copies both into the nested adapter, which draws the selected row in the accent colour and the
 * others in grey. A tap goes from the view holder, through the adapter's onItemClick callback,
 * into selectPosition. That method reports the item's data to the DatePickerListener, rebinds the
 * old and new rows and recentres the list. The listener and items must be set before
 * setDefaultSelectedPosition if that call is to report its date.
 */
package com.cylara.news.news.ui.atoms

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylara.news.home.ColorResources
import com.cylara.news.home.databinding.DatePickerItemBinding
import com.cylara.news.home.databinding.DatePickerViewBinding
import com.cylara.news.news.ui.model.DatePickerViewModel

class DatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent true, so the layout's children are added directly to this
     * ConstraintLayout.
     */
    private val binding = DatePickerViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Holds the same list object that setDatePicker passes to the adapter, so an index here
     * matches an adapter position.
     */
    private var datePickerViewModels = ArrayList<DatePickerViewModel>()
    private var selectedPosition = 0
    /**
     * Width of the last measured row. scrollToCenter uses it when the requested row has no view
     * holder yet; it stays 0 until some row has been measured.
     */
    private var lastItemWidth = 0
    private var defaultPosition = 0
    private var listener: DatePickerListener? = null
    private val adapter: DatePickerAdapter

    init {
        selectedPosition = defaultPosition
        adapter = DatePickerAdapter(context, onItemClick = { pos ->
            selectPosition(pos)
        })
        binding.recyclerView.adapter = adapter
        // Keeps drag gestures inside the list instead of letting a scrolling parent take them.
        binding.recyclerView.addOnItemTouchListener(DatePickerTouchListener())
    }

    private fun selectPosition(position: Int) {
        // A position of -1 is RecyclerView.NO_POSITION, which a click on a row being removed can
        // report. Tapping the row that is already selected skips the callback and the rebind but
        // still recentres the list.
        if (selectedPosition != position && position != -1) {
            // An item with null datePickerItemData still moves the highlight but sends no
            // callback.
            datePickerViewModels[position].datePickerItemData?.let {
                listener?.onDateSelected(position, it)
            }
            val lastSelectedPos = selectedPosition
            binding.recyclerView.apply {
                this@DatePickerView.adapter.apply {
                    // The adapter gets the new index before both rows are rebound, so the old row
                    // redraws grey and the new one in the accent colour.
                    this.setSelectedPosition(position)
                    this.notifyItemChanged(lastSelectedPos)
                    this.notifyItemChanged(position)
                }
            }
            selectedPosition = position
        }
        scrollToCenter(position)
    }

    private fun scrollToCenter(position: Int) {
        if (position == -1) return
        (binding.recyclerView.layoutManager as LinearLayoutManager).apply {
            this.isSmoothScrollbarEnabled = true
            // The centre is half the width of the window's root view, not of the list. For a 1080
            // px root and a 200 px row, the row is placed at offset 540 - 100 = 440 from the
            // list's start.
            val center = binding.recyclerView.rootView.width / 2
            val child = binding.recyclerView.findViewHolderForAdapterPosition(position)?.itemView
            // Falls back to the last measured width when the item is not laid out yet
            lastItemWidth = child?.measuredWidth ?: lastItemWidth
            scrollToPositionWithOffset(position, center - (lastItemWidth / 2))
        }
    }

    fun setDatePicker(datePickerViewModels: ArrayList<DatePickerViewModel>) {
        this.datePickerViewModels = datePickerViewModels
        adapter.setItems(datePickerViewModels)
    }

    fun setDatePickerListener(listener: DatePickerListener?) {
        this.listener = listener
    }

    fun setDefaultSelectedPosition(position: Int) {
        if (position == -1) return
        defaultPosition = position
        // Only the adapter's highlight index changes here and no row is rebound, so the highlight
        // appears the next time rows are bound.
        adapter.setSelectedPosition(defaultPosition)
        selectedPosition = defaultPosition
        // Posted to the list's message queue instead of scrolled at once, because the list may not
        // be laid out yet when this is called.
        binding.recyclerView.post {
            scrollToCenter(position)
        }
        // Reports the default date only when items were set first; position must then be a valid
        // index into them.
        if (datePickerViewModels.isNotEmpty()) {
            datePickerViewModels[position].datePickerItemData?.let {
                listener?.onDateSelected(
                    position,
                    it
                )
            }
        }
    }

    /**
     * Binds each DatePickerViewModel to a row and colours the row at selectedPosition differently.
     * The colours are resolved once, when the adapter is created.
     */
    class DatePickerAdapter(
        context: Context,
        private val onItemClick: (position: Int) -> Unit
    ) :
        RecyclerView.Adapter<DatePickerAdapter.DatePickerViewHolder>() {
        private var datePickerViewModels: ArrayList<DatePickerViewModel>? = null
        private var selectedPosition = 0
        private val selectedColor = ContextCompat.getColor(context, ColorResources.accentColor701)
        private val unselectedColor = ContextCompat.getColor(context, ColorResources.grey1)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DatePickerViewHolder {
            val datePickerItemBinding = DatePickerItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return DatePickerViewHolder(datePickerItemBinding, onItemClick)
        }

        override fun onBindViewHolder(holder: DatePickerViewHolder, position: Int) {
            // Safe from a null list only because getItemCount returns 0 until setItems supplies
            // one, so no row is bound before then.
            holder.bind(
                datePickerViewModels!![position],
                (position == selectedPosition), selectedColor, unselectedColor
            )
        }

        override fun getItemCount(): Int {
            datePickerViewModels?.size?.run {
                return this
            }
            return 0
        }

        fun setItems(items: ArrayList<DatePickerViewModel>?) {
            datePickerViewModels = items
            // Rebinds every row, so the selected-row colours are redrawn as well.
            notifyDataSetChanged()
        }

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        class DatePickerViewHolder(
            private val binding: DatePickerItemBinding,
            private val onItemClick: (position: Int) -> Unit
        ) : RecyclerView.ViewHolder(binding.root) {

            init {
                binding.root.setOnClickListener {
                    // The position is read when the tap happens, not when the holder is created,
                    // so a recycled holder reports its current row.
                    onItemClick(this.absoluteAdapterPosition)
                }
            }

            fun bind(
                datePickerViewModel: DatePickerViewModel,
                selected: Boolean,
                selectedColor: Int,
                unselectedColor: Int
            ) {
                binding.datePickerViewModel = datePickerViewModel
                if (selected) {
                    binding.dateText.setTextColor(selectedColor)
                    binding.dayText.setTextColor(selectedColor)
                } else {
                    binding.dateText.setTextColor(unselectedColor)
                    binding.dayText.setTextColor(unselectedColor)
                }
                binding.executePendingBindings()
            }
        }
    }

    class DatePickerTouchListener : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // On the first move event, the RecyclerView's parent is told not to intercept the rest
            // of the gesture. Returning false lets the list handle every event as usual.
            if (e.action == MotionEvent.ACTION_MOVE)
                rv.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }
    }
}
