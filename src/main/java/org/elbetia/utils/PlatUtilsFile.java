/*
 * Loads, scales, crops and saves images as JPEG files, with the target path, quality and size
 * limits read from JSON objects. saveImageByUri and saveImageByPath decode a bitmap, ask
 * getImageScale for one shrink factor, resize through getScaleImage only when that factor is below
 * 1, and hand the result to saveImage, which returns the saved path or null. cutPhoto crops a
 * rectangle described by a "src" object and stretches it to the size in a "dest" object before
 * saving. uriToPath and pathToUri convert between content or file URIs and file system paths.
 */
package org.elbetia.utils;

import android.app.Activity;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class PlatUtilsFile {
    private static final String TAG = "PlatUtilsFile";
    private static int mTempFilePathIndex = 0;
    /**
     * Rotates through 50 names, so the 51st call gives zhyl_0.jpg again and overwrites that
     * earlier temporary file.
     */
    public static String getTempFilePath() {
        String filePath = "zhyl_" + (mTempFilePathIndex % 50) + ".jpg";
        mTempFilePathIndex = mTempFilePathIndex + 1;
        return Environment.getExternalStorageDirectory().getPath() + "/" + filePath;
    }
    /**
     * Content URIs are resolved through the MediaStore DATA column and file URIs by their path.
     * Any other scheme, or a query that finds no row, gives null.
     */
    public static String uriToPath(Activity activity, Uri uri) {
        String imagePath = null;
        if (uri.getScheme().equalsIgnoreCase("content")) {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                cursor = activity.managedQuery(uri, filePathColumn, null, null, null);
            } else {
                // loadInBackground is called directly, so the query runs on the caller's thread.
                CursorLoader cursorLoader = new CursorLoader(activity, uri, filePathColumn, null, null, null);
                cursor = cursorLoader.loadInBackground();
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagePath = cursor.getString(columnIndex);
                }

                cursor.close();
            }
        } else if (uri.getScheme().equalsIgnoreCase("file")) {
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    public static Uri pathToUri(Activity activity, String strUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a content URI is built through FileProvider, and the authority
            // string must match a provider declared in the manifest; older versions get a plain
            // file URI.
            return FileProvider.getUriForFile(activity, "org.elbetia.utils.fileprovider", new File(strUri));
        } else {
            return Uri.fromFile(new File(strUri));
        }
    }
    public static Bitmap getImageByUri(Activity activity, Uri uri) {
        Bitmap bitmap = null;
        String imagePath = uriToPath(activity, uri);
        if (imagePath != null)
            bitmap = BitmapFactory.decodeFile(imagePath);
        return bitmap;
    }

    public static boolean saveImage(Bitmap bitmap, String imagePath, CompressFormat fmt, int quality) {
        boolean rt = false;
        File f = new File(imagePath);
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bitmap.compress(fmt, quality, fos);
            fos.flush();
            // Set only after the stream has been written and flushed without an IOException; on
            // failure the trace is printed and false is returned.
            rt = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rt;
    }

    public static String saveImage(Bitmap bitmap, JSONObject src) {
        String imagePath = src.optString("path");
        Log.d(TAG, "saveImage=" + imagePath);

        // Quality defaults to the highest value unless the JSON names one.
        int quality = 100;
        if (src.has("quality")) {
            quality = src.optInt("quality");
        }
        boolean rt = saveImage(bitmap, imagePath, CompressFormat.JPEG, quality);
        if (rt) {
            return imagePath;
        } else {
            return null;
        }
    }

    /**
     * Only ever shrinks, never enlarges, and uses one factor for both axes. For a 2000x1000 bitmap
     * with width 500 and height 800, the factors are 0.25 and 0.8, and 0.25 is returned. Without
     * either key the result is 1.
     */
    public static float getImageScale(Bitmap bitmap, JSONObject src) {
        float scaleWidth = 1;
        float scaleHeight = 1;

        if (src.has("width")) {
            int width = src.optInt("width");
            if (width < bitmap.getWidth()) {
                scaleWidth = (float) width / bitmap.getWidth();
            }
        }

        if (src.has("height")) {
            int height = src.optInt("height");
            if (height < bitmap.getHeight()) {
                scaleHeight = (float) height / bitmap.getHeight();
            }
        }

        // 等比例, 不拉伸图片
        if (scaleWidth < scaleHeight) {
            scaleHeight = scaleWidth;
        } else {
            scaleWidth = scaleHeight;
        }
        return scaleWidth;
    }


    public static Bitmap getScaleImage(Bitmap bitmap, float scale) {
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String saveImageByUri(Activity activity, Uri uri, JSONObject src) {
        Bitmap bitmap = getImageByUri(activity, uri);
        // No picture behind the uri: nothing is saved and null is returned.
        if (bitmap == null) return null;
        float scale = getImageScale(bitmap, src);
        // A scale of 1 means no limit was exceeded, so the decoded bitmap is saved at its own
        // size.
        if (scale < 1) {
            bitmap = getScaleImage(bitmap, scale);
        }
        return saveImage(bitmap, src);
    }

    public static String saveImageByPath(String path, JSONObject src) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        float scale = getImageScale(bitmap, src);
        if (scale < 1) {
            bitmap = getScaleImage(bitmap, scale);
        }
        return saveImage(bitmap, src);
    }

    public static String cutPhoto(JSONObject json) {
        try {
            JSONObject src = json.optJSONObject("src");
            JSONObject dest = json.optJSONObject("dest");
            Bitmap bitmap = BitmapFactory.decodeFile(src.optString("path"));
            int width = src.getInt("width");
            int height = src.getInt("height");
            int x = src.getInt("x");
            // Turns a y measured from the bottom edge into the top-based y that createBitmap
            // expects: for a bitmap 1000 high, y 100 and height 200 this gives 700.
            int y = bitmap.getHeight() - src.getInt("y") - height;

            int destWidth = dest.getInt("width");
            int destHeight = dest.getInt("height");
            // Each axis is scaled on its own, so the crop is stretched to exactly the dest size,
            // whatever its aspect ratio.
            float scaleWidth = (float) destWidth / width;
            float scaleHeight = (float) destHeight / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // 得到新的图片
            bitmap = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
            // Saved using the dest object's path and quality.
            return saveImage(bitmap, dest);

        } catch (Exception e) {
            e.printStackTrace();
            // A missing key (getInt throws), an undecodable file or a crop outside the bitmap all
            // end here with null.
            return null;
        }
    }
}
