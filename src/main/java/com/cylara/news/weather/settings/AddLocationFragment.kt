/*
 * Shows one Location2 taken from the arguments and lets the user add it through the
 * activity-scoped LocationViewModel. newInstance stores the location, onViewCreated reads it back
 * into a LocationItem for the binding and wires the close controls to dismiss(). The add button
 * dismisses once the view model's result arrives, and a chained DismissListener hears every
 * dismissal.
 */
package com.cylara.news.weather.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.cylara.news.core.extensions.FragmentViewBindingPropertyDelegate
import com.cylara.news.core.ui.BaseFragment
import com.cylara.news.data.room.model.Location2
import com.cylara.news.home.R
import com.cylara.news.home.databinding.FragmentAddLocationBinding
import com.cylara.news.weather.LocationViewModel

class AddLocationFragment : BaseFragment(R.layout.fragment_add_location) {

    private val binding: FragmentAddLocationBinding by FragmentViewBindingPropertyDelegate(this, FragmentAddLocationBinding::bind, null)

    /**
     * Shared with the host activity, so other fragments of that activity that use
     * activityViewModels get this same instance.
     */
    val viewModel: LocationViewModel by activityViewModels()

    lateinit var location: Location2

    private var dismissListener: DismissListener? = null

    /**
     * Returns this so it can be chained after newInstance; only the last listener set is kept.
     */
    fun setDismissListener(listener: DismissListener): AddLocationFragment {
        dismissListener = listener
        return this
    }

    interface DismissListener {
        fun onDismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal path, including after an add, before the superclass handles it.
        dismissListener?.onDismiss()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the fragment was created without the argument that newInstance
        // supplies.
        location = requireArguments().getParcelable(ARGS_LOCATION)!!

        binding.item = LocationItem(requireContext(), location)
        binding.root.setOnClickListener(::onRootClick)
        // Not every layout variant contains this view
        binding.dismissView?.setOnClickListener(::onCancelClick)
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        binding.addButton.setOnClickListener(::onAddClick)
    }

    private fun onRootClick(view: View) {
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onNavigationClick(view: View) {
        dismiss()
    }

    private fun onAddClick(view: View) {
        // The result is observed with viewLifecycleOwner, so delivery stops once the view is
        // destroyed.
        viewModel.addLocation(binding.item!!.location)
            .observe(viewLifecycleOwner, ::onLocationAdded)
    }

    private fun onLocationAdded(added: Boolean) {
        // Dismisses whether the add reported true or false.
        dismiss()
    }

    companion object {
        private const val ARGS_LOCATION = "args_location"

        fun newInstance(location: Location2): AddLocationFragment {
            return AddLocationFragment().apply {
                arguments = bundleOf(
                    ARGS_LOCATION to location
                )
            }
        }
    }
}
