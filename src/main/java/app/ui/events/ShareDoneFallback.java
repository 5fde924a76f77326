/*
 * Empty class with no members; the share screen's constructor only creates and discards an
 * instance.
 */
package app.ui.events;

public final class ShareDoneFallback {
}
