/*
 * Connects the notifications module to the shared module framework: it reports the module type,
 * provides the category pager fragment builder, a JavaScript bridge for WebViews and a dedicated
 * bar icon that shows an unread-message badge. On initialization it either marks all messages as
 * read when no configuration uses the module, or asks the notification manager to refresh.
 */
package fr.zenberel.modules.notifications;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseViewConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.ui.fragment.NotificationCategoriesPagerFragment_;
import fr.zenberel.modules.notifications.ui.icon.NotificationIcon;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Factory class for the notification module.
 */

public class ModuleNotificationFactory extends BaseModuleFactory {
  @Override
  public ModuleType getType() {
    return ModuleType.NOTIFICATIONS;
  }

  @Override
  public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
    return NotificationCategoriesPagerFragment_.builder();
  }

  @Override
  public int getGenericViewType(BaseViewConfig viewConfig, Object itemInfo) {
    // The layout id serves as the view type; createGenericViewHolder maps that same id back to
    // NotificationIcon, so both methods must use the same value.
    if (itemInfo instanceof Config.BarIcon) {
      return R.layout.lp_notification_icon;
    }
    return super.getGenericViewType(viewConfig, itemInfo);
  }

  @Override
  public BaseClickableViewHolder createGenericViewHolder(ViewGroup parent, int viewType) {
    if (viewType == R.layout.lp_notification_icon) {
      return new NotificationIcon(parent);
    }
    return super.createGenericViewHolder(parent, viewType);
  }

  @Override
  public void bindGenericViewHolder(BaseClickableViewHolder baseHolder, BaseViewConfig viewConfig, Object itemInfo) {
    super.bindGenericViewHolder(baseHolder, viewConfig, itemInfo);
    // The parent binds first and the badge is applied afterwards. With 3 unread the badge shows
    // "3"; because the test is below 9, a count of 9 or more shows "9+"; with 0 the badge is
    // hidden.
    if (itemInfo instanceof Config.BarIcon) {
      NotificationIcon holder = (NotificationIcon) baseHolder;
      // The count is read each time the holder is bound, so the badge is only as current as the
      // last bind.
      long unreadMessages = NotificationManager_.getInstance_(holder.getContext()).countUnreadMessages();
      if (unreadMessages > 0) {
        holder.count.setText((unreadMessages < 9) ? String.valueOf(unreadMessages) : "9+");
        holder.count.setVisibility(View.VISIBLE);
      } else {
        holder.count.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public BaseJavascriptInterface getJavascriptInterface(WebView view) {
    // Built with this factory's type, so the bridge is tied to the notifications module.
    return new NotificationJavascriptInterface(view, getType());
  }

  @Override
  public void initialize(Context context) {
    super.initialize(context);

    // If module is not used anywhere, we mark all messages as read to prevent notification icon to be displayed.
    if (!Config.getInstance().isModuleUsed(ModuleType.NOTIFICATIONS)) {
      NotificationManager_.getInstance_(context).markAllMessagesAsRead();
    } else {
      // No push service: the messages sent meanwhile are fetched from the content API at start.
      NotificationManager_.getInstance_(context).refresh(null);
    }
  }
}
