/*
 * Handles a click by reading the current state of one of six switches held by fragment e_2 and
 * passing it on under purposeId. The field `which`, fixed at construction, picks the switch. Cases
 * 0, 1, 3 and 4 pass the state to R and then Q. Cases 2 and the default pass it to G0's
 * updatePurposeLegitInterest, record a type-11 b_2 event through f.j, and then call U. Only cases
 * 0, 1 and 2 finish with O and catch JSONException.
 */
package app.consent.ui;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import org.json.JSONArray;
import org.json.JSONException;

import a.a.a.a.a.b.a_2;
import a.a.a.a.a.b.b_2;
import a.a.a.a.a.d;
import a.a.a.a.b.b.f;
import a.a.a.a.b.h.e_2;

public final class ConsentToggleListener implements View.OnClickListener {

    /**
     * Selects the switch. 0 is I0, 1 is N0, 2 is J0, 3 is K0, 4 is M0, and any other value is L0.
     */
    public final int which;
    public final e_2 fragment;
    public final String purposeId;

    public ConsentToggleListener(e_2 fragment, String purposeId, int which) {
        this.which = which;
        this.fragment = fragment;
        this.purposeId = purposeId;
    }

    @Override
    public final void onClick(View v) {
        switch (which) {
            case 0: {
                e_2 fragment = this.fragment;
                String id = purposeId;
                // getClass() throws NullPointerException when the fragment is null, so a missing
                // fragment fails before any switch is read.
                fragment.getClass();
                try {
                    fragment.R(id, fragment.I0.isChecked(), fragment.I0);
                    CompoundButton parentConsentToggle = fragment.I0;
                    JSONArray optJSONArray = fragment.f1.optJSONArray("FirstPartyCookies");
                    // Q runs only when f1 has a FirstPartyCookies array, d.c returns false for it,
                    // and it holds at least one element. The state passed to Q is read again from
                    // I0 after R has run.
                    if (!d.c(optJSONArray) && optJSONArray.length() > 0) {
                        fragment.Q(id, parentConsentToggle.isChecked());
                    }
                    // O gets false here and in case 1, but true in case 2.
                    fragment.O(fragment.I0, false);
                } catch (JSONException e) {
                    androidx.fragment.app.j.B(e,
                            new StringBuilder("Error in setting subgroup consent parent for parentGroupConsentToggle "),
                            6, "OneTrust");
                }
                break;
            }
            case 1: {
                e_2 fragment = this.fragment;
                String id = purposeId;
                fragment.getClass();
                try {
                    // Same steps as case 0, applied to N0.
                    fragment.R(id, fragment.N0.isChecked(), fragment.N0);
                    CompoundButton parentConsentToggleNonIab = fragment.N0;
                    JSONArray optJSONArray = fragment.f1.optJSONArray("FirstPartyCookies");
                    if (!d.c(optJSONArray) && optJSONArray.length() > 0) {
                        fragment.Q(id, parentConsentToggleNonIab.isChecked());
                    }
                    fragment.O(fragment.N0, false);
                } catch (JSONException e) {
                    androidx.fragment.app.j.B(e,
                            new StringBuilder("Error in setting subgroup consent parent for parentGroupConsentToggleNonIab "),
                            6, "OneTrust");
                }
                break;
            }
            case 2: {
                e_2 fragment = this.fragment;
                String id = purposeId;
                fragment.getClass();
                try {
                    // The state is kept as an int. A switched-on J0 gives checked = 1, so
                    // updatePurposeLegitInterest receives true and the event's c field becomes 1.
                    int checked = fragment.J0.isChecked() ? 1 : 0;
                    SwitchCompat legIntToggle = fragment.J0;
                    fragment.G0.updatePurposeLegitInterest(id, checked != 0);
                    b_2 consentUiEvent = new b_2(11);
                    consentUiEvent.b = id;
                    consentUiEvent.c = checked;
                    f eventRecorder = fragment.i1;
                    a_2 uiEventListener = fragment.a1;
                    // Because j is called statically, this getClass() only checks that i1 is not
                    // null.
                    eventRecorder.getClass();
                    f.j(consentUiEvent, uiEventListener);
                    // U runs after the event is recorded and receives the same state and switch.
                    fragment.U(checked != 0, legIntToggle);
                    fragment.O(fragment.J0, true);
                } catch (JSONException e) {
                    androidx.fragment.app.j.B(e,
                            new StringBuilder("Error in setting subgroup consent parent for parentGroupLegitIntToggle "),
                            6, "OneTrust");
                }
                break;
            }
            case 3: {
                e_2 fragment = this.fragment;
                boolean checked = fragment.K0.isChecked();
                SwitchCompat consentToggleLocalPurposes = fragment.K0;
                String id = purposeId;
                // Cases 3 and 4 call R and then Q unconditionally, with no FirstPartyCookies
                // check, no O call and no try block.
                fragment.R(id, checked, consentToggleLocalPurposes);
                fragment.Q(id, fragment.K0.isChecked());
                break;
            }
            case 4: {
                e_2 fragment = this.fragment;
                boolean checked = fragment.M0.isChecked();
                SwitchCompat consentToggleLocalLegitInt = fragment.M0;
                String id = purposeId;
                fragment.R(id, checked, consentToggleLocalLegitInt);
                fragment.Q(id, fragment.M0.isChecked());
                break;
            }
            // Repeats case 2 for L0, but without the try block and without the final O call.
            default: {
                e_2 fragment = this.fragment;
                String id = purposeId;
                int checked = fragment.L0.isChecked() ? 1 : 0;
                SwitchCompat legIntToggleFlex = fragment.L0;
                fragment.G0.updatePurposeLegitInterest(id, checked != 0);
                b_2 consentUiEvent = new b_2(11);
                consentUiEvent.b = id;
                consentUiEvent.c = checked;
                f eventRecorder = fragment.i1;
                a_2 uiEventListener = fragment.a1;
                eventRecorder.getClass();
                f.j(consentUiEvent, uiEventListener);
                fragment.U(checked != 0, legIntToggleFlex);
                break;
            }
        }
    }
}
