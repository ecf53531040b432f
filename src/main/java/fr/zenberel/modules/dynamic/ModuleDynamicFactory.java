package fr.zenberel.modules.dynamic;

import android.content.Context;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.ui.DynamicFragment_;
import fr.zenberel.modules.dynamic.ui.widget.BaseItemWidgetView;
import fr.zenberel.modules.dynamic.ui.widget.NumberWidgetView;

/**
 * Builds the screen of a dynamic source (its items) and its home widgets: the item a tile holds,
 * else, when the source's "widget" is NUMBER_OF_EVENT, the number of events in the next 15 days.
 */
public class ModuleDynamicFactory extends BaseModuleFactory {

    static final String NUMBER_OF_EVENT = "NUMBER_OF_EVENT";

    @Override
    public ModuleType getType() {
        return ModuleType.DYNAMIC;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        return DynamicFragment_.builder();
    }

    @Override
    protected BaseWidgetView buildDynamicWidgetView(WidgetHolder widgetHolder, ViewGroup parent) {
        if (widgetHolder.getItemId() != null) {
            return new BaseItemWidgetView(parent, widgetHolder);
        }
        if (NUMBER_OF_EVENT.equals(widgetHolder.getSource().getString("widget"))) {
            return new NumberWidgetView(parent);
        }
        return null;
    }
}
