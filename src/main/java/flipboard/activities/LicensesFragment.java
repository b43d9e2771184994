/*
 * Shows the bundled licenses.html asset in a WebView that is created in code and serves as the
 * fragment's whole view. newInstance takes no arguments, and ButterKnife unbinds the fragment when
 * its view is destroyed.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;

public final class LicensesFragment extends BaseFragment {
    public static LicensesFragment newInstance() {
        return new LicensesFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        WebView webView = new WebView(getActivity());
        webView.loadUrl("file:///android_asset/licenses.html");
        return webView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
