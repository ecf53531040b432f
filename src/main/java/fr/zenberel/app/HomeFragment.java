package fr.zenberel.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.widget.WidgetHolder;

/**
 * The home screen: one tile for each tile of the configuration; a tap opens its module.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        ViewGroup tiles = view.findViewById(R.id.tiles);
        for (WidgetHolder holder : Config.getInstance().getHomeTiles()) {
            View tile = inflater.inflate(R.layout.home_tile, tiles, false);
            ((TextView) tile.findViewById(R.id.title)).setText(holder.getTitle());
            tile.setOnClickListener(v -> ((MainActivity) requireActivity()).open(holder.getSource()));
            tiles.addView(tile);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar bar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.app_name);
            bar.show();
        }
    }
}
