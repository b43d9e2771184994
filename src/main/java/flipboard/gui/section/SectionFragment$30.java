/*
 * Turns a batch of groups into (group, provider) pairs in the same order, with one provider for
 * each group, made from this function and that group.
 */
package flipboard.gui.section;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.flipping.ViewProvider;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Pairs each new group with the provider that builds its page when it is first shown.
 */
final class SectionFragment$30 implements Func1<List<Group>, List<Pair<Group, ViewProvider>>> {
    final SectionFragment fragment;
    final FlipboardActivity context;

    SectionFragment$30(SectionFragment fragment, FlipboardActivity context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final List<Pair<Group, ViewProvider>> call(List<Group> groups) {
        // Sized to the batch, so an empty batch gives an empty list.
        List<Pair<Group, ViewProvider>> pairs = new ArrayList<>(groups.size());
        for (Group group : groups) {
            pairs.add(new Pair<Group, ViewProvider>(group, new SectionFragment$30$1(this, group)));
        }
        return pairs;
    }
}
