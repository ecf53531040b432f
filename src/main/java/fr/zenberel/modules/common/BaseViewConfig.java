package fr.zenberel.modules.common;

/**
 * Where the generic views of the modules are shown (the app's top bar); handed to the factories'
 * generic view hooks ({@link BaseModuleFactory#getGenericViewType}).
 */
public class BaseViewConfig {
}
