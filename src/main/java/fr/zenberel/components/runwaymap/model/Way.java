/*
 * Holds one runway's map data: identifiers, state, a message, lengths and altitudes, exposition,
 * opening hours and dates, and how it is drawn. The concrete subclass supplies the way type. The
 * hour setters read a local time text and store it reformatted through DateUtils.formatShortTime.
 * getHours and setHours join or split the start and end hours around " - ". setState turns a key
 * into a WayState and falls back to NONE when the key is not found.
 */
package fr.zenberel.components.runwaymap.model;

import android.text.TextUtils;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * Entity representing a runway in a map.
 */
public abstract class Way extends BaseItem {

    private long mapId;

    /**
     * Starts as null until one of the setState overloads runs. The String overload never stores
     * null, but the WayState overload stores whatever it is given.
     */
    private WayState state;
    private int stationId;
    private int sectorId;

    /**
     * Lift group ID element.
     */
    private int liftGroupId;

    /**
     * Lift ID element.
     */
    private int liftIdInGroup;

    private String message;
    private float length;
    private float startAltitude;
    private float endAltitude;
    private float elevation;
    private String exposition;
    private String startHour;
    private String endHour;
    private String updatedStartHour;
    private String updatedEndHour;
    private DateTime stateDate;
    private DateTime updatedDate;
    private WayRepresentation wayRepresentation;

    /**
     * Writes the id field inherited from BaseItem, so the runway's uuid and its item id are the
     * same value.
     */
    public void setUuid(long uuid) {
        id = uuid;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public abstract WayType getWayType();

    public WayState getState() {
        return state;
    }

    /**
     * Sets the state from its key, falling back to {@link WayState#NONE}.
     */
    public void setState(String stateKey) {
        state = EnumUtils.fromKey(WayState.values(), stateKey, WayState.NONE);
    }

    public void setState(WayState state) {
        this.state = state;
    }

    public int getStationId() {
        return stationId;
    }

    public int getSectorId() {
        return sectorId;
    }

    public int getLiftGroupId() {
        return liftGroupId;
    }

    public int getLiftIdInGroup() {
        return liftIdInGroup;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public float getLength() {
        return length;
    }

    public float getStartAltitude() {
        return startAltitude;
    }

    public float getEndAltitude() {
        return endAltitude;
    }

    public float getElevation() {
        return elevation;
    }

    public String getExposition() {
        return exposition;
    }

    public void setStartHour(String startHour) {
        // Joda parses the text as a local time, places it on today's date and stores only the
        // short formatted time. Text that is not a valid time makes the parse throw, and the field
        // keeps its old value.
        this.startHour = DateUtils.formatShortTime(LocalTime.parse(startHour).toDateTimeToday());
    }

    public String getStartHour() {
        return startHour;
    }

    public void setEndHour(String endHour) {
        this.endHour = DateUtils.formatShortTime(LocalTime.parse(endHour).toDateTimeToday());
    }

    public String getEndHour() {
        return endHour;
    }

    /**
     * Retourne les horaires de la piste.
     */
    public String getHours() {
        // Only non-empty hours are kept, so "08:30" and "16:45" give "08:30 - 16:45", a start of
        // "08:30" alone gives "08:30", and no hours give an empty string.
        List<String> hours = new ArrayList<>();
        if (!StringUtils.isEmpty(startHour)) {
            hours.add(startHour);
        }
        if (!StringUtils.isEmpty(endHour)) {
            hours.add(endHour);
        }

        return TextUtils.join(" - ", hours);
    }

    public void setHours(String hours) {
        if (hours != null) {
            // The separator matches the one getHours uses, so its output can be read back here.
            // These parts are stored as they are, without the short-time reformatting the
            // single-hour setters apply.
            List<String> hoursSplit = Arrays.asList(hours.split(" - "));
            // One part sets only the start and leaves the end as it was; an empty string also
            // lands here and sets the start to "". Three or more parts change neither hour.
            if (hoursSplit.size() == 1) {
                startHour = hoursSplit.get(0);
            } else if (hoursSplit.size() == 2) {
                startHour = hoursSplit.get(0);
                endHour = hoursSplit.get(1);
            }
        }
    }

    public void setUpdatedStartHour(String updatedStartHour) {
        // Goes through the same parse and reformat as setStartHour, but stores into the separate
        // updated field, so the base hours stay as they were.
        this.updatedStartHour = DateUtils.formatShortTime(LocalTime.parse(updatedStartHour).toDateTimeToday());
    }

    public String getUpdatedStartHour() {
        return updatedStartHour;
    }

    public void setUpdatedEndHour(String updatedEndHour) {
        this.updatedEndHour = DateUtils.formatShortTime(LocalTime.parse(updatedEndHour).toDateTimeToday());
    }

    public String getUpdatedEndHour() {
        return updatedEndHour;
    }

    public DateTime getStateDate() {
        return stateDate;
    }

    public DateTime getUpdatedDate() {
        return updatedDate;
    }

    /**
     * Retourne l'identifiant de substitution construit à partir du préfixe donné et du nom de la piste.
     */
    public String getFakeId(String prefix) {
        // For example, the prefix "sector" with the name "Blue 1" gives "sector/Blue 1".
        return prefix + "/" + getName();
    }

    public long getMapId() {
        return mapId;
    }

    public WayRepresentation getWayRepresentation() {
        return wayRepresentation;
    }

    public void setWayRepresentation(WayRepresentation wayRepresentation) {
        this.wayRepresentation = wayRepresentation;
    }
}
