/*
 * Lists messages as rows of title and text. On every bind it asks the NotificationManager whether
 * the message is read, which sets the title to normal or bold. A row click reports the row's
 * current adapter position through the base class's click handling.
 */
package fr.zenberel.modules.notifications.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

/**
 * The messages of a category, the unread ones in bold.
 */
public class NotificationMessagesAdapter extends ArrayListRecyclerAdapter<NotificationMessage, NotificationMessagesAdapter.ViewHolder> {

    private final NotificationManager notificationManager;

    public NotificationMessagesAdapter(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_notification_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationMessage message = getItem(position);
        holder.title.setText(message.getTitle());
        // Because read state is checked at bind time, calling notifyItemChanged on a row is enough
        // to update its title weight.
        holder.title.setTypeface(null, notificationManager.isRead(message) ? Typeface.NORMAL : Typeface.BOLD);
        holder.text.setText(message.getText());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            // The position is read at click time, not at bind time, so it follows rows that have
            // moved; it can be RecyclerView.NO_POSITION while the row has no valid position.
            itemView.setOnClickListener(v -> fireOnClick(getAdapterPosition()));
        }
    }
}
