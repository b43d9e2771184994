package flipboard.toolbox;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps unused objects by key so they can be handed out again instead of being built anew; at
 * most {@code maxPerKey} are kept under one key, the rest are left to the garbage collector.
 */
public class ObjectPool<K> {
    private final Map<K, ArrayDeque<Recyclable>> bins;
    private final int maxPerKey;

    /**
     * keys only sizes the map at the start. A maxPerKey of 0 keeps nothing.
     */
    public ObjectPool(int keys, int maxPerKey) {
        bins = new HashMap<>(keys);
        this.maxPerKey = maxPerKey;
    }

    /**
     * The object last kept under the key, or null when there is none.
     */
    public synchronized <T> T get(K key, Class<T> type) {
        ArrayDeque<Recyclable> bin = bins.get(key);
        // push adds at the head and poll takes from it, so the last object put back is the first
        // handed out. One lock covers all keys.
        Recyclable item = bin == null ? null : bin.poll();
        if (item == null) {
            return null;
        }
        item.onRemoveFromBin(this);
        // type.cast throws ClassCastException if the kept object is not of the asked type.
        return type.cast(item);
    }

    public synchronized void put(K key, Recyclable item) {
        ArrayDeque<Recyclable> bin = bins.get(key);
        if (bin == null) {
            bin = new ArrayDeque<>();
            bins.put(key, bin);
        }
        // Once a key holds maxPerKey objects, further items are dropped without onAddToBin being
        // called.
        if (bin.size() < maxPerKey) {
            item.onAddToBin(this);
            bin.push(item);
        }
    }
}
