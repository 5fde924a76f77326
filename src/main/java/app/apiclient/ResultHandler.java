package app.apiclient;

/**
 * Base of the connection result handlers; it holds no state of its own.
 */
public class ResultHandler {
}
