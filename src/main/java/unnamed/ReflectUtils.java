/*
 * Wraps java.lang.reflect lookups by name for methods with at most one parameter: find resolves
 * the method, and invoke calls it on an instance or, with a null target, as a static.
 */
package unnamed;

import java.lang.reflect.Method;

/** Reflection helpers for the vendor SIM calls of SimInfoLoader. A null parameter type means no parameter. */
public final class ReflectUtils {
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Calls the static factory method of className, e.g. TelephonyManager.getDefault(). */
    public static Object createInstance(String className, String methodName, Object paramValue, Class paramType)
            throws Exception {
        Class<?> cls = Class.forName(className);
        return invoke(cls, null, methodName, paramValue, paramType);
    }

    public static boolean hasMethod(Object target, String methodName, Class paramType) {
        try {
            // Looks on the runtime class of target, so target must not be null.
            find(target.getClass(), methodName, paramType);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static Object invokeMethod(Object target, String methodName, Object paramValue, Class paramType)
            throws Exception {
        return invoke(target.getClass(), target, methodName, paramValue, paramType);
    }

    private static Object invoke(Class<?> cls, Object target, String methodName, Object paramValue, Class paramType)
            throws Exception {
        Method method = find(cls, methodName, paramType);
        // Done on each call before invoking; exceptions thrown inside the method come back wrapped
        // by Method.invoke.
        method.setAccessible(true);
        return paramType == null ? method.invoke(target) : method.invoke(target, paramValue);
    }

    private static Method find(Class<?> cls, String methodName, Class paramType) throws NoSuchMethodException {
        // getMethod finds only public methods, inherited ones included.
        return paramType == null ? cls.getMethod(methodName) : cls.getMethod(methodName, paramType);
    }
}
