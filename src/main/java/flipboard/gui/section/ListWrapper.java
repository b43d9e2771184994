package flipboard.gui.section;

import java.util.AbstractList;
import java.util.List;

/**
 * A list that hands every call to the list it wraps.
 */
public class ListWrapper<T> extends AbstractList<T> {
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
        return list.set(index, element);
    }

    @Override
    public void add(int index, T element) {
        list.add(index, element);
    }

    @Override
    public T remove(int index) {
        return list.remove(index);
    }
}
