package app.consent.ui;

import a.a.a.a.a.h_2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.j;

import com.nbcuni.nbcots.nbcconnecticut.android.R;
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener class serves three kinds of switch. All fields are final and set once, so every
 * toggle uses the same group object and view holder.
 */
public final class OtpcCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    // 0: consent switch tinted here, 1: consent switch tinted by the adapter, otherwise legitimate-interest switch
    public final int kind;

    /**
     * Row data. Only its "CustomGroupId" string is read, on each toggle. If that key is missing,
     * getString throws JSONException and the whole update is skipped.
     */
    public final JSONObject group;

    /**
     * View holder whose switch is recoloured: o0 for kind 0 and p0 for the legitimate-interest
     * kind. Kind 1 passes the holder to the adapter instead.
     */
    public final a.a.a.a.b.f.c_2.b_2 viewHolder;

    /**
     * Supplies the store v, the listener I, the colour strings Y, Z and l0 and the context w.
     * These are read when the switch toggles, not when the listener is built, so later changes to
     * them apply on the next toggle.
     */
    public final a.a.a.a.b.f.c_2 adapter;

    /**
     * Arguments are stored as given. The kind is not range-checked, so any value other than 0 or 1
     * selects the legitimate-interest path.
     */
    public OtpcCheckedChangeListener(int kind, a.a.a.a.b.f.c_2.b_2 otpcDetailsViewHolder, a.a.a.a.b.f.c_2 otpcDetailsAdapter, JSONObject group) {
        this.kind = kind;
        this.adapter = otpcDetailsAdapter;
        this.group = group;
        this.viewHolder = otpcDetailsViewHolder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        JSONObject jSONObject = this.group;
        a.a.a.a.b.f.c_2.b_2 otpcDetailsViewHolder = this.viewHolder;
        a.a.a.a.b.f.c_2 otpcDetailsAdapter = this.adapter;
        switch (this.kind) {
            case 0:
                try {
                    // A missing key throws here and jumps to the catch, before anything is stored,
                    // sent or tinted.
                    String string = jSONObject.getString("CustomGroupId");
                    otpcDetailsAdapter.v.updatePurposeConsent(string, z);
                    // Both consent kinds use event code 7, and the legitimate-interest path uses
                    // 11. b is set to the group id, and c to 1 when checked or 0 when unchecked.
                    a.a.a.a.a.b.b_2 consentUiEvent = new a.a.a.a.a.b.b_2(7);
                    consentUiEvent.b = string;
                    consentUiEvent.c = z ? 1 : 0;
                    a.a.a.a.a.b.a_2 consentUiEventListener = otpcDetailsAdapter.I;
                    // With no listener, the state is still stored and the switch still recoloured.
                    // Only the event is dropped, and an error is logged.
                    if (consentUiEventListener != null) {
                        consentUiEventListener.a(consentUiEvent);
                    } else {
                        OTLogger.a(6, "OneTrust", "Error on sending UI events, listener set was found to be null.This could be because the activity has been recreated. \n Please set listener to get UI event callbacks.");
                    }
                    // tint the switch track and thumb with the configured colours, else the defaults
                    String trackColor = otpcDetailsAdapter.Y;
                    Context context = otpcDetailsAdapter.w;
                    Drawable thumbDrawable;
                    int thumbColor;
                    if (z) {
                        SwitchCompat switchCompat = otpcDetailsViewHolder.o0;
                        String onThumbColor = otpcDetailsAdapter.Z;
                        Drawable trackDrawable;
                        int trackTint;
                        // When h_2.k returns false for the string, Color.parseColor reads it in a
                        // form such as "#RRGGBB" or "#AARRGGBB". A string it cannot parse throws
                        // IllegalArgumentException, which the JSONException handler below does not
                        // catch.
                        if (!h_2.k(trackColor)) {
                            trackDrawable = switchCompat.getTrackDrawable();
                            trackTint = Color.parseColor(trackColor);
                        } else {
                            trackDrawable = switchCompat.getTrackDrawable();
                            trackTint = context.getColor(R.color.light_greyOT);
                        }
                        trackDrawable.setTint(trackTint);
                        // A checked switch takes its thumb colour from Z. If that string is not
                        // used, it falls back to the contentTextColorOT resource.
                        if (!h_2.k(onThumbColor)) {
                            thumbDrawable = switchCompat.getThumbDrawable();
                            thumbColor = Color.parseColor(onThumbColor);
                        } else {
                            thumbDrawable = switchCompat.getThumbDrawable();
                            thumbColor = context.getColor(R.color.contentTextColorOT);
                        }
                    } else {
                        SwitchCompat switchCompat = otpcDetailsViewHolder.o0;
                        // An unchecked switch takes its thumb colour from l0, with the same
                        // fallback. With Z and l0 both set, the thumb changes colour on every
                        // toggle while the track keeps Y.
                        String offThumbColor = otpcDetailsAdapter.l0;
                        Drawable trackDrawable;
                        int trackTint;
                        if (!h_2.k(trackColor)) {
                            trackDrawable = switchCompat.getTrackDrawable();
                            trackTint = Color.parseColor(trackColor);
                        } else {
                            trackDrawable = switchCompat.getTrackDrawable();
                            trackTint = context.getColor(R.color.light_greyOT);
                        }
                        trackDrawable.setTint(trackTint);
                        if (!h_2.k(offThumbColor)) {
                            thumbDrawable = switchCompat.getThumbDrawable();
                            thumbColor = Color.parseColor(offThumbColor);
                        } else {
                            thumbDrawable = switchCompat.getThumbDrawable();
                            thumbColor = context.getColor(R.color.contentTextColorOT);
                        }
                    }
                    // Shared by both branches, so whenever the group id was read, the thumb ends
                    // up tinted either from configuration or from the resource default.
                    thumbDrawable.setTint(thumbColor);
                } catch (JSONException e) {
                    // Only logs the failure. In this case no state is stored and no event is sent.
                    j.B(e, new StringBuilder("Error while updating consent status "), 6, "OTPCDetailsAdapter");
                }
                break;
            case 1:
                try {
                    String string2 = jSONObject.getString("CustomGroupId");
                    otpcDetailsAdapter.v.updatePurposeConsent(string2, z);
                    a.a.a.a.a.b.b_2 consentUiEvent2 = new a.a.a.a.a.b.b_2(7);
                    consentUiEvent2.b = string2;
                    consentUiEvent2.c = z ? 1 : 0;
                    a.a.a.a.a.b.a_2 consentUiEventListener2 = otpcDetailsAdapter.I;
                    if (consentUiEventListener2 != null) {
                        consentUiEventListener2.a(consentUiEvent2);
                    } else {
                        OTLogger.a(6, "OneTrust", "Error on sending UI events, listener set was found to be null.This could be because the activity has been recreated. \n Please set listener to get UI event callbacks.");
                    }
                    // Runs the same store-and-notify steps as kind 0, but recolouring is handed to
                    // the adapter's L with the new state and the holder. The inline tint rules
                    // used by the other kinds do not run here.
                    otpcDetailsAdapter.L(z, otpcDetailsViewHolder);
                } catch (JSONException e2) {
                    j.B(e2, new StringBuilder("Error while updating consent status "), 6, "OTPCDetailsAdapter");
                }
                break;
            default:
                try {
                    String string3 = jSONObject.getString("CustomGroupId");
                    // Legitimate interest is stored through a separate call from consent, under
                    // the same group id, and is reported with event code 11.
                    otpcDetailsAdapter.v.updatePurposeLegitInterest(string3, z);
                    a.a.a.a.a.b.b_2 consentUiEvent3 = new a.a.a.a.a.b.b_2(11);
                    consentUiEvent3.b = string3;
                    consentUiEvent3.c = z ? 1 : 0;
                    a.a.a.a.a.b.a_2 consentUiEventListener3 = otpcDetailsAdapter.I;
                    if (consentUiEventListener3 != null) {
                        consentUiEventListener3.a(consentUiEvent3);
                    } else {
                        OTLogger.a(6, "OneTrust", "Error on sending UI events, listener set was found to be null.This could be because the activity has been recreated. \n Please set listener to get UI event callbacks.");
                    }
                    // tint the switch track and thumb with the configured colours, else the defaults
                    String trackColor = otpcDetailsAdapter.Y;
                    Context context = otpcDetailsAdapter.w;
                    Drawable thumbDrawable;
                    int thumbColor;
                    if (z) {
                        // Applies the same colour rules as kind 0, but to switch p0 instead of o0.
                        SwitchCompat switchCompat = otpcDetailsViewHolder.p0;
                        String onThumbColor = otpcDetailsAdapter.Z;
                        Drawable trackDrawable;
                        int trackTint;
                        if (!h_2.k(trackColor)) {
                            trackDrawable = switchCompat.getTrackDrawable();
                            trackTint = Color.parseColor(trackColor);
                        } else {
                            trackDrawable = switchCompat.getTrackDrawable();
                            trackTint = context.getColor(R.color.light_greyOT);
                        }
                        trackDrawable.setTint(trackTint);
                        if (!h_2.k(onThumbColor)) {
                            thumbDrawable = switchCompat.getThumbDrawable();
                            thumbColor = Color.parseColor(onThumbColor);
                        } else {
                            thumbDrawable = switchCompat.getThumbDrawable();
                            thumbColor = context.getColor(R.color.contentTextColorOT);
                        }
                    } else {
                        SwitchCompat switchCompat = otpcDetailsViewHolder.p0;
                        String offThumbColor = otpcDetailsAdapter.l0;
                        Drawable trackDrawable;
                        int trackTint;
                        if (!h_2.k(trackColor)) {
                            trackDrawable = switchCompat.getTrackDrawable();
                            trackTint = Color.parseColor(trackColor);
                        } else {
                            trackDrawable = switchCompat.getTrackDrawable();
                            trackTint = context.getColor(R.color.light_greyOT);
                        }
                        trackDrawable.setTint(trackTint);
                        if (!h_2.k(offThumbColor)) {
                            thumbDrawable = switchCompat.getThumbDrawable();
                            thumbColor = Color.parseColor(offThumbColor);
                        } else {
                            thumbDrawable = switchCompat.getThumbDrawable();
                            thumbColor = context.getColor(R.color.contentTextColorOT);
                        }
                    }
                    thumbDrawable.setTint(thumbColor);
                } catch (JSONException e3) {
                    j.B(e3, new StringBuilder("Error while updating LI status "), 6, "OTPCDetailsAdapter");
                }
                break;
        }
    }
}
