/*
 * Keeps its rows in its own list, which changes only through replaceAll, clear, add and addAll,
 * and each of these notifies the RecyclerView. Subclasses create and bind the holders and call
 * fireOnClick to pass a tap on.
 */
package fr.zenberel.modules.common.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list, telling a listener which row was tapped.
 */
public abstract class ArrayListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnClickListener<T> {
        void onItemClick(int position, T item);
    }

    private final List<T> items = new ArrayList<>();
    private OnClickListener<T> onClickListener;

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list empties the adapter; the elements are copied in, so changing the given list
     * afterwards leaves the rows as they are.
     */
    public void replaceAll(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        // The new row is always last, so only its position is announced instead of the whole list.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(Collection<? extends T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Tells the listener that the row at {@code position} was tapped. */
    protected void fireOnClick(int position) {
        // Positions out of range, such as -1, are ignored, and so is any tap while no listener is
        // set.
        if (onClickListener != null && position >= 0 && position < items.size()) {
            onClickListener.onItemClick(position, items.get(position));
        }
    }
}
