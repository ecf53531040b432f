package fr.zenberel.modules.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.ui.TopBarConfig;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.dynamic.ui.DynamicFragment_;

/**
 * Base of every module screen. The fields are the arguments every screen takes (set by the
 * generated subclasses); the host activity is a {@link ModuleFragmentListener}.
 */
public abstract class AbstractModuleFragment extends Fragment {

    private static final int REQUEST_LOCATION_PERMISSION_CODE = 7301;

    protected long sourceId;
    protected String overrideTitle;
    protected String topImage;
    protected LocalizedString moduleMessage;
    protected boolean isCustomizable;
    protected String analytics;
    protected int themeId;

    protected TopBarConfig topBarConfig;

    private boolean loadingState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTopBarConfig(getContext());
    }

    protected void setupTopBarConfig(Context context) {
        topBarConfig = new TopBarConfig(overrideTitle);
    }

    /**
     * @return null: the generated subclasses inflate the screen's layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen's pages (child fragments) leave the top bar to their screen
        if (getParentFragment() == null && getActivity() instanceof AppCompatActivity) {
            topBarConfig.apply((AppCompatActivity) getActivity());
        }
    }

    protected View inflateViewWithTheme(LayoutInflater inflater, ViewGroup container, @LayoutRes int layoutId) {
        if (themeId != 0) {
            inflater = inflater.cloneInContext(new ContextThemeWrapper(inflater.getContext(), themeId));
        }
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Shows or hides the host's loader.
     */
    protected void setLoadingState(boolean active) {
        loadingState = active;
        View loader = getActivity() != null ? getActivity().findViewById(R.id.zenberel_loader) : null;
        if (loader != null) {
            loader.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean getLoadingState() {
        return loadingState;
    }

    protected void showToast(String message, int duration) {
        Toast.makeText(getContext(), message, duration).show();
    }

    /**
     * Does {@code action} with {@code item}, shown at {@code position} of a list: a link opens its
     * page, in the app or in the device's browser; an article or a contact opens its screen.
     */
    public void redirectDataModel(BaseItem item, int position, Action action) {
        if (item instanceof Network) {
            Network link = (Network) item;
            if (link.isExternal()) {
                IntentUtils.safelyStartActivity(getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl())));
            } else {
                startFragment(WebViewFragment_.builder().url(link.getUrl()).overrideTitle(link.getName()));
            }
        } else if (item instanceof Article || item instanceof Contact) {
            startFragment(DynamicFragment_.builder().item(item).overrideTitle(item.getName()));
        }
    }

    /**
     * Opens {@code item}.
     */
    public void redirectDataModel(BaseItem item) {
        redirectDataModel(item, -1, Action.OPEN);
    }

    /**
     * Opens the screen {@code builder} builds on top of this one.
     */
    public void startFragment(FragmentBuilder<?, ?> builder) {
        ModuleFragmentListener listener = getModuleFragmentListener();
        if (listener != null) {
            listener.openFragment((Fragment) builder.build());
        }
    }

    /**
     * Closes this screen and the {@code count - 1} below it.
     */
    protected void removeFragment(int count) {
        ModuleFragmentListener listener = getModuleFragmentListener();
        if (listener != null) {
            listener.removeFragment(count);
        }
    }

    protected ModuleFragmentListener getModuleFragmentListener() {
        return getActivity() instanceof ModuleFragmentListener ? (ModuleFragmentListener) getActivity() : null;
    }

    /**
     * Called by the host when the user goes back while this screen shows.
     *
     * @return true when the screen handled it
     */
    public boolean onBackPressed() {
        return false;
    }

    protected boolean isActivityFinished() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * @return true when {@code permission} is granted
     */
    protected boolean checkPermissions(String permission) {
        return getContext() != null
                && ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean checkLocationPermission() {
        return checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Asks for the location permissions; the answer comes to {@link #onRequestLocationPermissionResult}.
     */
    protected void requestLocationPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_LOCATION_PERMISSION_CODE);
    }

    protected void onRequestLocationPermissionResult(boolean granted) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION_CODE) {
            onRequestLocationPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
