/*
 * Builds the settings list locally and hands it to SettingsAdapter in a single replaceAll call.
 * load adds, in order: a notifications section with the push switch, the settings that each
 * configured source's factory offers, then an about section with the terms of use page and the
 * publisher's information, each only when its string has length. The screen shows the empty state
 * when the list ends up empty.
 */
package fr.zenberel.modules.settings.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.settings.SettingsItem;
import fr.zenberel.modules.common.settings.SettingsItemAction;
import fr.zenberel.modules.common.settings.SettingsItemSwitch;
import fr.zenberel.modules.common.settings.SettingsSectionHeader;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.settings.R;
import kotlin.Unit;

/**
 * The settings screen: the push notifications switch (when the notifications module is
 * configured), the entries of every configured module ({@link BaseModuleFactory#getModuleSettings}),
 * then the terms of use page and the publisher's information when the configuration gives them.
 */
public class SettingsFragment extends BaseRecyclerViewFragment {

    SettingsManager settingsManager;
    PushManager pushManager;
    protected String cguUrl;
    protected String editorInfo;

    private final SettingsAdapter adapter = new SettingsAdapter();

    @Override
    protected void afterViews() {
        // Pull to refresh is turned off; the list comes only from the configuration and this
        // fragment's fields.
        setEnabledSwipeRefreshLayout(false);
        recyclerView.setAdapter(adapter);
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int maxCache) {
        final Activity activity = getActivity();
        List<SettingsItem> items = new ArrayList<>();
        if (Config.getInstance().isModuleUsed(ModuleType.NOTIFICATIONS)) {
            items.add(new SettingsSectionHeader(getString(R.string.lp_settings_notifications)));
            // The switch starts from the current push state. Its callback applies the change and
            // confirms it at once through done, so the row shows the new state.
            items.add(new SettingsItemSwitch(getString(R.string.lp_settings_push), pushManager.isPushEnabled(), (enabled, done) -> {
                pushManager.setPushEnabled(enabled);
                done.invoke(enabled);
                return Unit.INSTANCE;
            }));
        }
        for (Source source : Config.getInstance().getSources()) {
            BaseModuleFactory factory = source.getFactory();
            // A source without a factory adds nothing; the other sources add their items in the
            // configuration's source order.
            if (factory != null) {
                items.addAll(factory.getModuleSettings(activity, source));
            }
        }
        // One header covers both about entries; with only editorInfo given, the section holds the
        // header and the publisher's information entry.
        if (StringUtils.hasLength(cguUrl) || StringUtils.hasLength(editorInfo)) {
            items.add(new SettingsSectionHeader(getString(R.string.lp_settings_about)));
        }
        if (StringUtils.hasLength(cguUrl)) {
            final String title = getString(R.string.lp_settings_cgu);
            // title is read once here and reused as the web page screen's title.
            items.add(new SettingsItemAction(title, () -> {
                startFragment(WebViewFragment_.builder().url(cguUrl).overrideTitle(title));
                return Unit.INSTANCE;
            }));
        }
        if (StringUtils.hasLength(editorInfo)) {
            final String title = getString(R.string.lp_settings_editor);
            items.add(new SettingsItemAction(title, () -> {
                // This uses the activity taken at the start of load, not one fetched when the
                // entry is tapped.
                DialogUtils.simpleDialog(activity, title, editorInfo);
                return Unit.INSTANCE;
            }));
        }
        adapter.replaceAll(items);
        // Example: without the notifications module, with no source settings and neither string
        // given, items stays empty and the EMPTY state is shown.
        stateDelegate.setState(items.isEmpty() ? UIStateDelegate.UIState.EMPTY : UIStateDelegate.UIState.DATA);
    }
}
