/*
 * Factory for the SKI_PLUS module. buildFragmentBuilder reads a Source to write static Ski+
 * settings and builds a SkiPlusFragment_ builder with a mode and visible categories.
 * buildDynamicWidgetView builds a flipping widget only for banner mode. initialize stores the
 * application context and subscribes the factory to EventBus. Login and logout events then sign in
 * to Ski+ or clear local tracking state. The login handler reads the context field, so initialize
 * must run before any login event arrives.
 */
package fr.zenberel.modules.skiplus;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.ConfigArray;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.skiplus.ui.SkiPlusFragment_;
import fr.zenberel.skiplus.modules.activity.ui.adapter.ActivityRecyclerAdapter;
import fr.zenberel.skiplus.modules.activity.ui.widget.SkiPlusWidgetAdapter;
import fr.zenberel.skiplus.modules.core.SkiPlusData;
import fr.zenberel.skiplus.modules.core.SkiPlusManager;
import fr.zenberel.skiplus.modules.core.core.SkiPlusLoginManager;
import fr.zenberel.skiplus.modules.core.core.model.Mode;
import fr.zenberel.skiplus.modules.core.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService_;
import fr.zenberel.skiplus.modules.trackingcore.core.SkiPlusConfig;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModuleSkiPlusFactory extends BaseModuleFactory {

	private Context context;

	@Override
	public ModuleType getType() {
		return ModuleType.SKI_PLUS;
	}

	@Override
	protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(final Context context, final Source source) {
		// Writes static state each time a builder is made, so the last Source built wins; a
		// missing zoneId gives 0.
		SkiPlusConfig.zoneId = source.getInteger("zoneId", 0);
		SkiPlusManager.initModuleMode(context);
		SkiPlusData.mapData = MapData.parse(source);
		SkiPlusConfig.displaySpeed = source.getBoolean("displaySpeed", true);
		// A missing or unknown mode key makes fromKey return null, which falls back to SKI.
		Mode mode = EnumUtils.fromKey(Mode.values(), source.getString("mode"));
		if (mode == null) {
			mode = Mode.SKI;
		}
		// Keeps only the categories whose enum name maps to true in "skipluscategories", in enum
		// declaration order. For example, a map where one category name maps to true and the rest
		// to false gives a one-element array; a missing map gives an empty array.
		final List<ActivityRecyclerAdapter.Category> categories = new ArrayList<>();
		final ConfigArray categoriesArray = source.getMap("skipluscategories");
		if (categoriesArray != null) {
			for (final ActivityRecyclerAdapter.Category category : ActivityRecyclerAdapter.Category.values()) {
				if (categoriesArray.getBoolean(category.name(), false)) {
					categories.add(category);
				}
			}
		}
		return SkiPlusFragment_.builder().mode(mode).visibleCategories(categories.toArray(new ActivityRecyclerAdapter.Category[0]));
	}

	private static final String MODE_SKI = "SKI";
	private static final String MODE_FRIENDS = "FRIENDS";
	private static final String MODE_VIDEO = "VIDEO";
	private static final String MODE_PHOTO = "PHOTO";
	private static final String MODE_BANNER = "BANNER";

	@Override
	protected BaseWidgetView buildDynamicWidgetView(final WidgetHolder widgetHolder, final ViewGroup parent) {
		final String mode = widgetHolder.getSource().getString("mode");
		final Mode m = EnumUtils.fromKey(Mode.values(), mode);
		// Written as BANNER.equals(m) so a null mode is handled; any mode other than BANNER gets
		// no widget and null is returned.
		if (Mode.BANNER.equals(m)) {
			final FlippingWidgetView baseWidgetView = new FlippingWidgetView(parent, widgetHolder);
			final SkiPlusWidgetAdapter adapter = new SkiPlusWidgetAdapter(parent.getContext(), baseWidgetView, widgetHolder);
			return baseWidgetView.setAdapter(adapter);
		}
		return null;
	}

	@Override
	public void initialize(final Context context) {
		// The application context is kept, so the factory does not hold a shorter-lived context;
		// the login handler later uses it.
		this.context = context.getApplicationContext();
		// EventBus throws if the same subscriber registers twice, so repeated initialize calls are
		// guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}


	// Signs the user in to Ski+ with the profile of the login module; without an earlier acceptance
	// of the Ski+ terms of use the user stays signed out of Ski+
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final LoginManager.UserLoginEvent event) {
		// Uses the context field stored by initialize. The callbacks only store the user on
		// success; the other outcomes just log a warning.
		new SkiPlusLoginManager(context).login(event.getProfile(), null, new SkiPlusLoginManager.LoginCallback() {
			@Override
			public void onSucceed(final User user) {
				UserHelper.setCurrentUser(context, user);
			}

			@Override
			public void onCCUAcceptanceNeeded() {
				Logger.warn("Ski+ terms of use not accepted");
			}

			@Override
			public void onFailed() {
				Logger.warn("Ski+ login failed");
			}
		});
	}

	// Clears the tracking data and the stored user state on logout
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final LoginManager.UserLogoutEvent event) {
		// Uses the event's context, not the stored field, so logout cleanup works even if
		// initialize was not called.
		final Context context = event.getContext();
		SkiPassManager.resetSharedInstance(context);
		TrackingSyncService_.intent(context).stop();
		TrackingService_.intent(context).stop();
		final ConfigHelper configHelper = ConfigHelper.getInstance(context);
		// Zero resets the stored badge, challenge and station timestamps.
		configHelper.setTimestampForBadge(0);
		configHelper.setTimestampForChallenge(0);
		configHelper.setTimestampForStation(0);
		UserHelper.removeCurrentUser(context);
		TrackingDBHelper.getInstance(context).cleanTrackingData();
		// Only file removal is guarded: a failure there is logged and eraseTmpFiles still runs,
		// while exceptions from the earlier steps propagate to the caller.
		try {
			TrackingFileHelper.removeAll(context);
		} catch (final Exception e) {
			Logger.warn("TrackingFileHelper remove all", e);
		}
		new TrackingRestService(context).eraseTmpFiles();
	}
}
