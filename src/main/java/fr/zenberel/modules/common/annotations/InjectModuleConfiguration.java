package fr.zenberel.modules.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module screen's field that receives the module's configuration, given to the screen's
 * builder as its "configuration" argument (set by the generated subclass).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface InjectModuleConfiguration {
}
