/*
 * Builds the help screen from its source: each entry of the "phones" array becomes a Phone, and
 * that list goes with the localized "description" into the fragment's arguments.
 */
package fr.zenberel.modules.help;

import android.content.Context;

import org.androidannotations.api.builder.FragmentBuilder;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.ConfigArray;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.help.core.model.Phone;
import fr.zenberel.modules.help.ui.HelpListFragment_;

/**
 * The help screen; its source gives a "description" and the "phones" ({"name", "number",
 * "sendPosition"}).
 */
public class ModuleHelpFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.HELP;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        ArrayList<Phone> phones = new ArrayList<>();
        List<ConfigArray> configured = source.getArray("phones");
        // A missing "phones" array ends the loop at once, giving an empty list; a phone without
        // sendPosition gets false, so an entry with only a name and a number yields a Phone that
        // cannot send the position.
        for (int i = 0; configured != null && i < configured.size(); i++) {
            ConfigArray phone = configured.get(i);
            phones.add(new Phone(phone.getString("name"), phone.getString("number"), phone.getBoolean("sendPosition", false)));
        }
        return HelpListFragment_.builder()
                .description(source.getLocalizedString("description"))
                .phones(phones);
    }
}
