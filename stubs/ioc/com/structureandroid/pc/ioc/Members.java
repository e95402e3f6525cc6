// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// the framework's own classes here (Ioc, util.Http, tinybus.TinyBus, validator.Validator), which find and call
// the annotated members of the app's activities, fragments and request targets.
package com.structureandroid.pc.ioc;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Reflection over a class chain: the app's own classes, superclass first. */
public final class Members {
    private Members() {
    }

    /** The classes of the object's chain that are not the platform's or a library's base, superclass first. */
    public static List<Class<?>> chain(Class<?> type) {
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> c = type; c != null && !isPlatform(c); c = c.getSuperclass()) {
            list.add(0, c);
        }
        return list;
    }

    private static boolean isPlatform(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.") || n.startsWith("androidx.")
                || n.startsWith("com.android.") || n.startsWith("dalvik.");
    }

    /** The methods carrying the annotation, superclass first; an overridden method counts once. */
    public static List<Method> methods(Class<?> type, Class<? extends Annotation> annotation) {
        List<Method> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c : chain(type)) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(annotation) || m.isSynthetic()) continue;
                if (!Modifier.isPrivate(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())
                        && !seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) continue;
                list.add(m);
            }
        }
        return list;
    }

    /** The fields carrying the annotation, superclass first. */
    public static List<Field> fields(Class<?> type, Class<? extends Annotation> annotation) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c : chain(type)) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(annotation)) list.add(f);
            }
        }
        return list;
    }

    /** The named method of the chain (the most derived one), taking the given parameter types; null if none. */
    public static Method method(Class<?> type, String name, Class<?>... params) {
        List<Class<?>> chain = chain(type);
        for (int i = chain.size() - 1; i >= 0; i--) {
            try {
                return accessible(chain.get(i).getDeclaredMethod(name, params));
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    public static <T extends AccessibleObject> T accessible(T member) {
        member.setAccessible(true);
        return member;
    }

    /** Calls the method; what it throws is thrown on unchanged. */
    public static Object invoke(Object target, Method method, Object... args) {
        try {
            return accessible(method).invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object get(Object target, Field field) {
        try {
            return accessible(field).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object target, Field field, Object value) {
        try {
            accessible(field).set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
