package fr.zenberel.modules.favourites;

import android.content.Context;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.favourites.ui.FavoriteListFragment_;

/**
 * The list of the user's favourites; its source may give the text shown when there is none
 * ("emptyMessage") and present them as subscriptions ("subscriptionMode", see FavoriteManager).
 */
public class ModuleFavoritesFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.FAVORITES;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        return FavoriteListFragment_.builder().emptyMessage(source.getLocalizedString("emptyMessage"));
    }
}
