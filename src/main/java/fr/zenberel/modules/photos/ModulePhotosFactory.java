package fr.zenberel.modules.photos;

import android.content.Context;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.photos.ui.PhotosListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builds the photo gallery. The source's runway map (MapData, none without "liftsSourceId") is
 * where the gallery's photo map places the photos.
 */
public class ModulePhotosFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.PHOTOS;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        return PhotosListFragment_.builder().mapData(MapData.parse(source));
    }
}
