package app.gson.creation;

import java.lang.reflect.Modifier;

/** Tells whether instances of a class can be created at all. */
public final class InstantiationChecks {
  private InstantiationChecks() {}

  /** Returns why the type cannot be instantiated, or null when it can. */
  public static String checkInstantiable(Class<?> type) {
    int modifiers = type.getModifiers();
    if (Modifier.isInterface(modifiers)) {
      return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this"
          + " type. Interface name: " + type.getName();
    }
    if (Modifier.isAbstract(modifiers)) {
      return "Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for"
          + " this type. Class name: " + type.getName();
    }
    return null;
  }
}
