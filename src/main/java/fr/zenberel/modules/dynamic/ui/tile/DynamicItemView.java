/*
 * Fills one list tile with a dynamic item, deriving each text from the item and from settings
 * given beforehand. Every view may be null, so each binding is guarded and a tile shows only the
 * parts it holds. The setters for highlight, configuration, sort type, date filter and location
 * manager must be called before setData, because the derived lines, date and distance all read
 * those fields. Every displayed text goes through StringUtils.selectText with the same highlight
 * string. The private helpers chain: line texts fall back between categories, description, contact
 * details, date, distance and address.
 */
package fr.zenberel.modules.dynamic.ui.tile;

import android.content.Context;
import android.location.Location;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.skiplus.modules.core.location.LocationManager;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.ui.DynamicDataDelegate;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;

import org.joda.time.Interval;

public class DynamicItemView extends StaticWidgetView {

    public TextView categories;
    public TextView date;
    public TextView title;
    public TextView description;
    public TextView distanceOrAddress;
    public FrameLayout dynamicData;
    public TextView line3;
    public TextView line2;
    public ImageView favorite;
    public ImageView image;
    public LinearLayout badges;
    LocationManager locationManager;
    private String highLight;
    private Configuration configuration;
    private SortType sortType;
    private Interval dateFilterInterval;

