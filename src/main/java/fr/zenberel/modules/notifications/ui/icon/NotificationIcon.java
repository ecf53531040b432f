/*
 * Shows the top bar's notifications icon as a clickable list row. It stays subscribed to the
 * default EventBus while its view is attached to a window. On a messages-changed event it asks its
 * adapter to bind this row again.
 */
package fr.zenberel.modules.notifications.ui.icon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;

/**
 * The notifications icon of the top bar with its unread badge ({@link #count}); while it shows, a
 * change of the messages binds it again.
 */
public class NotificationIcon extends BaseClickableViewHolder {

    public TextView count;

    public NotificationIcon(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_notification_icon, parent, false));
        count = itemView.findViewById(R.id.count);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // This check comes first because EventBus throws when the same subscriber
                // registers twice.
                if (!EventBus.getDefault().isRegistered(NotificationIcon.this)) {
                    EventBus.getDefault().register(NotificationIcon.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventBus.getDefault().unregister(NotificationIcon.this);
            }
        });
    }

    /**
     * MAIN mode delivers the event on the main thread, where adapter notifications must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagesChanged(NotificationManager.MessagesChangedEvent event) {
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        // Skipped when the holder is not bound to an adapter or has no position, for example while
        // it is being removed.
        if (adapter != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(getBindingAdapterPosition());
        }
    }
}
