/*
 * Converts a press on the dialog into a fragment result with an empty Bundle. which = 0 posts
 * result_ok, and any other value posts result_cancelled and then dismisses the dialog.
 */
package app.weather.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentKt;

import com.cylara.news.weather.PermissionRationaleDialog;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final PermissionRationaleDialog fragment;

    public PermissionDialogClickListener(PermissionRationaleDialog fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        Bundle bundle;
        switch (which) {
            case 0:
                bundle = new Bundle(0);
                FragmentKt.setFragmentResult(fragment, "result_ok", bundle);
                break;
            default:
                bundle = new Bundle(0);
                FragmentKt.setFragmentResult(fragment, "result_cancelled", bundle);
                // Only the cancel path dismisses explicitly, and neither path reads the pressed
                // button argument.
                dialog.dismiss();
        }
    }
}
