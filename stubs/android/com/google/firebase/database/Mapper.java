// Stand-in for Firebase Realtime Database (not served here): turns values and beans into the JSON
// tree and back. Bean properties are found as the SDK finds them: public getX()/isX()/setX(..)
// (the leading capitals of X lowered) and public fields; a class read back needs a no-argument
// constructor.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {
    private Mapper() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) return normalize((Number) value);
        // Characters are written as text here, where the SDK throws a DatabaseException; enums are
        // written by toString(), where the SDK writes the constant's name.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        TreeMap<String, Object> map = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            // Map keys of any type are turned into text by String.valueOf here; the SDK throws for
            // keys that are not strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(map, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) putChild(map, String.valueOf(i++), item);
        } else {
            try {
                // Annotations such as @Exclude and @PropertyName are not read here, so every
                // public getter and field is written under its derived name, unlike the SDK.
                for (Method m : value.getClass().getMethods()) {
                    String name = getterProperty(m);
                    if (name != null) putChild(map, name, m.invoke(value));
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                        putChild(map, f.getName(), f.get(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + value.getClass().getName() + ": " + e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) map.put(key, child);
    }

    /** Whole numbers are kept as Long and others as Double, as the SDK hands them back. */
    private static Number normalize(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Number) (long) d : (Number) d;
        }
        return n.longValue();
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        if (value == null) return null;
        Class<?> target = boxed(type);
        if (target == Object.class || (target.isInstance(value) && !(value instanceof Map))) {
            return (T) FirebaseDatabase.copy(value);
        }
        if (Number.class.isAssignableFrom(target) && value instanceof Number) {
            Number n = (Number) value;
            // A number outside int range is cut down by intValue() here, where the SDK throws a
            // DatabaseException.
            if (target == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (target == Long.class) return (T) Long.valueOf(n.longValue());
            if (target == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (target == Float.class) return (T) Float.valueOf(n.floatValue());
        }
        if (Map.class.isAssignableFrom(target) && value instanceof Map) return (T) FirebaseDatabase.copy(value);
        if (!(value instanceof Map) || target.getName().startsWith("java.")) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + target.getSimpleName());
        }
        try {
            Constructor<?> constructor = target.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) setProperty(bean, (String) e.getKey(), e.getValue());
            return (T) bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + target.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + target.getName() + ": " + e);
        }
    }

    private static void setProperty(Object bean, String name, Object value) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("set")
                    && name.equals(property(m.getName().substring(3)))) {
                m.invoke(bean, fromTree(value, m.getParameterTypes()[0]));
                return;
            }
        }
        for (Field f : bean.getClass().getFields()) {
            if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                f.set(bean, fromTree(value, f.getType()));
                return;
            }
        }
        // No setter or field for this key: the SDK skips it with a warning.
    }

    private static String getterProperty(Method m) {
        if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return property(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && boxed(m.getReturnType()) == Boolean.class) return property(n.substring(2));
        return null;
    }

    private static String property(String suffix) {
        char[] chars = suffix.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }
}
