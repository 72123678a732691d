// Stand-in for the engine's utility library (uber.prime): creates engine classes, or the plug-in classes registered in their place.
package uber.prime.utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.util.Properties;

public final class ClassUtil {
    /**
     * The plug-in's registration: each key is an engine class, its value the class that replaces it.
     */
    private static final String REGISTRATION = "/g2s-egm-plugin.properties";

    /**
     * Marks the constructor that {@link #newInstance(Class, Object...)} calls.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.CONSTRUCTOR)
    public @interface NewInstanceConstructor {
    }

    private ClassUtil() {
    }

    /**
     * Creates the class that the registration names in place of {@code base} (or {@code base}
     * itself) through its {@link NewInstanceConstructor} constructor.
     */
    public static <T> T newInstance(final Class<T> base, final Object... args) {
        try (InputStream in = ClassUtil.class.getResourceAsStream(REGISTRATION)) {
            final Properties registration = new Properties();
            if (in != null) {
                registration.load(in);
            }
            final Class<?> type = Class.forName(registration.getProperty(base.getName(), base.getName()));
            for (final Constructor<?> constructor : type.getDeclaredConstructors()) {
                if (constructor.isAnnotationPresent(NewInstanceConstructor.class)) {
                    return base.cast(constructor.newInstance(args));
                }
            }
            throw new IllegalStateException(type.getName() + " has no @NewInstanceConstructor constructor");
        } catch (final IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + base.getName(), e);
        }
    }
}
