/*
 * Handles clicks on consent list rows. Kinds 0 and 1 look up the row at the stored position in the
 * details adapter's f_2 array. They pass its "Parent" and "CustomGroupId" values, the checked
 * state of switch o0 (kind 0) or q0 (kind 1), and false to the adapter's K. Any other kind treats
 * the adapter as the sub-group adapter and shows its r fragment, with the row JSON as arguments.
 */
package app.consent.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.j;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OtpcClickListener implements View.OnClickListener {

    // 0 and 1: set the parent status from the row's switch; otherwise open the sub-group details
    public final int kind;

    public final RecyclerView.Adapter adapter;

    /**
     * The position given at construction, used as-is at click time.
     */
    public final int position;

    /**
     * A view holder for kinds 0 and 1, and a JSONObject for any other kind. A mismatch fails with
     * ClassCastException when the row is clicked.
     */
    public final Object data;

    public OtpcClickListener(RecyclerView.Adapter adapter, int position, Object data, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = this.position;
                a.a.a.a.b.f.c_2.b_2 otpcDetailsViewHolder = (a.a.a.a.b.f.c_2.b_2) this.data;
                a.a.a.a.b.f.c_2 otpcDetailsAdapter = (a.a.a.a.b.f.c_2) this.adapter;
                JSONArray jSONArray = otpcDetailsAdapter.f_2;
                try {
                    // "Parent" is read with getString, so a row without it throws, and the failure
                    // is only logged. A missing "CustomGroupId" falls back to "" through
                    // optString.
                    otpcDetailsAdapter.K(jSONArray.getJSONObject(i).getString("Parent"), jSONArray.getJSONObject(i).optString("CustomGroupId", ""), otpcDetailsViewHolder.o0.isChecked(), false);
                } catch (JSONException e) {
                    j.B(e, new StringBuilder("Error while setting parent status "), 6, "OTPCDetailsAdapter");
                }
                break;
            case 1:
                int i2 = this.position;
                a.a.a.a.b.f.c_2.b_2 otpcDetailsViewHolder2 = (a.a.a.a.b.f.c_2.b_2) this.data;
                a.a.a.a.b.f.c_2 otpcDetailsAdapter2 = (a.a.a.a.b.f.c_2) this.adapter;
                JSONArray jSONArray2 = otpcDetailsAdapter2.f_2;
                try {
                    otpcDetailsAdapter2.K(jSONArray2.getJSONObject(i2).getString("Parent"), jSONArray2.getJSONObject(i2).optString("CustomGroupId", ""), otpcDetailsViewHolder2.q0.isChecked(), false);
                } catch (JSONException e2) {
                    j.B(e2, new StringBuilder("Error while setting parent status "), 6, "OTPCDetailsAdapter");
                }
                break;
            default:
                a.a.a.a.b.f.d subGroupAdapter = (a.a.a.a.b.f.d) this.adapter;
                // A click while r is already added does nothing, so the fragment is not given new
                // arguments or shown a second time.
                if (!subGroupAdapter.r.isAdded()) {
                    JSONObject jSONObject = (JSONObject) this.data;
                    Bundle bundle = new Bundle();
                    bundle.putString("SUBGROUP_ARRAY", jSONObject.toString());
                    // PARENT_POSITION is only put for groups that have a "SubGroups" key, so code
                    // reading the bundle must treat it as optional.
                    if (jSONObject.has("SubGroups")) {
                        bundle.putInt("PARENT_POSITION", this.position);
                    }
                    bundle.putString("sdkLevelOptOutShow", subGroupAdapter.A.H);
                    subGroupAdapter.r.setArguments(bundle);
                    // Shown with the tag "OT_PC_DETAILS". h must be a FragmentActivity, or the
                    // cast throws.
                    subGroupAdapter.r.L(((FragmentActivity) subGroupAdapter.h).B(), "OT_PC_DETAILS");
                }
                break;
        }
    }
}
