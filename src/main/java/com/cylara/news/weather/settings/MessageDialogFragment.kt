/*
 * Shows a single text message taken from the arguments and closes on the close button, the
 * optional dismiss view or the toolbar navigation icon. newInstance stores the text, onCreate
 * copies it into message, and onViewCreated puts it on screen, so the argument is read before the
 * view is bound.
 */
package com.cylara.news.weather.settings

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.cylara.news.core.extensions.FragmentViewBindingPropertyDelegate
import com.cylara.news.core.ui.BaseFragment
import com.cylara.news.home.R
import com.cylara.news.home.databinding.FragmentMessageDialogBinding

class MessageDialogFragment : BaseFragment(R.layout.fragment_message_dialog) {

    private val binding: FragmentMessageDialogBinding by FragmentViewBindingPropertyDelegate(this, FragmentMessageDialogBinding::bind, null)

    private var message: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument leaves the text blank instead of failing, because orEmpty replaces a
        // null lookup.
        message = requireArguments().getString(ARGS_MESSAGE).orEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.messageText.text = message
        // Each of the three close paths only calls dismiss().
        binding.closeButton.setOnClickListener(::onCloseClick)
        // Not every layout variant contains this view
        binding.dismissView?.setOnClickListener(::onDismissViewClick)
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onDismissViewClick(view: View) {
        dismiss()
    }

    private fun onNavigationClick(view: View) {
        dismiss()
    }

    companion object {
        private const val ARGS_MESSAGE = "args_message"

        fun newInstance(message: String): MessageDialogFragment {
            return MessageDialogFragment().apply {
                arguments = bundleOf(
                    ARGS_MESSAGE to message
                )
            }
        }
    }
}
