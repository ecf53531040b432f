/*
 * Builds the home screen each time its view is created: a horizontal bar of icons backed by
 * BarIconsAdapter, then one inflated tile per configured home tile, appended in configuration
 * order. Each tile shows its holder's title and hosts the widget view that the source's factory
 * supplies, if any. A tap runs the widget's own actions when it declares some, and otherwise opens
 * the source through MainActivity.
 */
package fr.zenberel.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

/**
 * The home screen: the top bar's icons, then one tile for each tile of the configuration, with its
 * module's widget if the module has one; a tap opens its module (or does the widget's own action).
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        RecyclerView barIcons = view.findViewById(R.id.barIcons);
        barIcons.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // With no item animator, changes to the bar's items appear at once, without a change
        // animation.
        barIcons.setItemAnimator(null);
        barIcons.setAdapter(new BarIconsAdapter((MainActivity) requireActivity()));
        ViewGroup tiles = view.findViewById(R.id.tiles);
        for (WidgetHolder holder : Config.getInstance().getHomeTiles()) {
            View tile = inflater.inflate(R.layout.home_tile, tiles, false);
            TextView title = tile.findViewById(R.id.title);
            title.setText(holder.getTitle());
            BaseModuleFactory factory = holder.getSource().getFactory();
            ViewGroup widgetFrame = tile.findViewById(R.id.widget);
            BaseWidgetView widget = factory != null
                    ? factory.getDynamicWidgetView(holder, widgetFrame, () -> title.setText(holder.getTitle())) : null;
            if (widget != null) {
                widgetFrame.addView(widget.itemView);
            }
            tile.setOnClickListener(v -> {
                // When a tile has no factory, no widget, or a widget without custom actions, a tap
                // opens the source.
                if (widget != null && widget.hasCustomClickActions()) {
                    widget.customClickActions((MainActivity) requireActivity());
                } else {
                    ((MainActivity) requireActivity()).open(holder.getSource());
                }
            });
            tiles.addView(tile);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the home screen comes back to the front, so the bar is reset to the app
        // name and shown, whatever the previous screen left.
        ActionBar bar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.app_name);
            bar.show();
        }
    }
}
