package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.skiplus.modules.activity.R;

/**
 * A cell of the Ski+ lists: a title and its value; a tap opens what the cell tells of.
 */
public class CellViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView value;

    public CellViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        value = itemView.findViewById(R.id.value);
    }

    public void setTitleAndValue(String title, String value) {
        this.title.setText(title);
        this.value.setText(value);
    }

    public void hideValue(boolean hide) {
        value.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
