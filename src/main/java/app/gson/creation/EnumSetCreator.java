/*
 * Builds an empty EnumSet for a parameterized EnumSet type, rejecting raw types and element types
 * that are not plain classes.
 */
package app.gson.creation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

final public class EnumSetCreator implements InstanceCreator {
   public final Type type;

    public EnumSetCreator(Type type) {
        this.type = type;
    }

    @Override
    public Object construct() {
       Type type = this.type;
       if (!(type instanceof ParameterizedType)) {
           throw new com.google.gson.JsonIOException("Invalid EnumSet type: " + type.toString());
       }

        // Only the first type argument is read: for EnumSet<Color> it is Color.class, while a
        // wildcard or type variable there is rejected.
        Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(elementType instanceof Class)) {
            throw new com.google.gson.JsonIOException("Invalid EnumSet type: " + type.toString());
        }

        return EnumSet.noneOf((Class) elementType);
    }
}
