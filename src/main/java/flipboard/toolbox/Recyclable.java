package flipboard.toolbox;

/**
 * An object an {@link ObjectPool} can keep for reuse. It is told when it goes into the pool, to
 * drop what it held, and when it is handed out again.
 */
public interface Recyclable {
    /**
     * Called only when the pool accepts the object; an object dropped by a full bin never gets
     * this call.
     */
    void onAddToBin(ObjectPool bin);

    void onRemoveFromBin(ObjectPool bin);
}
