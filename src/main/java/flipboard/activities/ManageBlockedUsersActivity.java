/*
 * Loads the blocked-user list on a background scheduler, shows the names, and unblocks a tapped
 * person through a second server call. The UserInfo list (blocked) and the name adapter (rows) are
 * kept in the same order, so a row's position is also its index in blocked. Both are changed only
 * in onNext callbacks, which observeOn puts on the main thread. An error in either call shows the
 * one generic error toast from Failure.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.model.FlapResult;
import flipboard.model.UserInfo;
import flipboard.service.AuthorizationService;
import flipboard.service.FlipboardManager;

import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The people the user blocked, as the server lists them; a tap unblocks one.
 */
public class ManageBlockedUsersActivity extends FlipboardActivity {
    List<UserInfo> blocked;
    ArrayAdapter<String> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_blocked_users);
        // Until the server answers, the list shows the loading text and has no click handler, so
        // no tap can reach unblock while blocked is still null.
        showList(R.string.loading, null);
        AuthorizationService.client().blockedUsers("flipboard")
                .subscribeOn(FlipboardManager.backgroundScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Failure<List<UserInfo>>() {
                    @Override
                    public void onNext(List<UserInfo> users) {
                        blocked = users;
                        // The list is set up again with the none-blocked text and a handler, and
                        // rows now points at this new adapter.
                        rows = showList(R.string.blocked_users_none, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                unblock(blocked.get(position));
                            }
                        });
                        for (UserInfo user : users) {
                            rows.add(user.name);
                        }
                    }
                });
    }

    /**
     * Unblocks the user on the server; the row goes once the server has done it.
     */
    void unblock(final UserInfo user) {
        AuthorizationService.client().unblock(Collections.singletonList(user.userid), "flipboard")
                .subscribeOn(FlipboardManager.backgroundScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Failure<FlapResult>() {
                    @Override
                    public void onNext(FlapResult result) {
                        // The row is located through the user's index in blocked before the user
                        // is removed from blocked; removing first would lose that index. For
                        // example, unblocking the second of three users removes row 1, then
                        // blocked shrinks to two, and both lists stay aligned.
                        rows.remove(rows.getItem(blocked.indexOf(user)));
                        blocked.remove(user);
                    }
                });
    }

    /**
     * Tells the user when the server could not be reached.
     */
    abstract class Failure<T> implements Observer<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Toaster.showError(ManageBlockedUsersActivity.this, getString(R.string.generic_social_error_message_generic));
        }
    }

    @Override
    public String getScreenName() {
        return "blocked_users";
    }
}
