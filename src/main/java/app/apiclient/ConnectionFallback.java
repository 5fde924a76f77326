/*
 * A ResultHandler that adds no members of its own.
 */
package app.apiclient;

public final class ConnectionFallback extends ResultHandler {
}
