/*
 * Maps the NEWSLETTER module type to the newsletter form: getType reports that type, and
 * buildFragmentBuilder ignores its context and source.
 */
package fr.zenberel.modules.newsletter;

import android.content.Context;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;

/**
 * The newsletter subscription form.
 */
public class ModuleNewsletterFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.NEWSLETTER;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // A new builder on every call, so no arguments are shared between fragments.
        return NewsLetterFragment_.builder();
    }
}
