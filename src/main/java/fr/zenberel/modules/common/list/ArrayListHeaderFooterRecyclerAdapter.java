/*
 * Lays out one run of adapter positions, with headers first, then the rows, then footers. The view
 * type of each header or footer encodes its index, so onCreateViewHolder can find that view again.
 * Subclasses inflate and bind only the rows. Header and footer views are handed in whole and never
 * bound.
 */
package fr.zenberel.modules.common.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, with header views before its rows and footer views after.
 */
public abstract class ArrayListHeaderFooterRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types step by three: 0 is every row, 1 + 3i is header i and 2 + 3i is footer i, so type
     * % 3 gives the kind and type / 3 gives the index.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    private ArrayListRecyclerAdapter.OnClickListener<T> onClickListener;

    @LayoutRes
    protected abstract int getItemLayoutId();

    public abstract VH onCreateViewHolder(View view);

    public abstract void onBindViewHolder(VH holder, T item, int position);

    public void addHeader(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void addFooter(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setOnClickListener(ArrayListRecyclerAdapter.OnClickListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Tells the listener that the row at {@code adapterPosition} (headers counted) was tapped. */
    protected void fireOnClick(int adapterPosition) {
        // Headers come first, so with 2 headers adapter position 3 is row 1; header and footer
        // positions fall outside the row range and are dropped.
        int position = adapterPosition - headers.size();
        if (onClickListener != null && position >= 0 && position < items.size()) {
            onClickListener.onItemClick(position, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + 3 * position;
        }
        // A negative result means the position is a row; e.g. with 2 headers and 3 rows, position
        // 6 becomes 1 and gets type 2 + 3 = 5, footer 1.
        position -= headers.size() + items.size();
        return position < 0 ? TYPE_ITEM : TYPE_FOOTER + 3 * position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
        }
        // Type 4 gives 4 % 3 = 1 and 4 / 3 = 1, so header 1; type 5 gives 5 % 3 = 2 and 5 / 3 = 1,
        // so footer 1.
        View view = (viewType % 3 == TYPE_HEADER ? headers : footers).get(viewType / 3);
        // A view can have only one parent, so a header or footer still attached elsewhere is
        // detached before the RecyclerView adds it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only rows are bound; the cast relies on row holders coming from the subclass's
        // onCreateViewHolder(View).
        if (getItemViewType(position) == TYPE_ITEM) {
            int index = position - headers.size();
            onBindViewHolder((VH) holder, items.get(index), index);
        }
    }
}
