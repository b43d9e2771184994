package flipboard.toolbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * General Android helpers.
 */
public final class ClipboardHelper {
    private ClipboardHelper() {
    }

    /**
     * NameNotFoundException is how the package manager answers "not installed", so it becomes
     * false rather than an error.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's version name from its manifest.
     */
    public static String getVersionName(Context context) {
        // Null only when the package manager cannot find this app's own package.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Bytes of all files in the folder and below it.
     */
    public static long folderSize(File folder) {
        // listFiles gives null for a plain file, a missing path or an unreadable folder. A file
        // then counts its length and the others count zero. Recursion goes one call deep per
        // folder level.
        File[] children = folder.listFiles();
        if (children == null) {
            return folder.isFile() ? folder.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += folderSize(child);
        }
        return total;
    }

    /**
     * A short side-to-side shake that tells the user a field's input was refused.
     */
    public static Animator createShakeAnimator(View view) {
        // Offsets are in pixels and shrink to 20, 12 and 6 each way, then back to 0. The 400 ms
        // spread over 7 steps is about 57 ms a step.
        return ObjectAnimator.ofFloat(view, "translationX", 0, 20, -20, 12, -12, 6, -6, 0).setDuration(400);
    }

    /**
     * Smooth edges and text for custom drawing.
     */
    public static void setupPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as the clip's label as well as its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public static int getScreenWidth() {
        // System resources describe the device display, not any activity's window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The height the activity's window leaves for content, or the screen height before it is laid
     * out.
     */
    public static int getUsableScreenHeight(Activity activity) {
        Rect frame = new Rect();
        // The visible frame leaves out the status bar and a shown keyboard. Before layout the
        // frame is empty, hence the fallback.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height() > 0 ? frame.height() : getScreenHeight();
    }

    public static int dpToPixels(Context context, float dp) {
        // The result is rounded, not truncated. For example, 3 dp at density 2.625 is 7.875 px,
        // which gives 8 rather than 7.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void setVisibility(View view, int visibility) {
        // A null view is ignored, and setting the visibility it already has is skipped.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    // Items: helpers of the share sheet.

    /**
     * Puts view in the place of current, which leaves its parent; keepLayout gives view current's
     * layout parameters.
     */
    public static void swapViews(View view, View current, boolean keepLayout) {
        // current must sit in a ViewGroup. It is removed first so that index still names its slot
        // when view goes in.
        ViewGroup parent = (ViewGroup) current.getParent();
        int index = parent.indexOfChild(current);
        parent.removeViewAt(index);
        // A view may have only one parent; addView throws IllegalStateException if view still has
        // one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (keepLayout) {
            parent.addView(view, index, current.getLayoutParams());
        } else {
            parent.addView(view, index);
        }
    }

    /**
     * Closes the keyboard over the activity.
     */
    public static void reset(Activity activity) {
        // With no focused view there is nothing to hide. The window token comes from the focused
        // view.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        // A null activity is accepted here and hides nothing.
        View focus = activity != null ? activity.getCurrentFocus() : null;
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
