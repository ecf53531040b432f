/*
 * Shows a list of rows, each a String[] with a title at index 0 and a value at index 1, under a
 * top-bar title, and leaves the title, the rows and any tap handling to subclasses. afterViews
 * attaches the single adapter and calls load(0). load swaps in the rows from getRows and sets the
 * state delegate to DATA, or to EMPTY when there are none. Every row needs at least two elements,
 * or binding it throws.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.CellViewHolder;

/**
 * A Ski+ screen listing the user's tracking data as cells: a title and a value (none when null),
 * a tap telling {@link #onRowClicked}.
 */
public abstract class CellListFragment extends BaseRecyclerViewFragment {

    private final ArrayListRecyclerAdapter<String[], CellViewHolder> adapter = new ArrayListRecyclerAdapter<String[], CellViewHolder>() {
        @NonNull
        @Override
        public CellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_activity_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CellViewHolder holder, int position) {
            String[] row = getItem(position);
            holder.setTitleAndValue(row[0], row[1]);
            // Passing false for a non-null value matters: a recycled holder that hid its value for
            // an earlier row shows it again.
            holder.hideValue(row[1] == null);
            // The position is read at click time, not captured at bind, so it stays right after
            // the list changes; RecyclerView gives -1 if the row has left the adapter.
            holder.setOnClickListener(view -> onRowClicked(holder.getAdapterPosition()));
        }
    };

    /** @return the screen's title */
    protected abstract String getTitle(Context context);

    /** @return the rows: each a title and a value */
    protected abstract List<String[]> getRows(Context context);

    protected void onRowClicked(int position) {
    }

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getTitle(context));
    }

    @Override
    protected void afterViews() {
        recyclerView.setAdapter(adapter);
        load(0);
    }

    @Override
    protected void load(int maxCache) {
        adapter.replaceAll(getRows(getContext()));
        stateDelegate.setState(adapter.getItemCount() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    /** @return the day of {@code date} (epoch seconds) */
    protected static String day(long date) {
        // The seconds are multiplied in long arithmetic, so 1,700,000,000 becomes
        // 1,700,000,000,000 ms without int overflow. The result is formatted as a medium date in
        // the device's locale and time zone.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(date * 1000));
    }
}
