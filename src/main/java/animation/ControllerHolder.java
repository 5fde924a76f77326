/*
 * Lets any implementing object hand out its GestureController via getController.
 */
package animation;

public interface ControllerHolder {
    com.alexvasilkov.gestures.GestureController getController();
}
