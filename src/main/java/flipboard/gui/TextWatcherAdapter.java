package flipboard.gui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that does nothing; subclasses override the calls they need.
 */
public abstract class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int before, int start, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
