/*
 * Base fragment that publishes each lifecycle step as a FragmentEvent through a BehaviorSubject,
 * so code holding the observable from lifecycle() can tie work to the fragment's life. Creation
 * events are sent after the super call and teardown events before it. It also tags outgoing
 * activity intents with a launch marker extra and, for fragments with an options menu, routes a
 * toolbar's menu clicks to onOptionsItemSelected.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle.FragmentEvent;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.toolbox.rx.FragmentLifecycleProvider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class BaseFragment extends Fragment implements FragmentLifecycleProvider {

    /**
     * Set in onDetach and not cleared anywhere in this class.
     */
    public boolean detached;

    /**
     * A BehaviorSubject replays its latest event, so a late subscriber learns the current stage at
     * once.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    @SuppressWarnings("unchecked")
    public final Observable<FragmentEvent> lifecycle() {
        // Exposed only as an Observable, so callers cannot push events into the subject.
        return lifecycleSubject.asObservable();
    }

    @Override
    public void startActivity(Intent intent) {
        // An existing marker value is left untouched; only a missing one is set to true.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        if (hasOptionsMenu()) {
            // auto-wire toolbar
            FLToolbar toolbar = (FLToolbar) view.findViewById(R.id.toolbar);
            // The fragment's own toolbar wins; otherwise the host activity's toolbar is used,
            // which requires the host to be the app's base activity type or the cast fails.
            if (toolbar == null) {
                toolbar = ((FlipboardActivity) getActivity()).getToolbar();
            }
            if (toolbar != null) {
                toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Sent before super so subscribers react while the fragment is still in its resumed state.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        // Runs after super.onDestroy, once the fragment has finished its own teardown.
        FlipboardApplication.onFragmentDestroyed();
    }

    @Override
    public void onDetach() {
        detached = true;
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
