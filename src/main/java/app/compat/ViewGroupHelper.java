/*
 * Static pass-through methods that read a ViewGroup's nested scroll axes and read or set whether
 * it acts as one transition group.
 */
package app.compat;

import android.view.ViewGroup;

public final class ViewGroupHelper {

    public static int getNestedScrollAxes(ViewGroup group) {
        return group.getNestedScrollAxes();
    }



    public static boolean isTransitionGroup(ViewGroup group) {
        return group.isTransitionGroup();
    }

    public static void setTransitionGroup(ViewGroup group, boolean isTransitionGroup) {
        group.setTransitionGroup(isTransitionGroup);
    }
}
