/*
 * Reflection helpers that mostly swallow failures: lookups return null, reads and calls return
 * null, and setFieldValue returns false, so callers must treat null as both "missing" and a real
 * null value. getField and getMethod try the public lookup first, which includes inherited public
 * members. They then walk declared members up the superclass chain and make any match accessible.
 */
package com.pelvorix.locker.reflect;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

public class ReflectUtils {

	/**
	 * For a static field, pass null as object.
	 */
	public static Object getFieldValue(Field field, Object object) {
		Object result = null;
		if (field != null) {
			try {
				result = field.get(object);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * A null result means either a failed call or a method that returned null or void; failures
	 * only print a stack trace.
	 */
	public static Object invokeMethod(Method method, Object thisObject, Object... args) {
		Object result = null;
		if (method != null) {
			try {
				result = method.invoke(thisObject, args);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Field getField(Class<?> klass, String fieldName) {
		Field field = null;
		try {
			field = findField(klass, fieldName);
		} catch (NoSuchFieldException e) {
		} catch (Throwable e) {
		}
		return field;
	}

	/**
	 * Returns null for a null class or empty name, and when no class in the chain declares a match
	 * for the exact parameter types.
	 */
	public static Method getMethod(Class<?> klass, String methodName, Class<?>... parameterTypes) {
		Method method = null;
		if (klass != null && !TextUtils.isEmpty(methodName)) {
			try {
				method = klass.getMethod(methodName, parameterTypes);
				if (method != null) {
					return method;
				}
			} catch (NoSuchMethodException e) {
			} catch (Throwable e) {
			}
			Class<?> klass1 = klass;
			while (klass1 != null) {
				try {
					method = klass1.getDeclaredMethod(methodName, parameterTypes);
					if (method != null) {
						method.setAccessible(true);
						return method;
					}
				} catch (NoSuchMethodException e) {
				} catch (Throwable e) {
				}
				klass1 = klass1.getSuperclass();
			}
		}
		return null;
	}

	public static boolean setFieldValue(Field field, Object thisObject, Object newValue) {
		boolean result = false;
		if (field != null) {
			try {
				field.set(thisObject, newValue);
				result = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Collects only the interfaces each class declares directly, from the class upward, in
	 * first-seen order without duplicates; interfaces extended by those interfaces are not added.
	 */
	public static Class<?>[] getAllInterfaces(Class<?> cls) {
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		while (cls != null) {
			Class<?>[] interfaces = cls.getInterfaces();
			if (interfaces != null && interfaces.length > 0) {
				for (int i = 0; i < interfaces.length; i++) {
					result.add(interfaces[i]);
				}
			}
			cls = cls.getSuperclass();
		}
		return result.toArray(new Class<?>[result.size()]);
	}

	/**
	 * Unlike invokeMethod, an exception thrown inside the target is rethrown unwrapped from
	 * InvocationTargetException; access and argument errors are still only printed and give null.
	 */
	public static Object invokeMethodThrowing(Method method, Object object, Object ... args) throws Throwable {
		Object result = null;
		if (method != null) {
			try {
				result = method.invoke(object, args);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				if (e.getTargetException() != null) {
					throw e.getTargetException();
				} else {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Throws NoSuchFieldException only after the whole chain misses; a null class or empty name
	 * returns null without throwing, and getField turns both outcomes into null.
	 */
	private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
		Field field = null;
		if (clazz != null && !TextUtils.isEmpty(name)) {
			try {
				field = clazz.getField(name);
				if (field != null) return field;
			} catch (Throwable e) {
			}
			Class<?> clazz2 = clazz;
			while (clazz2 != null) {
				try {
					field = clazz2.getDeclaredField(name);
					field.setAccessible(true);
					return field;
				} catch (NoSuchFieldException e) {
				} catch (Throwable e) {
					e.printStackTrace();
				}
				clazz2 = clazz2.getSuperclass();
			}
			throw new NoSuchFieldException();
		}
		return field;
	}
}
