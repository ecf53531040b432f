/*
 * Holds a friend's first name and position and carries it between Android components as a Parcel.
 * writeToParcel writes the name, then the latitude, then the longitude, and CREATOR reads them
 * back in that same order, so both must change together or the values come back shifted.
 */
package fr.zenberel.skiplus.modules.myfriends.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend of the Ski+ user: the first name and the last known place (0, 0 when unknown).
 */
public class Friend implements Parcelable {

    /**
     * Builds a Friend through the no-argument constructor and fills its private fields straight
     * from the Parcel, reading the values writeToParcel wrote.
     */
    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            Friend friend = new Friend();
            friend.firstName = in.readString();
            friend.latitude = in.readDouble();
            friend.longitude = in.readDouble();
            return friend;
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    private String firstName;
    private double latitude;
    private double longitude;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
