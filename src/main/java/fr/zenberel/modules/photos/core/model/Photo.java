/*
 * Holds a gallery photo and passes it through a Parcel. Each field is written in a fixed order
 * that createFromParcel reads back in the same order. The file travels as its path and the checked
 * flag as an int.
 */
package fr.zenberel.modules.photos.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A photo of the gallery: its file and where it was taken (0, 0 when unknown). A photo built
 * without arguments is not set: it stands for the "take a photo" cell.
 */
public class Photo implements Parcelable {

    private long id;
    private String name;
    private double latitude;
    private double longitude;
    private File file;
    private boolean checked;

    public Photo() {
    }

    /**
     * @param id the photo's date and time digits (yyyyMMddHHmmss)
     */
    public Photo(long id, String name, double latitude, double longitude, File file) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.file = file;
    }

    /**
     * Only the file decides this, so a photo that has a name and coordinates but no file is still
     * not set.
     */
    public boolean isSet() {
        return file != null;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // A missing file is written as a null string, which createFromParcel turns back into a
        // null file.
        dest.writeString(file != null ? file.getPath() : null);
        // Written as 1 or 0; reading treats only 1 as true.
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            // Fields are set directly on an empty photo in the order they were written; reading
            // them in any other order would mix up the values.
            Photo photo = new Photo();
            photo.id = in.readLong();
            photo.name = in.readString();
            photo.latitude = in.readDouble();
            photo.longitude = in.readDouble();
            String path = in.readString();
            photo.file = path != null ? new File(path) : null;
            photo.checked = in.readInt() == 1;
            return photo;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
