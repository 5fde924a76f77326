/*
 * Pairs a fixed string key with an enabled flag that can change later.
 */
package app.model.effect;

public final class FlagEntry {
    public boolean enabled;
    public final String key;

    public FlagEntry(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }
}
