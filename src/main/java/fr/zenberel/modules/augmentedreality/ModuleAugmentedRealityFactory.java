/*
 * Ties the augmented reality module type to a builder of the generated subclass of its parent
 * fragment, which inflates that fragment's layout and injects its arguments.
 */
package fr.zenberel.modules.augmentedreality;

import android.content.Context;

import fr.zenberel.modules.augmentedreality.ui.AugmentedRealityParentFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builds the augmented reality screen: the source's points of interest over the camera.
 */
public class ModuleAugmentedRealityFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.AUGMENTED_REALITY;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // Uses the generated subclass rather than the parent fragment itself, so the arguments set
        // on the builder reach the fragment's fields.
        return AugmentedRealityParentFragment_.builder();
    }
}
