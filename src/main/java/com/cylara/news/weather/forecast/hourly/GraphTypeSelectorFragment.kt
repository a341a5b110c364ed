/*
 * Shows the graph type selector and reports the chosen type when it is dismissed. onViewCreated
 * reads the starting type from the arguments set by newInstance and marks it in
 * GraphTypeSelectionView. A tap on an item stores the new type and dismisses; tapping the root,
 * scrim or toolbar navigation dismisses without changing it. onDismiss then passes whatever type
 * is stored to the listener registered through setDismissListener.
 */
package com.cylara.news.weather.forecast.hourly

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.cylara.news.core.extensions.FragmentViewBindingPropertyDelegate
import com.cylara.news.core.ui.BaseFragment
import com.cylara.news.home.R
import com.cylara.news.home.databinding.FragmentGraphTypeSelectorBinding
import com.cylara.news.weather.forecast.hourly.NbcChartView.GraphType

class GraphTypeSelectorFragment : BaseFragment(R.layout.fragment_graph_type_selector){

    private val binding by FragmentViewBindingPropertyDelegate(this, FragmentGraphTypeSelectorBinding::bind, null)
    private lateinit var graphType: GraphType
    private var listener: GraphTypeDismissListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments holding a GraphType, as newInstance provides; otherwise this throws.
        graphType = (requireArguments().get(ARG_GRAPH_TYPE) as GraphType?)!!
        binding.graphTypeSelection.apply {
            setGraphTypeClickListener(object : GraphTypeChangeListener {
                override fun onGraphTypeChanged(graphType: GraphType) {
                    this@GraphTypeSelectorFragment.graphType = graphType
                    dismiss()
                }
            })
            setGraphType(graphType)
        }

        binding.root.setOnClickListener {
            dismiss()
        }

        // scrim is nullable in the binding, so its listener is set only when the layout includes
        // it.
        binding.scrim?.setOnClickListener {
            dismiss()
        }
        binding.toolbar.setNavigationOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismissed(graphType)
        super.onDismiss(dialog)
    }

    companion object {
        private const val ARG_GRAPH_TYPE = "args_graph_type"

        fun newInstance(graphType: GraphType): GraphTypeSelectorFragment {
            return GraphTypeSelectorFragment().apply {
                arguments = bundleOf(ARG_GRAPH_TYPE to graphType)
            }
        }
    }

    interface GraphTypeDismissListener {
        fun onDismissed(graphType: GraphType)
    }

    interface GraphTypeChangeListener {
        fun onGraphTypeChanged(graphType: GraphType)
    }

    /**
     * Returns the fragment itself so it can be chained after newInstance.
     */
    internal fun setDismissListener(listener: GraphTypeDismissListener):GraphTypeSelectorFragment{
        this.listener = listener
        return this
    }
}
