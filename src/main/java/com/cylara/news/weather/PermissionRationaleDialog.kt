package com.cylara.news.weather

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import app.weather.dialog.PermissionDialogClickListener
import com.cylara.news.home.R

/**
 * Tells why the app asks for the device location (with isBackground, for the location all the
 * time). Its buttons post the fragment result "result_ok" or "result_cancelled" to the fragment
 * manager it was shown in (PermissionDialogClickListener).
 */
class PermissionRationaleDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when arguments are missing, so create the dialog through newInstance.
        val isBackground = requireArguments().getBoolean(ARGS_IS_BACKGROUND)
        // The allow button passes 0 to PermissionDialogClickListener and "not now" passes 1.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.location_permission_title)
            .setMessage(if (isBackground) R.string.location_permission_background_msg else R.string.location_permission_msg)
            .setPositiveButton(R.string.location_permission_allow, PermissionDialogClickListener(this, 0))
            .setNegativeButton(R.string.location_permission_not_now, PermissionDialogClickListener(this, 1))
            .create()
    }

    companion object {
        const val TAG = "PermissionRationaleDialog"
        private const val ARGS_IS_BACKGROUND = "args_is_background"

        fun newInstance(isBackground: Boolean): PermissionRationaleDialog {
            return PermissionRationaleDialog().apply {
                // Kept in arguments so the flag survives the fragment being recreated.
                arguments = bundleOf(ARGS_IS_BACKGROUND to isBackground)
            }
        }
    }
}
