/*
 * Inbox screen that lists conversations in a RecyclerView and keeps that list current from the
 * conversation store. onCreateView inflates the layout and binds the list view. onViewCreated
 * builds the adapter and subscribes to batches of changes, and onDestroyView unbinds the views.
 * The InboxFragment$ classes are the filter and callbacks of that subscription, and they reach the
 * adapter through the package-visible adapter field.
 */
package flipboard.flipchat;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import flipboard.activities.BaseFragment;
import flipboard.app.R;
import flipboard.toolbox.rx.RxLifecycle;
import flipboard.toolbox.rx.TimedPublishTransformer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class InboxFragment extends BaseFragment {
    @Bind(R.id.conversations_list) RecyclerView conversationsList;
    /**
     * Set in onViewCreated; the batch callback reads it and changes its conversations list.
     */
    ConversationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        conversationsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationsList.setItemAnimator(new DefaultItemAnimator());
        // Fixed size lets RecyclerView skip measuring the list again when only its items change.
        conversationsList.setHasFixedSize(true);
        // Keeps up to 10 off-screen item views ready for reuse without binding them again.
        conversationsList.setItemViewCacheSize(10);
        adapter = new ConversationsAdapter(getActivity());
        conversationsList.setAdapter(adapter);

        // batch incoming conversation changes and skip empty batches; the batches are timed on a
        // background thread, so they are handed to the main thread before they touch the adapter
        Observable changeBatches = ConversationStore.observeChanges().compose(new TimedPublishTransformer(TimeUnit.SECONDS))
                .compose(RxLifecycle.bindView(conversationsList)).filter(new InboxFragment$4(this))
                .observeOn(AndroidSchedulers.mainThread());
        InboxFragment$1 onNext = new InboxFragment$1(this);
        InboxFragment$2 onError = new InboxFragment$2(this);
        InboxFragment$3 onCompleted = new InboxFragment$3(this);
        // The returned subscription is not stored, so how long the stream lasts depends on the
        // RxLifecycle.bindView step composed above.
        changeBatches.subscribe(onNext, onError, onCompleted);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the Bind fields, so the fragment does not keep the destroyed view.
        ButterKnife.unbind(this);
    }
}