    /**
     * The badges row is created only when the dynamicData container exists, and it fills that
     * container, so badges stays null otherwise and setData skips it.
     */
    public DynamicItemView(ViewGroup parent) {
        super(parent, "DYNAMIC_ARTICLE");
        if (dynamicData != null) {
            badges = new LinearLayout(parent.getContext());
            dynamicData.addView(badges, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setHighLight(String highLight) {
        this.highLight = highLight;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public void setDateFilterInterval(Interval dateFilterInterval) {
        this.dateFilterInterval = dateFilterInterval;
    }

    public void setLocationManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /**
     * Returns without touching any view when the item has no data. The image falls back in three
     * steps: the item's own URL, then the configuration placeholder URL, then the bundled
     * placeholder drawable. For example, an item with an empty URL and no configuration shows the
     * bundled placeholder without a network load.
     */
    public void setData(Context context, Item item) {
        final BaseItem baseItem = item.getData();
        if (baseItem == null) {
            return;
        }
        if (image != null) {
            String imageUrl = null;
            if (StringUtils.hasLength(baseItem.getImageURL())) {
                imageUrl = baseItem.getImageURL();
            }
            if ((imageUrl == null) && (configuration != null) && StringUtils.hasLength(configuration.getPlaceholderUrl())) {
                imageUrl = configuration.getPlaceholderUrl();
            }
            if (StringUtils.hasLength(imageUrl)) {
                Picasso.get().load(imageUrl).fit().centerCrop().placeholder(R.drawable.widget_placeholder).into(image);
            }
            else {
                image.setImageResource(R.drawable.widget_placeholder);
            }
        }
        if (title != null) {
            title.setText(StringUtils.selectText(context, baseItem.getName(), highLight));
        }
        if (line2 != null) {
            line2.setText(StringUtils.selectText(context, getLine2(item), highLight));
        }
        if (line3 != null) {
            line3.setText(StringUtils.selectText(context, getLine3(context, item), highLight));
        }
        // When the item is a favorite, the action icon is tinted with the theme primary colour and
        // shown. Otherwise the view is hidden. The following line sets the same visibility again
        // from a second contains check.
        if (favorite != null) {
            if (FavoriteManager.contains(itemView.getContext(), item.getData())) {
                final int drawableResId = FavoriteManager.getActionIconDrawable(context, item.getData(), false);
                favorite.setImageDrawable(DrawableUtils.getTintedDrawable(context.getResources(), drawableResId,
                        ResourceUtil.getColor(context, fr.zenberel.modules.common.R.attr.zenberel_color_primary)));
                favorite.setVisibility(View.VISIBLE);
            }
            else {
                favorite.setVisibility(View.GONE);
            }
            favorite.setVisibility(FavoriteManager.contains(itemView.getContext(), item.getData()) ? View.VISIBLE : View.GONE);
        }
        if (distanceOrAddress != null) {
            distanceOrAddress.setText(StringUtils.selectText(context, getAddressOrDistance(context, baseItem), highLight));
        }
        if (description != null) {
            description.setText(StringUtils.selectText(context, new SpannableStringBuilder(StringUtils.fromHtml(baseItem.getDescription())), highLight));
        }
        // Categories need the configuration to be resolved, so without it the text is left as it
        // was.
        if (categories != null && configuration != null) {
            categories.setText(StringUtils.selectText(context, StringUtils.collectionToCommaDelimitedString(item.getCategories(configuration)), highLight));
        }
        if (date != null) {
            date.setText(StringUtils.selectText(context, formattedDate(context, item), highLight));
        }
        // Only Article items have badge data. Any other item type hides the row.
        if (badges != null) {
            if (baseItem instanceof Article) {
                DynamicDataDelegate.populate((Article) baseItem, badges);
            }
            else {
                badges.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the first non-empty text in this order: comma-separated categories, but only for a
     * GLOBAL view whose configuration lists more than one category; then the description with HTML
     * stripped; then, for a Contact, telephone, mobile and email in turn. Returns an empty string
     * rather than null, also when the item has no data or no type.
     */
    private String getLine2(Item item) {
        // Line2 : categories / description / contact
        if (item.getData() == null || item.getData().getType() == null) {
            return "";
        }
        String line2 = null;
        if (configuration != null) {
            if (configuration.getView() == ViewType.GLOBAL) {
                if (configuration.getCategories() != null && configuration.getCategories().size() > 1) {
                    //Display only when more than 1 cat. Else show description
                    line2 = StringUtils.collectionToCommaDelimitedString(item.getCategories(configuration));
                }
            }
        }
        if (StringUtils.isEmpty(line2)) {
            line2 = StringUtils.fromHtml(item.getData().getDescription()).toString();
        }

        if (StringUtils.isEmpty(line2) && item.getData() instanceof Contact) {
            final Contact contact = (Contact) item.getData();
            line2 = contact.getTelephone();
            if (StringUtils.isEmpty(line2)) {
                line2 = contact.getMobile();
            }
            if (StringUtils.isEmpty(line2)) {
                line2 = contact.getEmail();
            }
        }
        if (line2 == null) {
            line2 = "";
        }
        return line2;
    }

    /**
     * When the sort is DISTANCE, the distance or address comes first. Otherwise, or when that is
     * empty, the formatted date is used, and the distance or address only if the date is empty
     * too. For example, with a DISTANCE sort but no position and no filled address, the date is
     * shown. Never returns null.
     */
    private String getLine3(Context context, Item item) {
        // line3 : dates / distance / address
        if (item.getData() == null || item.getData().getType() == null) {
            return "";
        }
        String line3 = null;
        if (sortType == SortType.DISTANCE) {
            line3 = getAddressOrDistance(context, item.getData());
        }
        if (StringUtils.isEmpty(line3)) {
            line3 = formattedDate(context, item);
            if (StringUtils.isEmpty(line3)) {
                line3 = getAddressOrDistance(context, item.getData());
            }
        }
        if (line3 == null) {
            line3 = "";
        }
        return line3;
    }

    /**
     * Distance is preferred. The address is used only when the distance text is empty and the
     * address is filled. Otherwise the distance formatter's result is returned as it is.
     */
    private String getAddressOrDistance(Context context, BaseItem item) {
        String ret = formattedDistanceFromUser(context, item);
        if (StringUtils.isEmpty(ret) && item.getAddress() != null && item.getAddress().isFilled()) {
            ret = item.getAddress().toFormattedString();
        }
        return ret;
    }

    /**
     * A -1 from distanceFromUser is passed unchanged to LocationUtils, which decides what text, if
     * any, an unknown distance gives.
     */
    private String formattedDistanceFromUser(Context context, BaseItem baseItem) {
        if (baseItem == null) {
            return null;
        }
        float distance = distanceFromUser(baseItem);
        return LocationUtils.formattedDistanceFromUser(context, distance);
    }

    /**
     * A date is produced only when a filter interval is set and the item is an Article. The
     * article's date for that interval is used first, then its publish date formatted with no end.
     * Any other case returns null, so callers fall back to distance or address.
     */
    private String formattedDate(Context appContext, Item item) {
        if (dateFilterInterval != null && item.getData() instanceof Article) {
            Article article = (Article) item.getData();
            String ret = article.computeFormattedDate(appContext, dateFilterInterval);
            if (StringUtils.hasLength(ret)) {
                return ret;
            }
            //fall back to the publish date
            return DateUtils.formatInterval(appContext, article.getPublishDate(), null);
        }
        return null;
    }

    /**
     * Uses -1 as the marker for an unknown distance: no item position, no location manager, or no
     * last known device location.
     */
    private float distanceFromUser(BaseItem baseItem) {
        LatLng latLng = baseItem.getPosition();
        if (latLng != null && locationManager != null) {
            Location deviceLocation = locationManager.getLastKnownLocation();
            if (deviceLocation != null) {
                return LocationUtils.distance(deviceLocation.getLatitude(), deviceLocation.getLongitude(), latLng.latitude, latLng.longitude);
            }
        }
        return -1;
    }
}
