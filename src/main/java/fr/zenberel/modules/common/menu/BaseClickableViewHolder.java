package fr.zenberel.modules.common.menu;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a module's generic view (a bar icon): its list makes it clickable.
 */
public class BaseClickableViewHolder extends RecyclerView.ViewHolder {

    public BaseClickableViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
