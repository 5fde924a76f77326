/*
 * Dispatches a key event for an activity, a dialog or another window callback in a fixed order,
 * using reflection and per-view bookkeeping below API 28. On API 28 and up the handler receives
 * the event directly. Below that, the menu key or the dialog's key listener gets the first chance,
 * then the window, then views registered for unhandled events, then KeyEvent.dispatch. Reflected
 * members are looked up once and cached in static fields.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import zendenex.asaloun.quranvideoeditinh.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class KeyEventDispatcher {

    /**
     * Cached Dialog.mOnKeyListener field, or null when the lookup failed; with its done flag, the
     * lookup runs at most once per process.
     */
    public static Field sOnKeyListenerField;
    public static boolean sOnKeyListenerLookupDone;
    /**
     * Cached onMenuKeyEvent method of the action bar class, or null if it does not exist;
     * sMenuKeyLookupDone stops repeated lookups even after a failure.
     */
    public static Method sOnMenuKeyEventMethod;
    public static boolean sMenuKeyLookupDone;

    @SuppressLint("LambdaLast")
    public static boolean dispatchKeyEvent(final KeyEventHandler eventTarget, final View rootUnhandledKeyEventView, final Window.Callback callback, final KeyEvent keyEvent) {
        // With no handler, nothing can take the event.
        if (eventTarget == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return eventTarget.dispatchKeyEvent(keyEvent);
        }
        if (callback instanceof Activity) {
            final Activity activity = (Activity)callback;
            activity.onUserInteraction();
            final Window window = activity.getWindow();
            // Feature 8 is Window.FEATURE_ACTION_BAR and key code 82 is KEYCODE_MENU; only in that
            // case is the action bar offered the menu key.
            if (window.hasFeature(8)) {
                final ActionBar actionBar = activity.getActionBar();
                if (keyEvent.getKeyCode() == 82 && actionBar != null) {
                    if (!sMenuKeyLookupDone) {
                        try {
                            sOnMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        }
                        catch (NoSuchMethodException ex) {}
                        sMenuKeyLookupDone = true;
                    }
                    final Method sOnMenuKeyEventMethod = KeyEventDispatcher.sOnMenuKeyEventMethod;
                    // A missing method, a null return or an invocation failure all count as not
                    // handled, so dispatch goes on to the window.
                    boolean booleanValue = false;
                    if (sOnMenuKeyEventMethod != null) {
                        try {
                            final Object invoke = sOnMenuKeyEventMethod.invoke(actionBar, keyEvent);
                            if (invoke != null) {
                                booleanValue = (Boolean)invoke;
                            }
                        }
                        catch (IllegalAccessException ex2) {}
                        catch (InvocationTargetException ex3) {}
                    }
                    if (booleanValue) {
                        return true;
                    }
                }
            }
            // The window's view hierarchy gets the event next. Only if no view consumes it do the
            // unhandled-event views and then the activity's own key callbacks run.
            if (window.superDispatchKeyEvent(keyEvent)) {
                return true;
            }
            final View decorView = window.getDecorView();
            return dispatchUnhandledKeyEvent(decorView, keyEvent) || keyEvent.dispatch(activity, (decorView != null) ? decorView.getKeyDispatcherState() : null, activity);
        }
        if (callback instanceof Dialog) {
            final Dialog dialog = (Dialog)callback;
            if (!KeyEventDispatcher.sOnKeyListenerLookupDone) {
                try {
                    (KeyEventDispatcher.sOnKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener")).setAccessible(true);
                }
                catch (NoSuchFieldException ex4) {}
                KeyEventDispatcher.sOnKeyListenerLookupDone = true;
            }
            final Field sOnKeyListenerField = KeyEventDispatcher.sOnKeyListenerField;
            DialogInterface.OnKeyListener onKeyListener;
            if (sOnKeyListenerField != null) {
                try {
                    onKeyListener = (DialogInterface.OnKeyListener)sOnKeyListenerField.get(dialog);
                }
                catch (IllegalAccessException ex5) {
                    onKeyListener = null;
                }
            }
            else {
                onKeyListener = null;
            }
            // The dialog's OnKeyListener, read through reflection, runs before the window gets the
            // event.
            if (onKeyListener != null && onKeyListener.onKey(dialog, keyEvent.getKeyCode(), keyEvent)) {
                return true;
            }
            final Window window = dialog.getWindow();
            if (window.superDispatchKeyEvent(keyEvent)) {
                return true;
            }
            final View decorView = window.getDecorView();
            return dispatchUnhandledKeyEvent(decorView, keyEvent) || keyEvent.dispatch(dialog, (decorView != null) ? decorView.getKeyDispatcherState() : null, dialog);
        }
        // For a callback that is neither an activity nor a dialog, the root view's unhandled-event
        // bookkeeping gets the event first, then the handler.
        return (rootUnhandledKeyEventView != null && dispatchUnhandledKeyEvent(rootUnhandledKeyEventView, keyEvent)) || eventTarget.dispatchKeyEvent(keyEvent);
    }

    public static boolean dispatchUnhandledKeyEvent(final View view, final KeyEvent keyEvent) {
        // The per-view manager runs only below API 28; on newer releases this method always
        // returns false.
        if (Build.VERSION.SDK_INT < 28) {
            final ArrayList<WeakReference<View>> views = UnhandledKeyEventManager.views;
            UnhandledKeyEventManager unhandledKeyEventManager = (UnhandledKeyEventManager)view.getTag(R.id.tag_unhandled_key_event_manager);
            if (unhandledKeyEventManager == null) {
                unhandledKeyEventManager = new UnhandledKeyEventManager();
                view.setTag(R.id.tag_unhandled_key_event_manager, unhandledKeyEventManager);
            }
            final Reference lastEvent = unhandledKeyEventManager.lastEvent;
            // Each KeyEvent object is processed once per manager, so a repeat call for the same
            // event skips the lookup and returns false.
            if (lastEvent == null || lastEvent.get() != keyEvent) {
                unhandledKeyEventManager.lastEvent = new WeakReference<>(keyEvent);
                WeakReference<View> weakReference = null;
                if (unhandledKeyEventManager.pendingViews == null) {
                    unhandledKeyEventManager.pendingViews = new SparseArray<>();
                }
                final SparseArray<WeakReference<View>> pendingViews = unhandledKeyEventManager.pendingViews;
                // Action 1 is ACTION_UP, so the view recorded for this key code is taken and
                // removed and the key-up ends the entry. Other actions read the entry without
                // removing it.
                if (keyEvent.getAction() == 1) {
                    final int indexOfKey = pendingViews.indexOfKey(keyEvent.getKeyCode());
                    if (indexOfKey >= 0) {
                        weakReference = pendingViews.valueAt(indexOfKey);
                        pendingViews.removeAt(indexOfKey);
                    }
                }
                if (weakReference == null) {
                    weakReference = pendingViews.get(keyEvent.getKeyCode());
                }
                if (weakReference != null) {
                    final View view2 = weakReference.get();
                    if (view2 != null && view2.isAttachedToWindow()) {
                        UnhandledKeyEventManager.dispatch(view2, keyEvent);
                    }
                    // Returns true whenever an entry existed, even if its view has been collected
                    // or detached and nothing was dispatched.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the event directly on API 28 and up, and as the last step for callbacks that are
     * neither an activity nor a dialog.
     */
    public interface KeyEventHandler
    {
        boolean dispatchKeyEvent(final KeyEvent p0);
    }
}
