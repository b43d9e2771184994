package flipboard.gui.section;

import flipboard.toolbox.rx.EventEnumProvider;

/**
 * A message for the open section fragments (SectionFragment.eventBus).
 */
public abstract class SectionFragmentEvent implements EventEnumProvider<Enum> {
}
