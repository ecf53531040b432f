/*
 * Subclass that wires up PhotosListFragment: its builder stores arguments in a Bundle, onCreate
 * copies them into fields and gets the location manager before afterInject, and onCreateView
 * inflates the photo list layout. onViewCreated triggers onViewChanged, which looks up the views,
 * attaches click listeners and then calls afterViews, while onDestroyView clears those view fields
 * again. viewDestroyed_ is shared between the view lifecycle and the three UI-thread wrappers,
 * which drop calls once the view is gone.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.skiplus.modules.core.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotosListFragment_
		extends PhotosListFragment
		implements HasViews, OnViewChangedListener {

	/**
	 * Bundle keys written by FragmentBuilder_ and read back in injectFragmentArguments_; both
	 * sides must use the same constant.
	 */
	public static final String ANALYTICS_ARG = "analytics";
	public static final String IS_CUSTOMIZABLE_ARG = "customizable";
	public static final String MAP_DATA_ARG = "mapData";
	public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
	public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
	public static final String SOURCE_ID_ARG = "sourceIdArg";
	public static final String THEME_ID_ARG = "themeId";
	public static final String TOP_IMAGE_ARG = "moduleTopImage";

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Starts true and turns true again in onDestroyView, so wrapper calls made while no view
	 * exists are dropped. Volatile, so every thread sees the latest value.
	 */
	private volatile boolean viewDestroyed_ = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this fragment's notifier so the registration inside init_ lands on it, then
		// restores the previous one so other objects being built keep theirs. init_ runs before
		// the base onCreate, so afterInject already has its arguments and location manager.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(final int id) {
		// Returns null before onCreateView and after onDestroyView, which is why onViewChanged
		// checks the looked-up views for null.
		return (contentView_ == null ? null : ((T) contentView_
				.findViewById(id)));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The base class may supply its own view; only when it returns null is lp_photo_list
		// inflated, unattached, for the container.
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(
					fr.zenberel.modules.photos.R.layout.lp_photo_list, container,
					false);
		}
		viewDestroyed_ = false;
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// View fields are cleared so the fragment keeps no views after its view is destroyed;
		// photos and the adapter are kept, letting afterViews reuse photos when the view is
		// rebuilt.
		contentView_ = null;
		takePhotoButton = null;
		newPhotoButton = null;
		bottomBar = null;
		progress = null;
		permissionsLayout = null;
		emptyLayout = null;
		authorizeButton = null;
		photosGridView = null;
		viewDestroyed_ = true;
	}

	private void init_(Bundle savedInstanceState) {
		// Registers onViewChanged on the notifier swapped in by onCreate; arguments and the
		// location manager are set before afterInject, which reads sourceId and connects the
		// location client.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		locationManager = LocationManager_.getInstance_(getActivity());
		afterInject();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged for this fragment after the base setup of the new view.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup goes through internalFindViewById on the current content view; casts appear
		// only where the field is typed as ProgressBar, Button or GridView.
		takePhotoButton = hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.take_photo_button);
		newPhotoButton = hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.new_photo_button);
		bottomBar = hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.bottom_bar);
		progress = ((ProgressBar) hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.progress));
		permissionsLayout = hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.permissions);
		emptyLayout = hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.empty_layout);
		authorizeButton = ((Button) hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.authorize_button));
		photosGridView = ((GridView) hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.photosGridView));
		View view_ivDelete = hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.ivDelete);
		View view_ivShare = hasViews.internalFindViewById(fr.zenberel.modules.photos.R.id.ivShare);
		if (view_ivDelete != null) {
			view_ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ivDelete();
				}
			});
		}
		if (view_ivShare != null) {
			view_ivShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ivShareClicked();
				}
			});
		}
		if (photosGridView != null) {
			photosGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item comes from the adapter, so position 0 is the leading blank Photo,
					// not photos.get(0).
					photosGridViewItemClicked(((Photo) parent
							.getAdapter().getItem(position)));
				}
			});
		}
		if (photosGridView != null) {
			photosGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					photosGridViewItemLongClicked(((Photo) parent
							.getAdapter().getItem(position)));
					// Returning true consumes the long press, so no regular click follows it.
					return true;
				}
			});
		}
		// Called last, so afterViews sees every view field and listener in place.
		afterViews();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// Only keys present overwrite a field; missing ones leave its current value, and a missing
		// Bundle changes nothing.
		if (args_ != null) {
			if (args_.containsKey(ANALYTICS_ARG)) {
				analytics = args_.getString(ANALYTICS_ARG);
			}
			if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
				isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
			}
			if (args_.containsKey(MODULE_MESSAGE_ARG)) {
				moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
			}
			if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
				overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
			}
			if (args_.containsKey(SOURCE_ID_ARG)) {
				sourceId = args_.getLong(SOURCE_ID_ARG);
			}
			if (args_.containsKey(THEME_ID_ARG)) {
				themeId = args_.getInt(THEME_ID_ARG);
			}
			if (args_.containsKey(MAP_DATA_ARG)) {
				mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
			}
			if (args_.containsKey(TOP_IMAGE_ARG)) {
				topImage = args_.getString(TOP_IMAGE_ARG);
			}
		}
	}

	protected void setLoadingState(final boolean active) {
		// On the main thread the call runs at once; from any other thread it is posted to the UI
		// thread with no delay. Either way it is skipped if the view is destroyed when it runs.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.setLoadingState(active);
			}
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						PhotosListFragment_.super
								.setLoadingState(active);
					}
				}
			}, 0);
		}
	}

	protected void showToast(final String message, final int duration) {
		// Same thread and view checks as setLoadingState.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.showToast(message, duration);
			}
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						PhotosListFragment_.super
								.showToast(message, duration);
					}
				}
			}, 0);
		}
	}

	public void redirectDataModel(final BaseItem item, final int position,
			final Action action) {
		// Same thread and view checks as setLoadingState.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.redirectDataModel(item, position, action);
			}
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						PhotosListFragment_.super
								.redirectDataModel(item, position, action);
					}
				}
			}, 0);
		}
	}

	/**
	 * Collects arguments in the inherited args Bundle through chained setters that return this;
	 * build creates this subclass so the argument injection and view wiring above take place.
	 */
	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, PhotosListFragment> {

		@Override
		public PhotosListFragment build() {
			PhotosListFragment_ fragment_ = new PhotosListFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ sourceId(long sourceId) {
			args.putLong(SOURCE_ID_ARG, sourceId);
			return this;
		}

		public FragmentBuilder_ overrideTitle(String overrideTitle) {
			args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
			return this;
		}

		public FragmentBuilder_ topImage(String topImage) {
			args.putString(TOP_IMAGE_ARG, topImage);
			return this;
		}

		public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
			args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
			return this;
		}

		public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
			args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
			return this;
		}

		public FragmentBuilder_ analytics(String analytics) {
			args.putString(ANALYTICS_ARG, analytics);
			return this;
		}

		public FragmentBuilder_ themeId(int themeId) {
			args.putInt(THEME_ID_ARG, themeId);
			return this;
		}

		/**
		 * MapData is stored as Serializable; when present, onCreateOptionsMenu adds the map item.
		 */
		public FragmentBuilder_ mapData(MapData mapData) {
			args.putSerializable(MAP_DATA_ARG, mapData);
			return this;
		}
	}
}
