package fr.zenberel.modules.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;

import java.util.Collections;
import java.util.List;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.settings.SettingsItem;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

/**
 * A module's entry point: builds its screen for a configured source.
 */
public abstract class BaseModuleFactory {

    public abstract ModuleType getType();

    /**
     * @return the builder of the module's screen for {@code source}, or null when it shows none
     */
    protected abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source);

    /**
     * @return the builder of {@link #buildFragmentBuilder}, given the arguments every module screen takes
     */
    public FragmentBuilder<?, ? extends AbstractModuleFragment> getFragmentBuilder(Context context, Source source) {
        FragmentBuilder<?, ? extends AbstractModuleFragment> builder = buildFragmentBuilder(context, source);
        if (builder != null) {
            builder.arg("sourceIdArg", source.getId());
            builder.arg("moduleTitleArg", source.getTitle());
            builder.arg("moduleTopImage", source.getString("topImage"));
            builder.arg("moduleFragmentArg", source.getLocalizedString("message"));
            builder.arg("analytics", source.getString("analytics"));
        }
        return builder;
    }

    /**
     * @return the widget a home tile of the module shows, or null when the tile shows its title only
     */
    protected BaseWidgetView buildDynamicWidgetView(WidgetHolder widgetHolder, ViewGroup parent) {
        return null;
    }

    /**
     * @return the widget of {@link #buildDynamicWidgetView}, given its tile ({@code listener} is told
     * when the widget changes the tile), or null
     */
    public BaseWidgetView getDynamicWidgetView(WidgetHolder widgetHolder, ViewGroup parent, BaseWidgetView.OnTileViewChangedListener listener) {
        BaseWidgetView widget = buildDynamicWidgetView(widgetHolder, parent);
        if (widget != null) {
            widget.setWidgetHolder(widgetHolder, listener);
        }
        return widget;
    }

    /**
     * Called once when the application starts.
     */
    public void onAppCreate(Application application) {
    }

    /**
     * Called once the configuration is loaded.
     */
    public void initialize(Context context) {
    }

    /**
     * @return the entries of the settings screen for {@code source}
     */
    public List<SettingsItem> getModuleSettings(Activity activity, Source source) {
        return Collections.emptyList();
    }

    /**
     * @return the bridge this module offers to the pages shown in {@code webView}, or null
     */
    public BaseJavascriptInterface getJavascriptInterface(WebView webView) {
        return null;
    }

    /**
     * @return the view type of {@code itemInfo} (e.g. a {@link Config.BarIcon} of this module)
     */
    public int getGenericViewType(BaseViewConfig viewConfig, Object itemInfo) {
        return 0;
    }

    /**
     * @return a holder for the views of {@code viewType}: by default a title
     */
    public BaseClickableViewHolder createGenericViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(parent.getContext());
        title.setId(R.id.title);
        title.setPadding(24, 24, 24, 24);
        return new BaseClickableViewHolder(title);
    }

    /**
     * Shows {@code itemInfo} in {@code holder}: a bar icon's title in the view {@code title}.
     */
    public void bindGenericViewHolder(BaseClickableViewHolder holder, BaseViewConfig viewConfig, Object itemInfo) {
        TextView title = holder.itemView.findViewById(R.id.title);
        if (title != null && itemInfo instanceof Config.BarIcon) {
            title.setText(((Config.BarIcon) itemInfo).getSource().getTitle());
        }
    }
}
