/*
 * Static helpers shared by the app's screens and services: they load asset bytes and bitmaps, send
 * fixed-action broadcasts, start or stop PopService, show a delay toast and open MainActivity.
 * Asset bytes either pass through StreamUtils.decode with StreamUtils.KEY or are read as-is, and
 * loadBitmap picks the path from its flag. The update broadcast and getAnimalsFromIntent share the
 * extraAnimalId key, so a list put in by sendUpdateList is read back with that same key. The
 * broadcast, service and launch helpers print and swallow any exception, so callers get no failure
 * signal.
 */
package app.ads;

import app.support.ToastUtils;
import app.support.StreamUtils;
import app.support.io.IoUtils;
import app.common.ResourceUtils;

import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;
import com.galreria.funny.model.AnimalInfo;
import com.galreria.funny.pop.PopService;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 宠物项目通用工具类
 *
 */
public class AnimalUtils {

    /**
     * Key under which sendUpdateList stores the AnimalInfo list and getAnimalsFromIntent reads it;
     * changing it on one side only makes the reader get null.
     */
    public static String extraAnimalId = "animal_id";

    /**
     * 读取 asset 目录下的文件，解码后返回 byte[] 类型数据.
     * @param path 资源文件路径.
     * @return byte[] 类型数据.
     */
    public static byte[] readAssetBytes(Context context, String path) {
        // Declared outside the try so the finally block can close it; it stays null when open
        // throws.
        InputStream inStream = null;
        byte[] buffer = null;
        try {
            inStream = context.getAssets().open(path);
            // The whole asset is read into memory before decoding; on IOException buffer stays
            // null and null is returned.
            buffer = StreamUtils.decode(IoUtils.readAll(inStream), StreamUtils.KEY);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeSilently(inStream);
        }
        return buffer;
    }

    public static Bitmap loadBitmap(Context context, String path, boolean needDecrypt) {
        InputStream inStream = null;
        Bitmap bitmap = null;
        // With the flag set, bytes come through readAssetBytes and are decoded from memory, and a
        // null buffer leaves the result null; otherwise the asset stream goes straight to
        // BitmapFactory.
        if (needDecrypt) {
            byte[] buffer = readAssetBytes(context, path);
            if (buffer != null) {
                // BitmapFactory returns null for data it cannot decode, so callers must handle a
                // null bitmap on either path.
                bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            }
        } else {
            try {
                inStream = context.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(inStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeSilently(inStream);
            }
        }
        return bitmap;
    }

    public static ArrayList<AnimalInfo> getAnimalsFromIntent(Intent intent) {
        // Returns null when the intent carries no list under extraAnimalId.
        return intent.getParcelableArrayListExtra(extraAnimalId);
    }

    /**
     * 发送背景切换通知
     *
     * @param context Context
     */
    public static void sendBackgroundBroadcast(Context context) {
        try {
            Intent intent = new Intent("com.mangd.butterfly.BACKGROUND");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数量切换通知
     *
     * @param context Context
     */
    public static void sendNumberBroadcast(Context context) {
        try {
            Intent intent = new Intent("com.mangd.butterfly.NUMBER");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送大小切换通知
     *
     * @param context Context
     */
    public static void sendSizeBroadcast(Context context) {
        try {
            Intent intent = new Intent("com.mangd.butterfly.SIZE");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送时间切换通知
     *
     * @param context Context
     */
    public static void sendTimeBroadcast(Context context) {
        try {
            Intent intent = new Intent("com.mangd.butterfly.TIME");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动 PopService
     *
     * @param context Context
     */
    public static void startPopService(Context context) {
        try {
            Intent intent = new Intent();
            // An explicit component built from this package name and PopService's class name, so
            // only that service is started.
            intent.setClassName(context.getPackageName(), PopService.class.getName());
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止 PopService
     *
     * @param context Context
     */
    public static void stopPopService(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), PopService.class.getName());
            // Built the same way as in startPopService so the stop request names the same
            // component.
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示delay-time 的 toast
     *
     * @param delay int
     */
    public static void showDelayToast(int delay) {
        // Each #delaytime# marker in the string resource is replaced with the number; for delay 5
        // the marker becomes "5".
        String msg = ResourceUtils.getString(R.string.delay_show_toast)
                .replaceAll("#delaytime#", String.valueOf(delay));
        ToastUtils.showToast(msg);
    }

    public static void launchMainActivity(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context such as a service; without it such
        // a start throws, and the catch below would swallow it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, MainActivity.class);
        intent.putExtra("launch_info", "launch_from_internal");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendUpdate(Context context, AnimalInfo animal) {
        // Wraps a single animal in a one-element list so every update broadcast carries the same
        // list extra.
        ArrayList<AnimalInfo> animals = new ArrayList<>();
        animals.add(animal);
        sendUpdateList(context, animals);
    }

    public static void sendUpdateList(Context context, ArrayList<AnimalInfo> animals) {
        Intent intent = new Intent("com.mangd.butterfly.UPDATE");
        intent.putParcelableArrayListExtra(extraAnimalId, animals);
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
