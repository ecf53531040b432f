package fr.zenberel.modules.common.utils;

public final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * @return the value whose key is {@code key}, else null
     */
    public static <E extends Enum<E> & KeyEnum> E fromKey(E[] values, String key) {
        return fromKey(values, key, null);
    }

    /**
     * @return the value whose key is {@code key}, else {@code fallback} (also for a null key)
     */
    public static <E extends Enum<E> & KeyEnum> E fromKey(E[] values, String key, E fallback) {
        for (E value : values) {
            if (value.getKey().equals(key)) {
                return value;
            }
        }
        return fallback;
    }
}
