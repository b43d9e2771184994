/*
 * Reads go straight through to the wrapped list. Each change by index, and clear, first calls the
 * main-thread check with a tag that names the operation. AbstractList builds add, iteration
 * removal and removal by element on these overrides, so those changes also pass through the check.
 */
package flipboard.gui.section;

import flipboard.service.FlipboardManager;

import java.util.AbstractList;
import java.util.List;

/**
 * A list of the section fragment's state, which only the main thread may change; a change from
 * another thread is logged.
 */
public class ListWrapper<T> extends AbstractList<T> {
    /**
     * Held by reference, so changes made through another reference to this list skip the check.
     */
    private final List<T> list;

    public ListWrapper(List<T> list) {
        this.list = list;
    }

    @Override
    public T get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public T set(int index, T element) {
        FlipboardManager.checkMainThread("ListWrapper:set");
        return list.set(index, element);
    }

    @Override
    public void add(int index, T element) {
        FlipboardManager.checkMainThread("ListWrapper:add");
        list.add(index, element);
    }

    @Override
    public T remove(int index) {
        FlipboardManager.checkMainThread("ListWrapper:remove");
        return list.remove(index);
    }

    @Override
    public void clear() {
        FlipboardManager.checkMainThread("ListWrapper:clear");
        list.clear();
    }
}
