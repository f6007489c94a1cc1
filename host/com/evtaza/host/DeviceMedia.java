package com.evtaza.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The device's external storage and media store, played by the host: a mounted card holding the
 * pictures kept in host/pictures/&lt;album&gt;/ (copied to DCIM/&lt;album&gt;/), a media provider that lists
 * the scanned pictures by album (the album is the picture's folder), and the camera app.
 */
public class DeviceMedia extends ContentProvider {
    /** MediaStore.scanFile's method name; the framework scans a camera intent's output file. */
    private static final String SCAN_FILE = "scan_file";

    private static final List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();

    /** Mounts the card, registers the media provider and puts the host's pictures on the card. */
    public static void install() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pictures.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        File[] albums = new File("host/pictures").listFiles();
        Arrays.sort(albums);
        for (File album : albums) {
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album.getName());
            dir.mkdirs();
            File[] files = album.listFiles();
            Arrays.sort(files);
            for (File picture : files) {
                File copy = new File(dir, picture.getName());
                Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                scan(copy);
            }
        }
    }

    /**
     * The camera app: writes a picture to the capture intent's EXTRA_OUTPUT. Starting the intent
     * scanned the app's output file, so EXTRA_OUTPUT is that picture's uri in the store.
     */
    public static void shoot(Intent captureIntent) throws IOException {
        Uri output = captureIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = null;
        for (Map<String, Object> picture : pictures) {
            if (output.equals(uri(picture))) file = new File((String) picture.get(MediaStore.Images.Media.DATA));
        }
        if (file == null) throw new FileNotFoundException(output.toString());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** Adds a picture file to the store, once, and returns its content uri. */
    private static Uri scan(File file) {
        String path = file.getAbsolutePath();
        for (Map<String, Object> picture : pictures) {
            if (path.equals(picture.get(MediaStore.Images.Media.DATA))) return uri(picture);
        }
        File album = file.getParentFile();
        Map<String, Object> picture = new HashMap<String, Object>();
        picture.put(MediaStore.Images.Media._ID, pictures.size() + 1L);
        picture.put(MediaStore.Images.Media.BUCKET_ID, album.getAbsolutePath().toLowerCase().hashCode());
        picture.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album.getName());
        picture.put(MediaStore.Images.Media.DATA, path);
        pictures.add(picture);
        return uri(picture);
    }

    private static Uri uri(Map<String, Object> picture) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                (Long) picture.get(MediaStore.Images.Media._ID));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!SCAN_FILE.equals(method)) return null;
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        return out;
    }

    /** The pictures, in the order scanned; other tables (e.g. thumbnails) are empty. */
    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(columns);
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            for (Map<String, Object> picture : pictures) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) row[i] = picture.get(columns[i]);
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "image/jpeg"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
