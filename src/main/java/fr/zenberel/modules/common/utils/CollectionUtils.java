/*
 * Reports whether a collection is non-null and holds at least one element.
 */
package fr.zenberel.modules.common.utils;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean hasItems(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
