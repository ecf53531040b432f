/*
 * Once its views are bound, links the tabs to the pager, shows the loading state and asks the
 * manager to refresh. The refresh callback ends the loading state and sets a pager adapter built
 * from the manager's data. Opening a message marks it read before showing its title and text in a
 * dialog.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.ui.adapter.NotificationCategoriesPagerAdapter;

/**
 * The notifications screen: one page per category, listing the messages received in it; a tapped
 * message is shown and no longer counts as unread.
 */
@EFragment
public class NotificationCategoriesPagerFragment extends AbstractModuleFragment {

    @ViewById
    TabLayout tab;

    @ViewById
    ViewPager pager;

    @Bean
    NotificationManager notificationManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.lp_notification_pager_fragment);
    }

    @AfterViews
    void afterViews() {
        // This is done before any adapter exists, so the tabs follow the adapter that showMessages
        // sets later.
        tab.setupWithViewPager(pager);
        setLoadingState(true);
        notificationManager.refresh(this::showMessages);
    }

    void showMessages() {
        setLoadingState(false);
        // The callback can arrive after the view is destroyed, by which time the generated
        // subclass has set pager to null.
        if (pager != null) {
            pager.setAdapter(new NotificationCategoriesPagerAdapter(notificationManager, (position, message) -> open(message)));
        }
    }

    void open(NotificationMessage message) {
        // The message is marked before the dialog, so when the pager adapter refreshes the row
        // after this listener, it already reads as read.
        notificationManager.markAsRead(message);
        DialogUtils.simpleDialog(getContext(), message.getTitle(), message.getText());
    }
}
