package flipboard.gui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import flipboard.model.flapresponse.SearchResponse;
import flipboard.service.AuthorizationService;
import flipboard.service.FlipboardManager;

/**
 * A search field that looks up topics on the server as the user types and hands the results to
 * its observer, on the main thread, only while the box still holds the query they answer.
 */
public class TopicSearchBar extends AppCompatEditText implements View.OnTouchListener, TextWatcher {
    private SearchResultObserver observer;
    private KeyboardCloseListener keyboardCloseListener;
    /**
     * Holds the last trimmed query; it starts empty, so clearing an empty box does nothing.
     */
    private String query = "";

    public TopicSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setSearchResultObserver(SearchResultObserver observer) {
        this.observer = observer;
    }

    public void setKeyBoardCloseListener(KeyboardCloseListener listener) {
        this.keyboardCloseListener = listener;
    }

    /**
     * The bar's own touch handling: the touch goes on to the text field.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back while typing closes the keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyboardCloseListener != null) {
            keyboardCloseListener.onKeyboardClosed();
        }
        // The key still goes on, so the field's own back handling runs too.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no observer nothing is remembered, so text typed before one is set is searched only
        // when it changes again.
        if (observer == null) {
            return;
        }
        // Trimmed, so spaces added or removed at the ends start no search.
        final String query = s.toString().trim();
        // Text set again unchanged, as when the screen is restored, starts no search.
        if (query.equals(this.query)) {
            return;
        }
        this.query = query;
        // An empty query clears the results at once and sends nothing to the server.
        if (query.isEmpty()) {
            observer.onClearResults();
            return;
        }
        // Captured now, so the answer goes to the observer set when the search began.
        final SearchResultObserver target = observer;
        // Taken before the request is queued; the observer gets this value with either results or
        // failure.
        final long start = System.currentTimeMillis();
        FlipboardManager.instance.runInBackground("TopicSearchBar:search", new Runnable() {
            @Override
            public void run() {
                SearchResponse response = null;
                try {
                    // Runs off the main thread; a thrown runtime exception leaves response null.
                    response = AuthorizationService.client().searchTopics(query);
                } catch (RuntimeException e) {
                    // reported below as a failed search
                }
                final SearchResponse answer = response;
                // The answer goes back to the main thread, where the box's current query is read
                // and the observer called.
                FlipboardManager.instance.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An answer to a query that the box no longer holds is dropped.
                        if (!query.equals(TopicSearchBar.this.query)) {
                            return;
                        }
                        // A null answer, an unsuccessful one, or one with no categories all count
                        // as a failed search.
                        if (answer != null && answer.success && answer.searchResultCategories != null) {
                            target.onSearchResults(answer.searchResultCategories, start);
                        } else {
                            target.onSearchFailed(start);
                        }
                    }
                });
            }
        });
    }
}
