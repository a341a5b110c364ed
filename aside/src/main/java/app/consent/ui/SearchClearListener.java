/*
 * Resets a search by setting the r field of host.Q()'s result to an empty string and then calling
 * T0 on it.
 */
package app.consent.ui;

import androidx.appcompat.widget.SearchView;

import a.a.a.a.b.h.h_2;
import a.a.a.a.b.h.k_2;
import a.a.a.a.b.j.b_2;

public final class SearchClearListener implements k_2.a_2, SearchView.OnCloseListener {

    public final h_2 host;

    public SearchClearListener(h_2 host) {
        this.host = host;
    }

    @Override
    public void a() {
        b_2 consentViewModel = host.Q();
        consentViewModel.r = "";
        consentViewModel.T0();
    }

    // closing the search view clears the query the same way
    @Override
    public boolean onClose() {
        a();
        // Returning false tells SearchView that the listener did not consume the close, so the
        // widget's own close handling still runs.
        return false;
    }
}
