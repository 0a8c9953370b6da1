/*
 * Lets one wrapped object serve two unrelated roles. As a Gson creator it calls a constructor
 * reflectively and maps each reflection failure to a RuntimeException whose message names the
 * constructor. As a datatransport critical section it loads the active transport contexts and
 * schedules each of them.
 */
package app.gson.creation;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

/**
 * constructor holds a Constructor for construct and a y3.o_2 for execute(); the wrong kind throws
 * ClassCastException.
 */
final public class ConstructorCreator implements InstanceCreator, com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection {
   public final Object constructor;

    public ConstructorCreator(Object constructor) {
        this.constructor = constructor;
    }

    @Override
    public Object execute() {
        // Every active context is scheduled with the attempt number 1.
        Iterator it = ((y3.o_2) this.constructor).b.loadActiveContexts().iterator();
        while (it.hasNext()) {
            ((y3.o_2) this.constructor).c.schedule((com.google.android.datatransport.runtime.TransportContext) it.next(), 1);
        }
        // The critical section has no result, so null is returned once every context is scheduled.
        return null;
    }

    @Override
    public Object construct() {
        Constructor ctor = (Constructor) this.constructor;
        try {
            // Reflection treats a null argument array as zero arguments; a constructor that needs
            // parameters fails with IllegalArgumentException, which is not caught here.
            return ctor.newInstance(null);
        } catch (InstantiationException e) {
            // InstantiationException is raised for abstract classes; the original exception is
            // kept as the cause.
            StringBuilder sb = new StringBuilder("Failed to invoke constructor '");
            sb.append(com.google.gson.internal.reflect.ReflectionHelper.constructorToString(ctor));
            sb.append("' with no args");
            throw new RuntimeException(sb.toString(), e);
        } catch (InvocationTargetException e2) {
            StringBuilder sb2 = new StringBuilder("Failed to invoke constructor '");
            sb2.append(com.google.gson.internal.reflect.ReflectionHelper.constructorToString(ctor));
            sb2.append("' with no args");
            // getCause unwraps the reflection wrapper, so the caller sees what the constructor
            // itself threw.
            throw new RuntimeException(sb2.toString(), e2.getCause());
        } catch (IllegalAccessException e3) {
            // Raised when the constructor cannot be accessed; the message points at
            // ReflectionAccessFilter as the likely source.
            throw new RuntimeException(
                "Unexpected IllegalAccessException occurred (Gson 2.13.2). "
                    + "Certain ReflectionAccessFilter features require Java >= 9 to work correctly. "
                    + "If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                e3);
        }
    }
}
