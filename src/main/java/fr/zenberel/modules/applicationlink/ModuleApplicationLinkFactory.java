/*
 * Factory for the application-link module type. Instead of building a fragment, it launches the
 * installed app whose package name is read from the source key "androidPackageName", goes through
 * IntentUtils.safelyStartActivity, and then returns null.
 */
package fr.zenberel.modules.applicationlink;

import android.content.Context;
import android.content.Intent;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.IntentUtils;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleApplicationLinkFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.APPLICATION_LINK;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        Intent launchIntent = IntentUtils.thirdApplication(context, source.getString("androidPackageName"));
        IntentUtils.safelyStartActivity(context, launchIntent);
        // No fragment is produced for this module, so callers receive null instead of a builder.
        return null;
    }
}
