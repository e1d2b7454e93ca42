/*
 * Static Android helpers for permissions, durations, uri paths, wallpaper, market and policy
 * pages, image picking and bitmap saving. The launchers share the private startActivity, which
 * adds FLAG_ACTIVITY_NEW_TASK on request and reports a missing target as false, so each launcher
 * can fall back to a second intent. Other failures are caught and printed, and the result becomes
 * null or false.
 */
package app.support;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import app.base.ContextHolder;
import app.privacy.PrivacyPolicyDialog;
import app.support.io.IoUtils;

public class SystemUtils {
    /**
     * A 1x1 mutable bitmap that a Canvas can be pointed at to let go of its real bitmap.
     */
    public static Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /**
     * @return true when there is at least one result and every one is PERMISSION_GRANTED
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            // An empty array, as an interrupted permission request returns, counts as not granted.
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T> T castTo(Object obj) {
        // Unchecked: a wrong type fails only where the caller assigns or uses the result, with a
        // ClassCastException.
        return (T) obj;
    }

    public static void disableOverScroll(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * @return "m:ss", or "h:mm:ss" from one hour on
     */
    public static String formatDuration(long millis) {
        // Negative input becomes 0 and leftover milliseconds are dropped: 3725000 ms is 3725 s,
        // which is 1 hour, giving "1:02:05"; 65000 ms gives "1:05".
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * @return the file path of a file or media-store uri, or null when it has none
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file uri needs no query, because its path is already the file path.
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, so the path is column 0 of the first row; when the
            // provider throws or returns no row, null comes back.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * @return true when the live wallpaper now set belongs to this app
     */
    public static boolean isWallpaperOfApp(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo is null for a static wallpaper, so that case gives false.
        return info != null && context.getPackageName().equals(info.getPackageName());
    }

    /**
     * Opens the system preview of the given wallpaper service, or the live wallpaper list where
     * no activity takes that preview.
     */
    public static void openLiveWallpaperPicker(Context context, Class<?> serviceClass, boolean newTask) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component tells the preview which service to show.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, serviceClass));
        if (!startActivity(context, intent, newTask)) {
            startActivity(context, new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), newTask);
        }
    }

    /**
     * Opens the market page of a package, or its web page where no market app takes it.
     */
    public static void openMarketDetail(Context context, String packageName) {
        // A context that is not an activity can start an activity only in a new task.
        boolean newTask = !(context instanceof Activity);
        // The market scheme is tried first; a missing handler turns into the web fallback.
        if (!startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), newTask)) {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), newTask);
        }
    }

    public static void rateApp(Context context) {
        openMarketDetail(context, context.getPackageName());
    }

    /**
     * The policy text ships with the app, so it is shown in its dialog over the top activity.
     */
    public static void openPrivacyPolicy() {
        Activity activity = ContextHolder.getTopActivity();
        // The finishing check keeps the dialog off an activity that is closing.
        if (activity != null && !activity.isFinishing()) {
            new PrivacyPolicyDialog(activity).show();
        }
    }

    /**
     * The picked image comes back through the activity's onActivityResult with this request code.
     */
    public static void pickImageForResult(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // A context that is not an Activity fails the cast inside the try, so nothing opens.
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests only the permissions not yet held.
     *
     * @return true when all are held already; false when a request was started, whose answer comes
     * through onRequestPermissionsResult
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, int requestCode, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // With no permissions passed, or all of them held, no request starts and true comes
            // back at once.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Writes the bitmap as a JPEG, making the folders it needs.
     *
     * @return the path, or null when writing failed
     */
    public static String saveBitmap(Bitmap bitmap, String path, boolean recycle) {
        String result = null;
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing, the
                // FileOutputStream throws and null is returned.
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            // JPEG at quality 90; if compress returns false, result stays null even though the
            // opened file is left on disk.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                result = path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeSilently(out);
        }
        // The bitmap is recycled whether or not the write worked, so with recycle true it is
        // unusable after the call either way.
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * @return false when no activity takes the intent
     */
    private static boolean startActivity(Context context, Intent intent, boolean newTask) {
        if (newTask) {
            // The flag goes onto the caller's own intent, so that intent keeps it if it is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only a missing target is caught; any other exception from startActivity reaches the
            // caller.
            return false;
        }
    }
}
