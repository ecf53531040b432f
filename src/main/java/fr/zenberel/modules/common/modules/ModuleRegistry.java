/*
 * Keeps at most one factory per module type in a static map, which register fills and getFactory
 * and getFactories read.
 */
package fr.zenberel.modules.common.modules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import fr.zenberel.modules.common.BaseModuleFactory;

/**
 * Maps each {@link ModuleType} to its factory; the application registers the factories at start.
 */
public final class ModuleRegistry {

    private static final Map<ModuleType, BaseModuleFactory> FACTORIES = new EnumMap<>(ModuleType.class);

    private ModuleRegistry() {
    }

    public static void register(BaseModuleFactory... factories) {
        for (BaseModuleFactory factory : factories) {
            // A later factory of the same type replaces the earlier one.
            FACTORIES.put(factory.getType(), factory);
        }
    }

    public static BaseModuleFactory getFactory(ModuleType type) {
        // Null for a type with no registered factory.
        return FACTORIES.get(type);
    }

    public static Collection<BaseModuleFactory> getFactories() {
        // A copy in ModuleType declaration order, so changes made by callers do not touch the
        // registry.
        return new ArrayList<>(FACTORIES.values());
    }
}
