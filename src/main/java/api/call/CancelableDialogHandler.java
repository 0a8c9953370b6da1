package api.call;

/**
 * Adds no behavior of its own beyond DialogErrorHandler.
 */
public final class CancelableDialogHandler extends DialogErrorHandler {
}
