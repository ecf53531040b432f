/*
 * Builds the pages of the notifications pager from the categories and messages the manager returns
 * when the adapter is created. Each page is a RecyclerView made on demand, filled with the
 * messages of its category and used as its own key object. A tap goes to the caller's listener
 * first, and then the row is bound again.
 */
package fr.zenberel.modules.notifications.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

/**
 * One page per kept category: the list of its kept messages.
 */
public class NotificationCategoriesPagerAdapter extends PagerAdapter {

    private final NotificationManager notificationManager;
    private final ArrayListRecyclerAdapter.OnClickListener<NotificationMessage> listener;
    private final List<NotificationCategory> categories;
    private final List<NotificationMessage> messages;

    public NotificationCategoriesPagerAdapter(NotificationManager notificationManager,
                                              ArrayListRecyclerAdapter.OnClickListener<NotificationMessage> listener) {
        this.notificationManager = notificationManager;
        this.listener = listener;
        // Both lists are read once here, and every page built later filters these same list
        // objects.
        categories = notificationManager.loadCategories();
        messages = notificationManager.loadMessages();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        List<NotificationMessage> inCategory = new ArrayList<>();
        for (NotificationMessage message : messages) {
            // Keeps the messages whose categoryId equals this page's category id: with categories
            // of ids 3 and 7, page 1 keeps only the messages of category 7, and a message whose
            // category has no page shows nowhere.
            if (message.getCategoryId() == categories.get(position).getId()) {
                inCategory.add(message);
            }
        }
        NotificationMessagesAdapter adapter = new NotificationMessagesAdapter(notificationManager);
        adapter.replaceAll(inCategory);
        adapter.setOnClickListener((index, message) -> {
            listener.onItemClick(index, message);
            // Binding the row again after the listener lets a message that the listener marked
            // read lose its bold title.
            adapter.notifyItemChanged(index);
        });
        RecyclerView list = new RecyclerView(container.getContext());
        list.setLayoutManager(new LinearLayoutManager(container.getContext()));
        list.setAdapter(adapter);
        container.addView(list);
        // The RecyclerView is also the page's key object, which isViewFromObject and destroyItem
        // rely on.
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
