/*
 * Null-tolerant emptiness checks for arrays, collections and maps, a typed list-to-array copy, and
 * a list printer that writes "null" for a missing list.
 */
package cc.evdedor.base.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ContainerUtil {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] listToArray(Class<T> type, List<T> list) {
        // Array.newInstance builds an array of the runtime element type with exactly size slots,
        // so toArray fills it instead of returning Object[]. A null list throws here.
        return list.toArray((T[]) Array.newInstance(type, list.size()));
    }

    public static String toString(List<?> list) {
        return list == null ? "null" : list.toString();
    }
}
