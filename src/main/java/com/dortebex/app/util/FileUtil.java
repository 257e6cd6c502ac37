package com.dortebex.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Files of the app: uploads to and downloads from the server, names in the app's files folder.
 * The network calls block, so they run off the main thread.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * Same as uploadFile.
     */
    public static String upload(String path) {
        return uploadFile(path);
    }

    /**
     * POSTs the file to <serverUrl>/upload and returns the URL the server keeps it under, or null
     * when the upload fails.
     */
    public static String uploadFile(String path) {
        try {
            File file = new File(path);
            // The server address comes from preferences; the default applies until one is stored.
            String serverUrl = PrefUtil.getString(RVuzovApp.getContext(), Api.PREF_SERVER_URL, Api.DEFAULT_SERVER_URL);
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/upload").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body is the raw file bytes, not a form, so the name travels in this header.
            connection.setRequestProperty("X-File-Name", file.getName());
            // The copy closes the request stream, which finishes the body, and only then is the
            // reply read.
            copyInputToOutputStream(new FileInputStream(file), connection.getOutputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // Only the first line of the reply is used as the URL. An empty reply gives null.
            String url = reader.readLine();
            reader.close();
            connection.disconnect();
            return url;
        } catch (Exception e) {
            LogUtil.e(TAG, "uploadFile#error: " + e);
            return null;
        }
    }

    /**
     * Downloads the file under a new name; returns its local path, or null on failure.
     */
    public static String load(String url) {
        // The local name keeps the URL's extension so isImage works on the local path too;
        // "photo.JPG" is saved as "<uuid>.jpg".
        return load(url, getNewFileName(getFileExt(url)));
    }

    public static String load(String url, String name) {
        try {
            // An existing file with this name is overwritten.
            File file = new File(RVuzovApp.getContext().getFilesDir(), name);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            copyInputToOutputStream(connection.getInputStream(), new FileOutputStream(file));
            connection.disconnect();
            return file.getPath();
        } catch (Exception e) {
            LogUtil.e(TAG, "load#error: " + e);
            return null;
        }
    }

    /**
     * A new image path in the app's files folder.
     */
    public static String getNewFileName() {
        return new File(RVuzovApp.getContext().getFilesDir(), getNewFileName("jpg")).getPath();
    }

    private static String getNewFileName(String extension) {
        // With no extension the name has no trailing dot.
        return DbUtil.getNewUid() + (extension.isEmpty() ? "" : "." + extension);
    }

    /**
     * The lower-case extension without the dot, or "" when there is none.
     */
    public static String getFileExt(String fileName) {
        // Only the last path segment counts, so a dot in a folder name is ignored.
        // "archive.tar.gz" gives "gz", "a.b/file" gives "".
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * False for null: a chat attachment has no url before its upload and no path before its load.
     */
    public static boolean isImage(String path) {
        return path != null && IMAGE_EXTENSIONS.contains(getFileExt(path));
    }

    /**
     * The file path behind a file or media content uri.
     */
    public static String getPath(Context context, Uri uri) {
        // A content uri with no matching row gives null. If the query itself returns null, the
        // uri's own path is used.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                return path;
            }
        }
        return uri.getPath();
    }

    /**
     * Copies everything and closes both streams.
     */
    public static void copyInputToOutputStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 only at the end of the stream; a read of 0 just writes nothing.
        for (int read = inputStream.read(buffer); read != -1; read = inputStream.read(buffer)) {
            outputStream.write(buffer, 0, read);
        }
        inputStream.close();
        outputStream.close();
    }
}
