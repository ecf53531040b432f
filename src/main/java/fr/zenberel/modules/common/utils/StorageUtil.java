package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The gallery: the device's shared pictures folder (written with the storage permission), where
 * the app's photos are JPEG files named by the callers; ".jpg" is added to a name without it.
 */
public final class StorageUtil {

    private static final String EXTENSION = ".jpg";
    private static final int JPEG_QUALITY = 90;

    private StorageUtil() {
    }

    public static File galleryFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    }

    public static File galleryFile(String fileName) {
        return new File(galleryFolder(), fileName.endsWith(EXTENSION) ? fileName : fileName + EXTENSION);
    }

    public static File getFilePathBitmap(String name) {
        return galleryFile(name);
    }

    /**
     * @return the photo, turned as its EXIF orientation says
     */
    public static Bitmap getGalleryBitmap(String name) throws IOException {
        return decode(galleryFile(name), 1);
    }

    /**
     * @return the photo scaled down by a power of two to no less than {@code maxWidth} pixels wide,
     * turned as its EXIF orientation says
     */
    public static Bitmap getSmallBitmap(String name, int maxWidth) throws IOException {
        File file = galleryFile(name);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= maxWidth) {
            sampleSize *= 2;
        }
        return decode(file, sampleSize);
    }

    private static Bitmap decode(File file, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Not a picture: " + file);
        }
        int degrees;
        switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes {@code bitmap} as a JPEG (without EXIF orientation: the pixels are upright).
     */
    public static void writeBitmap(Bitmap bitmap, String name) throws IOException {
        File file = galleryFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Couldn't encode " + file);
            }
        }
    }

    /**
     * @return whether the file was deleted
     * @throws FileNotFoundException when there is no such photo
     */
    public static boolean deleteFile(String name) throws IOException {
        File file = galleryFile(name);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file.delete();
    }
}
