package fr.zenberel.modules.common.map;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;

/**
 * A screen showing a map, with buttons over it (buttonsContainer), one of them showing the user's
 * place (userLocation). Subclasses draw on the map once it is ready ({@link #onMapReady}); the
 * generated subclass binds the buttons and sets locationManager.
 */
public abstract class MapFragment extends AbstractModuleFragment {

    protected GoogleMap map;
    protected ViewGroup buttonsContainer;
    protected LocationManager locationManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.lp_common_map_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MapView) view.findViewById(R.id.mapView)).getMapAsync(this::onMapReady);
    }

    protected void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    public void animateCamera(CameraUpdate cameraUpdate) {
        if (map != null) {
            map.animateCamera(cameraUpdate);
        }
    }

    /** Shows the user's last known place, when the location permission is granted. */
    @SuppressLint("MissingPermission")
    protected void userLocationClicked() {
        if (!checkLocationPermission()) {
            requestLocationPermission();
            return;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }
}
