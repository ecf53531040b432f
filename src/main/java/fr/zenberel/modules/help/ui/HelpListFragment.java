/*
 * Lists help phone numbers under a header that holds the source's description and a field for the
 * user's own number, and tapping a row opens the dialer on that number. Rows whose phone takes
 * positions also show a button that sends the last known location through HelpService, but only
 * once location is on, the user's number passes the French phone check and the location permission
 * is granted. afterViews reads description, phones and locationManager, so they must be set before
 * it runs. A send held back for the permission waits in waitingPermission and is retried from the
 * permission result. The button's label follows the GPS state, so rows are rebound on each resume.
 */
package fr.zenberel.modules.help.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListHeaderFooterRecyclerAdapter;
import fr.zenberel.modules.common.rest.BaseRepository;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.help.R;
import fr.zenberel.modules.help.core.model.Phone;
import fr.zenberel.modules.help.core.rest.HelpService;
import fr.zenberel.skiplus.modules.core.location.LocationManager;

/**
 * The help numbers under the source's description: a tap calls a number; the numbers that take
 * it are sent the user's position with the user's phone number, once the location is on.
 */
public class HelpListFragment extends BaseRecyclerViewFragment {

    /**
     * Header text; when it is null, the description view gets null text.
     */
    LocalizedString description;
    /**
     * Rows of the list; null or empty puts the screen in the empty state.
     */
    ArrayList<Phone> phones;
    /**
     * Gives the GPS state, the last known location and the prompt to turn location on.
     */
    LocationManager locationManager;

    private final PhoneAdapter adapter = new PhoneAdapter();
    /**
     * Header field, read at each send, trimmed, then checked as a French phone.
     */
    private EditText userPhone;
    /** The number whose send waits for the location permission */
    private Phone waitingPermission;

    @Override
    protected void afterViews() {
        // Inflated against recyclerView without attaching, so the adapter adds it as its header
        // row.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.lp_help_header, recyclerView, false);
        ((TextView) header.findViewById(R.id.description)).setText(description != null ? description.get() : null);
        userPhone = header.findViewById(R.id.userPhone);
        adapter.addHeader(header);
        // ACTION_DIAL only fills the dialer with the number; the user still places the call.
        adapter.setOnClickListener((position, phone) -> IntentUtils.safelyStartActivity(getContext(),
                new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone.getNumber(), null))));
        UiUtils.addGrayDivider(recyclerView);
        recyclerView.setAdapter(adapter);
        locationManager.connectLocationClient();
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int maxCache) {
        // maxCache is ignored: the rows come from the phones field, not from a request.
        adapter.replaceAll(phones);
        stateDelegate.setState(phones == null || phones.isEmpty() ? UIState.EMPTY : UIState.DATA);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user may come back from the location settings
        refreshList();
    }

    void refreshList() {
        // Rebinding every row sets each button's label to the current GPS state.
        adapter.notifyDataSetChanged();
    }

    /** Asks the user to turn the location on. */
    void changeGPSStateFromUser() {
        locationManager.askTurnOnGPS(getActivity());
    }

    private void sendPositionTo(Phone phone) {
        // The checks run in this order: GPS, then the user's number, then the permission. With GPS
        // off, the user is only prompted and nothing else is checked.
        if (!locationManager.isGpsActivated()) {
            changeGPSStateFromUser();
            return;
        }
        String number = userPhone.getText().toString().trim();
        if (!StringUtils.isValidFrenchPhone(number)) {
            showToast(getString(R.string.lp_help_user_phone_invalid), Toast.LENGTH_LONG);
        } else if (!checkLocationPermission()) {
            // Only the last tapped phone is kept; a second tap before the answer replaces it.
            waitingPermission = phone;
            requestLocationPermission();
        } else {
            // Turned off again at the end of sendPosition, whether or not the send worked.
            setLoadingState(true);
            sendPosition(phone, number);
        }
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        // Cleared before the retry so a later result cannot resend. On a grant, sendPositionTo
        // checks GPS and the number again, as either may have changed during the prompt.
        Phone phone = waitingPermission;
        waitingPermission = null;
        if (granted && phone != null) {
            sendPositionTo(phone);
        }
    }

    /**
     * Sends the last known position to the content API for {@code item}, with {@code userPhone}
     * to call the user back (on a background thread).
     */
    void sendPosition(Phone item, String userPhone) {
        Context context = getContext();
        Location location = locationManager.getLastKnownLocation();
        int message;
        // Without a known location nothing is sent, and the user is told the position is unknown.
        if (location == null) {
            message = R.string.lp_help_position_unknown;
        } else {
            // The keys match those the HelpService endpoint lists for its body.
            Map<String, Object> position = new HashMap<>();
            position.put("appId", Config.getInstance().getId());
            position.put("sourceId", sourceId);
            position.put("uid", SettingsManager_.getInstance_(context).getUid());
            position.put("name", item.getName());
            position.put("number", item.getNumber());
            position.put("userPhone", userPhone);
            position.put("latitude", location.getLatitude());
            position.put("longitude", location.getLongitude());
            position.put("accuracy", location.getAccuracy());
            position.put("time", location.getTime());
            boolean sent = BaseRepository.sendNow(new ApiServiceBuilder().build(HelpService.class).sendPosition(position));
            // The boolean from sendNow picks the sent or the error message; both take the phone's
            // name.
            message = sent ? R.string.lp_help_position_sent : R.string.lp_help_position_error;
        }
        setLoadingState(false);
        showToast(context.getString(message, item.getName()), Toast.LENGTH_LONG);
    }

    private class PhoneAdapter extends ArrayListHeaderFooterRecyclerAdapter<Phone, PhoneViewHolder> {

        @Override
        protected int getItemLayoutId() {
            return R.layout.lp_help_phone_item;
        }

        @Override
        public PhoneViewHolder onCreateViewHolder(View view) {
            PhoneViewHolder holder = new PhoneViewHolder(view);
            // The position is read at click time, so it follows the row after the list changes.
            view.setOnClickListener(v -> fireOnClick(holder.getAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(PhoneViewHolder holder, Phone phone, int position) {
            holder.name.setText(phone.getName());
            holder.number.setText(phone.getNumber());
            // Only phones that take positions show the button. When GPS is off it reads as a
            // prompt to turn location on, and its click still goes to sendPositionTo, which asks
            // for it.
            holder.sendPosition.setVisibility(phone.isSendPosition() ? View.VISIBLE : View.GONE);
            holder.sendPosition.setText(locationManager.isGpsActivated() ? R.string.lp_help_send_position : R.string.lp_help_turn_on_location);
            // Set on each bind because holders are reused for other phones.
            holder.sendPosition.setOnClickListener(v -> sendPositionTo(phone));
        }
    }

    static class PhoneViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView number;
        final Button sendPosition;

        PhoneViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            number = itemView.findViewById(R.id.number);
            sendPosition = itemView.findViewById(R.id.sendPosition);
        }
    }
}
