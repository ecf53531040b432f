package fr.zenberel.modules.common.utils;

/**
 * An enum constant known by a key of the server or the configuration.
 */
public interface KeyEnum {

    String getKey();
}
