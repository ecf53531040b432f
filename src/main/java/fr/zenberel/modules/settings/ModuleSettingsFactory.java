/*
 * Ties the SETTINGS module type to SettingsFragment_, and fills that fragment's builder from the
 * source's configuration.
 */
package fr.zenberel.modules.settings;

import android.content.Context;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.settings.ui.SettingsFragment_;

/**
 * The settings screen; its source gives the terms of use page ("cguUrl") and the publisher's
 * information ("editorInfo").
 */
public class ModuleSettingsFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.SETTINGS;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // Both values are passed on as read. SettingsFragment adds an entry only when its value
        // has length, so a source without cguUrl shows no terms of use entry.
        return SettingsFragment_.builder()
                .cguUrl(source.getString("cguUrl"))
                .editorInfo(source.getString("editorInfo"));
    }
}
