/*
 * Visibility-aware fragment whose whole view is a ScrollingTagCloud built in code from the
 * inflater's context; the container is not used.
 */
package flipboard.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.firstrun.ScrollingTagCloud;

public final class ScrollingTagCloudFragment extends VisibilityAwareFragment {
    public static ScrollingTagCloudFragment newInstance() {
        return new ScrollingTagCloudFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        return new ScrollingTagCloud(ctx);
    }
}
