package app.weather.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentKt;

import com.cylara.news.old.weather.LocationPermissionRationaleDialogFragment;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final LocationPermissionRationaleDialogFragment fragment;

    public PermissionDialogClickListener(LocationPermissionRationaleDialogFragment locationPermissionRationaleDialogFragment, int i) {
        this.which = i;
        this.fragment = locationPermissionRationaleDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        Bundle bundle;
        // Only the result key differs between the branches, and the bundle is always empty. Only
        // the cancel path dismisses the dialog itself.
        switch (which) {
            case 0:
                bundle = new Bundle(0);
                FragmentKt.b(bundle, fragment, "result_ok");
                break;
            default:
                bundle = new Bundle(0);
                FragmentKt.b(bundle, fragment, "result_cancelled");
                dialog.dismiss();
        }
    }
}
