/*
 * Maps each settings item to a row. getItemViewType picks the layout by the item's class and
 * returns its id, onCreateViewHolder inflates that id directly, and onBindViewHolder sets the
 * title and wires the row's clicks using the same classes.
 */
package fr.zenberel.modules.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.settings.SettingsItem;
import fr.zenberel.modules.common.settings.SettingsItemAction;
import fr.zenberel.modules.common.settings.SettingsItemNamedAction;
import fr.zenberel.modules.common.settings.SettingsItemSwitch;
import fr.zenberel.modules.common.settings.SettingsSectionHeader;
import fr.zenberel.modules.settings.R;
import kotlin.Unit;

/**
 * The rows of the settings screen: section headers, entries that do something when tapped, named
 * entries with their action button, and switches.
 */
public class SettingsAdapter extends ArrayListRecyclerAdapter<SettingsItem, SettingsAdapter.ViewHolder> {

    @Override
    public int getItemViewType(int position) {
        SettingsItem item = getItem(position);
        if (item instanceof SettingsSectionHeader) {
            return R.layout.lp_settings_header;
        } else if (item instanceof SettingsItemNamedAction) {
            return R.layout.lp_settings_named_action;
        } else if (item instanceof SettingsItemSwitch) {
            return R.layout.lp_settings_switch;
        }
        return R.layout.lp_settings_action;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SettingsItem item = getItem(position);
        holder.title.setText(item.getName());
        // Rows are recycled, so the listener left by a previous item is cleared before a new one
        // is set; headers and named actions keep no listener on the row itself.
        holder.itemView.setOnClickListener(null);
        if (item instanceof SettingsItemAction) {
            holder.itemView.setOnClickListener(v -> ((SettingsItemAction) item).getCallback().invoke());
        } else if (item instanceof SettingsItemNamedAction) {
            holder.action.setText(((SettingsItemNamedAction) item).getActionName());
            // A named action reacts only to its button, not to the whole row.
            holder.action.setOnClickListener(v -> ((SettingsItemNamedAction) item).getCallback().invoke());
        } else if (item instanceof SettingsItemSwitch) {
            final SettingsItemSwitch switchItem = (SettingsItemSwitch) item;
            ((CompoundButton) holder.action).setChecked(switchItem.isChecked());
            // A tap asks switchTo for the opposite state, and the switch changes only when the
            // callback answers. Example: on an unchecked row, a tap calls switchTo(true, done);
            // done(true) stores true and redraws the row checked, while done(false), or no call at
            // all, leaves it unchecked.
            holder.itemView.setOnClickListener(v -> switchItem.getSwitchTo().invoke(!switchItem.isChecked(), checked -> {
                switchItem.setChecked(checked);
                notifyItemChanged(holder.getAdapterPosition());
                return Unit.INSTANCE;
            }));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        /** The action button, or the switch */
        final TextView action;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.settings_title);
            // findViewById returns null when the row's layout has no settings_action view; header
            // rows never use it.
            action = view.findViewById(R.id.settings_action);
        }
    }
}
