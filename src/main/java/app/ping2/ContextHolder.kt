package app.ping2

import android.content.Context

// Just to wrap the context
class ContextHolder(val context: Context) {
    /**
     * Nested class with no members; it carries none of the wrapped context.
     */
    class Placeholder
}
