package flipboard.gui.section.component;

import flipboard.model.Metric;

import java.util.List;

/**
 * Which counts a profile header shows, and what a tap on one opens.
 */
public interface MetricTypeProvider {
    List<String> getMetricTypes();

    void onMetricClick(Metric metric);
}
