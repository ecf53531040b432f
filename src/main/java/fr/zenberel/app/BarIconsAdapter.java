/*
 * Feeds the top bar's list with the configured bar icons whose source has a module factory, and
 * hands view types, holder creation and binding to that factory. getItemViewType records which
 * factory produced each view type, so onCreateViewHolder, which receives only the type, can ask
 * the same factory. Binding then attaches a tap that opens the icon's source through MainActivity.
 */
package fr.zenberel.app;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseViewConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;

/**
 * The icons of the top bar, each one shown by its module's factory; a tap opens its module.
 */
class BarIconsAdapter extends RecyclerView.Adapter<BaseClickableViewHolder> {

    private final MainActivity activity;
    private final BaseViewConfig viewConfig = new BaseViewConfig();
    private final List<Config.BarIcon> icons = new ArrayList<>();
    private final Map<Integer, BaseModuleFactory> factories = new HashMap<>();

    BarIconsAdapter(MainActivity activity) {
        this.activity = activity;
        // Icons whose source has no factory are dropped here, so getFactory() on any kept icon is
        // non-null in the methods below.
        for (Config.BarIcon icon : Config.getInstance().getBarIcons()) {
            if (icon.getSource().getFactory() != null) {
                icons.add(icon);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        BaseModuleFactory factory = icons.get(position).getSource().getFactory();
        int viewType = factory.getGenericViewType(viewConfig, icons.get(position));
        // RecyclerView asks for a position's type before it creates a holder of that type, so this
        // entry exists when onCreateViewHolder reads it.
        factories.put(viewType, factory);
        return viewType;
    }

    @Override
    public BaseClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factories.get(viewType).createGenericViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseClickableViewHolder holder, int position) {
        Config.BarIcon icon = icons.get(position);
        icon.getSource().getFactory().bindGenericViewHolder(holder, viewConfig, icon);
        holder.itemView.setOnClickListener(v -> activity.open(icon.getSource()));
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }
}
