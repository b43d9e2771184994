/*
 * Vertical layout with a name line above a row of metric views. setAccount rebuilds the row on
 * each call, and a tap on a metric hands its Metric, kept as the view's tag, back to the provider.
 * The provider must be set before setAccount receives an account with metrics, because the
 * provider supplies the metric types.
 */
package flipboard.gui.section.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.section.component.MetricTypeProvider;
import flipboard.model.Metric;
import flipboard.service.Account;

/**
 * A profile's header: the account's name and a row of its metrics, which can be tapped.
 */
public class ProfileHeaderView extends LinearLayout implements View.OnClickListener {
    private final TextView nameView;
    private final LinearLayout metricsView;
    private MetricTypeProvider metricTypeProvider;

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameView = new FLTextView(context);
        addView(nameView);
        metricsView = new LinearLayout(context);
        addView(metricsView);
    }

    public void setOnMetricClickListener(MetricTypeProvider provider) {
        metricTypeProvider = provider;
    }

    /**
     * Shows the account's name and those of its metrics that the provider names, in its order;
     * nothing without an account.
     */
    public void setAccount(Account account, String uid) {
        nameView.setText(account != null ? account.getName() : null);
        // Old metric views are cleared first so that repeated calls do not stack rows.
        metricsView.removeAllViews();
        if (account == null || account.userInfo.metrics == null) {
            return;
        }
        // Looping over the provider's types on the outside fixes the display order. A type that
        // matches several metrics adds each of them, and metrics of unlisted types are skipped.
        for (String type : metricTypeProvider.getMetricTypes()) {
            for (Metric metric : account.userInfo.metrics) {
                if (type.equals(metric.type)) {
                    TextView view = new FLTextView(getContext());
                    view.setText(getContext().getString(R.string.profile_metric_format, metric.raw, metric.displayName));
                    view.setTag(metric);
                    view.setOnClickListener(this);
                    // Width 0 with weight 1 gives every metric view an equal share of the row.
                    metricsView.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        metricTypeProvider.onMetricClick((Metric) view.getTag());
    }
}
