// Stand-in for the engine's utility library (uber.prime): named thread-safe collections.
package uber.prime.utils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static <K, V> Map<K, V> newMap(final String name, final Class<K> keyType) {
        return new ConcurrentHashMap<>();
    }

    public static <E> Set<E> newSet(final String name, final Class<E> elementType) {
        return ConcurrentHashMap.newKeySet();
    }
}
