package app.motion;

/**
 * A host that runs transitions and tells its helpers when one begins and ends.
 */
public interface TransitionHost {

    /**
     * Each transition the host runs brings a begin and then an end.
     */
    interface Listener {
        void onBeginTransition();

        void onEndTransition();
    }
}
