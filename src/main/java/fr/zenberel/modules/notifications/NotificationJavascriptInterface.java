/*
 * Exposes notification categories to JavaScript in a WebView. getCategories merges the stored
 * categories with the selected ids and returns them through the page callback;
 * setSelectedCategories parses a JSON array of ids, saves it through the notification manager and
 * then signals the page.
 */
package fr.zenberel.modules.notifications;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NotificationJavascriptInterface extends BaseJavascriptInterface {
  /**
   * Data sent to the page callback; selected is true only when the category id is among the stored
   * selected ids.
   */
  static class Category {
    public long id;
    public String title;
    public String picture;
    public boolean selected;

    Category(long id, String title, String picture, boolean selected) {
      this.id = id;
      this.title = title;
      this.picture = picture;
      this.selected = selected;
    }
  }
  private final NotificationManager notificationManager;

  NotificationJavascriptInterface(WebView webView, ModuleType type) {
    super(webView, type);
    notificationManager = NotificationManager_.getInstance_(webView.getContext());
  }

  @JavascriptInterface
  public void getCategories() {
    final List<Long> selectedIds = notificationManager.getSelectedCategoriesIds();
    final List<NotificationCategory> notificationCategories = notificationManager.loadCategories();
    List<Category> categories = new ArrayList<>();

    for (final NotificationCategory notificationCategory : notificationCategories) {
      // The id is boxed with Long.valueOf so that contains compares it with the Long elements of
      // selectedIds by value.
      Category category = new Category(
          notificationCategory.getId(),
          notificationCategory.getName(),
          notificationCategory.getPictureUrl(),
          selectedIds.contains(Long.valueOf(notificationCategory.getId())));
      categories.add(category);
    }

    callCallback(categories);
  }

  @JavascriptInterface
  public void setSelectedCategories(String categories) {
    try {
      final List<Long> ids = new ArrayList<>();
      final JSONArray jsonArray = new JSONArray(categories);

      // Walks the array from the end, so ids are stored in reverse JSON order: "[4,7]" becomes
      // [7,4].
      for (int i = jsonArray.length() - 1; i >= 0; i--) {
        ids.add(jsonArray.getLong(i));
      }

      notificationManager.setSelectedCategoriesIds(ids);
    } catch (Throwable t) {
      Logger.warn("", t);
    }
    // The page callback runs whether or not the save succeeded.
    callCallbackWithoutArg();
  }
}
