/*
 * List adapter for ContactWithKeycardResult rows: each row is inflated from item_c111_skier and
 * shows the contact's full name. A tap on a row passes that row's adapter position to the base
 * class's fireOnClick.
 */
package fr.zenberel.modules.skipassjbconcept.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListHeaderFooterRecyclerAdapter;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

public class C111Adapter extends ArrayListHeaderFooterRecyclerAdapter<ContactWithKeycardResult, C111Adapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView textView;

        ViewHolder(final View itemView) {
            super(itemView);
            this.textView = this.itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or laid out; it is passed on unchanged.
            C111Adapter.this.fireOnClick(this.getAdapterPosition());
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_c111_skier;
    }

    @Override
    public C111Adapter.ViewHolder onCreateViewHolder(final View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final C111Adapter.ViewHolder holder, final ContactWithKeycardResult item, final int position) {
        // Only the name is bound; position is not used.
        holder.textView.setText(item.getFullName());
    }

}
