package flipboard.toolbox.rx;

/**
 * Simple convention for specifying an enum in your events
 */
public interface EventEnumProvider<M extends Enum> {
    /**
     * EnumFilterFunction compares this value by identity with the requested constants.
     */
    M getEvent();
}
