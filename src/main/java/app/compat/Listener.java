/*
 * Contract for an object that reports whether it is active and can be reset.
 */
package app.compat;

public interface Listener {
    public boolean isActive();
    public void reset();
}
