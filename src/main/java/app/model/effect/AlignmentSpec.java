/*
 * Holds an int value and an enabled flag; the one-argument constructor leaves it disabled and the
 * two-argument one enables it.
 */
package app.model.effect;

public final class AlignmentSpec {
    public boolean enabled;
    public int value;

    public AlignmentSpec(int value) {
        this.value = value;
        this.enabled = false;
    }

    public AlignmentSpec(int value, int variant) {
        this.value = value;
        this.enabled = true;
    }
}
