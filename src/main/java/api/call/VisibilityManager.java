package api.call;

/** Tells listeners when the app moves between foreground and background. */
public final class VisibilityManager {

    public interface Listener {
        void onChanged(boolean visibility);
    }
}
