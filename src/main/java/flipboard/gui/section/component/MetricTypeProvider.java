package flipboard.gui.section.component;

import flipboard.model.Metric;

import java.util.List;

/**
 * Which metrics a profile header shows, in order, and what a tap on one does.
 */
public interface MetricTypeProvider {
    List<String> getMetricTypes();

    void onMetricClick(Metric metric);
}
