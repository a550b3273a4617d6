// Stands in for the author's org.cj base library (not served by any registry): photos, image files and storage paths.
package org.cj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.cj.MyApplication;
import org.cj.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Album and camera intents, cropping, scaling and saving images, and the app's storage paths
 * (all under the app's external files dir, each ending with "/").
 */
public class ImageUtils {

    /**
     * Request code of the camera started by takePhoto.
     */
    private static final int REQUEST_CAMERA = 2;

    public static final String basePath = rootPath();
    public static final String imageDir = basePath + "image/";
    public static final String CACHE_DIR = cachePath();
    public static final String APK_PATH = basePath + "update/update.apk";

    private static String rootPath() {
        Context context = MyApplication.getInstance();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null)
                dir = context.getFilesDir();
        }
        if (dir == null)
            dir = new File(Environment.getExternalStorageDirectory(), "org.cj");
        return dir.getAbsolutePath() + "/";
    }

    private static String cachePath() {
        Context context = MyApplication.getInstance();
        File dir = null;
        if (context != null) {
            dir = context.getExternalCacheDir();
            if (dir == null)
                dir = context.getCacheDir();
        }
        if (dir == null)
            return basePath + "cache/";
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Opens the album to pick one image; the result comes back with requestCode.
     */
    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the camera (request code REQUEST_CAMERA) and returns the path the photo is written to.
     */
    public static String takePhoto(Activity activity) {
        File file = new File(imageDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return file.getAbsolutePath();
    }

    private static Uri fileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } catch (IllegalArgumentException e) {
                // no provider path covers the file
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Starts the system cropper on uri; returns the path the w x h result is written to.
     */
    public static String cropFromUri(Activity activity, Uri uri, int width, int height, int requestCode) {
        File out = new File(CACHE_DIR, "CROP_" + System.currentTimeMillis() + ".jpg");
        out.getParentFile().mkdirs();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return out.getAbsolutePath();
    }

    public static String cropFromPath(Activity activity, String path, int width, int height, int requestCode) {
        if (path == null)
            return null;
        return cropFromUri(activity, fileUri(activity, new File(path)), width, height, requestCode);
    }

    /**
     * The file path behind uri; content without a file path is copied into the cache dir.
     */
    public static String getPathFromUri(Activity activity, Uri uri) {
        if (uri == null)
            return null;
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists())
                    return path;
            }
        } catch (Exception e) {
            // not a media store uri
        } finally {
            if (cursor != null)
                cursor.close();
        }
        try {
            File out = new File(CACHE_DIR, "IMG_" + System.currentTimeMillis() + ".jpg");
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            try {
                saveFile(readAll(in), out.getParent(), out.getName());
            } finally {
                in.close();
            }
            return out.exists() ? out.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the image behind uri into the cache dir, scaled to fit maxWidth x maxHeight;
     * returns its path, or null when it cannot be read.
     */
    public static String getImagePath(Activity activity, Uri uri, int maxWidth, int maxHeight) {
        String path = getPathFromUri(activity, uri);
        if (path == null)
            return null;
        Bitmap bitmap = decodeBitmap(path, Math.max(maxWidth, maxHeight));
        if (bitmap == null)
            return null;
        return saveBitmap(bitmap, true, new File(CACHE_DIR, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath(),
                maxWidth, maxHeight);
    }

    /**
     * Decodes the image file with its longer side at most max pixels; null when it cannot be read.
     */
    public static Bitmap decodeBitmap(String path, int max) {
        if (path == null || path.length() == 0 || !new File(path).exists())
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0)
            return null;
        int sample = 1;
        while (longer / (sample * 2) >= max)
            sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : scale(bitmap, max, max);
    }

    private static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float ratio = Math.min((float) maxWidth / w, (float) maxHeight / h);
        if (ratio >= 1)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
    }

    /**
     * Writes bitmap as a JPEG to outPath (a new file in the cache dir when empty), scaled down to
     * fit width x height; returns the path, or null when there is nothing to save.
     */
    public static String saveBitmap(Bitmap bitmap, boolean recycle, String outPath, int width, int height) {
        if (bitmap == null)
            return null;
        if (outPath == null || outPath.length() == 0)
            outPath = new File(CACHE_DIR, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Bitmap scaled = scale(bitmap, width, height);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        if (scaled != bitmap)
            scaled.recycle();
        if (recycle)
            bitmap.recycle();
        File out = new File(outPath);
        saveFile(bos.toByteArray(), out.getParent(), out.getName());
        return out.exists() ? outPath : null;
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1)
            bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /**
     * Writes data to dir/name, creating dir; failures are logged.
     */
    public static void saveFile(byte[] data, String dir, String name) {
        if (data == null)
            return;
        File folder = new File(dir);
        folder.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(folder, name));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.getInstance().error(e);
        }
    }

    /**
     * Deletes everything in CACHE_DIR.
     */
    public static void clearCache() {
        File[] files = new File(CACHE_DIR).listFiles();
        if (files != null) {
            for (File f : files)
                delete(f);
        }
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files)
                delete(f);
        }
        file.delete();
    }

    public static class SizeCalculator {

        /**
         * Total size of the files under dir in megabytes, e.g. "1.25M".
         */
        public static String getFormattedSize(String dir) {
            return new DecimalFormat("0.##").format(size(new File(dir)) / 1024d / 1024d) + "M";
        }

        private static long size(File file) {
            File[] files = file.listFiles();
            if (files == null)
                return file.isFile() ? file.length() : 0;
            long total = 0;
            for (File f : files)
                total += size(f);
            return total;
        }
    }
}
