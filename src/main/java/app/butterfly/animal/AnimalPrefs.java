/*
 * Reads and writes the app's settings in the SharedPreferences file named "butterfly": per-kind
 * lock flags, the picked animation names, animation count and size, background path, delay
 * minutes, the rate timestamp and three dialog-shown flags. Every public accessor goes through the
 * typed getX/putX helpers at the bottom, which open the file with MODE_MULTI_PROCESS and write
 * with commit(), so a write is on disk when the call returns. Picked names are kept per kind as
 * one comma-joined string: updatePickedAnimal edits it one name at a time, getPickedNames splits
 * it back and clearPicked removes it. Some getters repair stored values: size is clamped, and an
 * unknown delay falls back to 1.
 */
package app.butterfly.animal;

import app.market.MarketChecker;
import app.support.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galreria.funny.model.AnimalInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 管理动画的配置
 */
public class AnimalPrefs {
    // 蝴蝶类动画加锁状态
    public static String PREF_LOCK_BUTTERFLY = "lock_butterfly";
    // 角色类动画加锁状态
    public static String PREF_LOCK_ANIMAL = "lock_animal";
    // 隐私协议是否显示
    public static String PREF_PRIVACY_DIALOG_SHOW = "privacy_dialog_show";
    // vivo提示弹窗是否显示
    public static String PREF_SHOW_VIVO_TIPS = "show_vivo_tips";
    // oppo提示弹窗是否显示
    public static String PREF_SHOW_OPPO_TIPS = "show_oppo_tips";
    // 已经选中的动画（动物）
    public static final String PREF_SELECTED_ANIMAL = "animal_picked";
    // 已经选中的动画（蝴蝶）
    public static final String PREF_SELECTED_BUTTERFLY = "butterfly_picked";
    // 动画的个数
    public static final String PREF_ANIMAL_NUM = "animal_num";
    // 动画的大小
    public static final String PREF_ANIMAL_SIZE = "animal_size";
    // 背景图片地址
    public static final String PREF_BACKGROUND_PATH = "background_path";
    // 延迟时间
    public static final String PREF_DELAY_TIME = "delay_time";
    // 评价按钮点击时间
    public static final String PREF_RATE_US_TIME = "rate_us_time";

    /**
     * 角色列表是否加锁
     *
     * @param context Context
     * @param kind    动画类型
     * @return true, 已加锁
     */
    public static boolean isLocked(Context context, AnimalKind kind) {
        // The stored lock flag only counts while MarketChecker reports isReviewed(); when that
        // returns false, this method yields false for every kind. With no stored flag the default
        // is locked (true).
        final boolean locked = MarketChecker.getInstance().isReviewed();
        // Only Animal reads the animal key; Butterfly, All and Null all read the butterfly key.
        return (kind == AnimalKind.Animal ? getBoolean(context, PREF_LOCK_ANIMAL, true) : getBoolean(context, PREF_LOCK_BUTTERFLY, true)) && locked;
    }

    /**
     * 设置列表是否加锁
     *
     * @param context Context
     * @param kind    动画类型
     * @param locked  true, 已加锁
     */
    public static void setLocked(Context context, boolean locked, AnimalKind kind) {
        // Uses the same key choice as isLocked: any kind except Animal writes the butterfly lock
        // key.
        if (kind == AnimalKind.Animal) {
            putBoolean(context, PREF_LOCK_ANIMAL, locked);
        } else {
            putBoolean(context, PREF_LOCK_BUTTERFLY, locked);
        }
    }

    /**
     * 更新角色选中状态
     *
     * @param context Context
     * @param info    角色信息
     * @param kind    动画类型
     */
    public static void updatePickedAnimal(Context context, AnimalInfo info, AnimalKind kind) {
        String key;
        // Butterfly names go to the butterfly key; every other kind, All and Null included, edits
        // the animal key.
        if (kind == AnimalKind.Butterfly) {
            key = PREF_SELECTED_BUTTERFLY;
        } else {
            key = PREF_SELECTED_ANIMAL;
        }

        final String oldNames = getString(context, key);
        if (info.enabled) {
            // 选中了
            String newNames;
            if (StringUtils.isNotEmpty(oldNames)) {
                // 按逗号分隔比较完整名称
                if (("," + oldNames + ",").contains("," + info.name + ",")) {
                    return;
                }
                newNames = oldNames + "," + info.name;
            } else {
                // Reached when nothing is stored or the stored string is empty, for example after
                // the last name was removed, so the name becomes the whole list.
                newNames = info.name;
            }
            putOrRemoveString(context, key, newNames);

        } else {
            // 取消选中
            if (StringUtils.isEmpty(oldNames)) {
                return;
            }
            final StringBuffer buffer = new StringBuffer(oldNames);
            // 查找完整名称的起始位置
            int start = ("," + oldNames + ",").indexOf("," + info.name + ",");
            if (start == -1) {
                return;
            }
            // end first points just past the name. If more text follows, the trailing comma is
            // taken too, so "bee" in "ant,bee,fly" deletes [4,8) and leaves "ant,fly".
            int end = start + info.name.length();
            if (end < oldNames.length()) {
                ++end;
            } else {
                // 位于末尾, 删除前面的逗号
                if (start > 0) {
                    --start;
                }
            }
            buffer.delete(start, end);
            putOrRemoveString(context, key, buffer.toString());
        }
    }

    /**
     * 清除保存的选中的动画
     *
     * @param context Context
     * @param kind    类型
     */
    public static void clearPicked(Context context, AnimalKind kind) {
        // 蝴蝶列表
        if (kind == AnimalKind.Butterfly || kind == AnimalKind.All) {
            // Passing null removes the key, so getString later returns null for it.
            putOrRemoveString(context, PREF_SELECTED_BUTTERFLY, null);
        }

        // 角色列表
        if (kind == AnimalKind.Animal || kind == AnimalKind.All) {
            putOrRemoveString(context, PREF_SELECTED_ANIMAL, null);
        }
    }

    /**
     * 获得上次已经选中的动物
     *
     * @param context Context
     * @param kind    类型
     * @return 动物列表
     */
    public static ArrayList<String> getPickedNames(Context context, AnimalKind kind) {
        // For All, animal names come before butterfly names; for Null the list stays empty.
        final ArrayList<String> list = new ArrayList<>();

        // 角色列表
        if (kind == AnimalKind.Animal || kind == AnimalKind.All) {
            // 获得选中的非蝴蝶类
            final String selectedAnimal = getString(context, PREF_SELECTED_ANIMAL);
            if (StringUtils.isNotEmpty(selectedAnimal)) {
                final String[] animals = StringUtils.split(selectedAnimal, ",");
                list.addAll(Arrays.asList(animals));
            }
        }

        // 蝴蝶类列表
        if (kind == AnimalKind.Butterfly || kind == AnimalKind.All) {
            // 获得选中的蝴蝶
            final String selectedButterfly = getString(context, PREF_SELECTED_BUTTERFLY);
            if (StringUtils.isNotEmpty(selectedButterfly)) {
                final String[] butterfly = StringUtils.split(selectedButterfly, ",");
                list.addAll(Arrays.asList(butterfly));
            }
        }
        return list;
    }

    /**
     * 获得动物的个数
     *
     * @param context Context
     * @return 个数
     */
    public static int getAnimalNum(Context context) {
        // Defaults to 4 when no count was saved; setAnimalNum stores any value without checking
        // it.
        return getInt(context, PREF_ANIMAL_NUM, 4);
    }

    /**
     * 设置动画的个数
     *
     * @param context Context
     * @param num     个数
     * @see #PREF_ANIMAL_NUM
     */
    public static void setAnimalNum(Context context, int num) {
        putInt(context, PREF_ANIMAL_NUM, num);
    }

    /**
     * 获得动画的大小
     *
     * @param context Context
     * @return 大小, 0.5 ~ 1.5
     */
    public static float getAnimalSize(Context context) {
        // The range is enforced on read, not on write: a saved 2.0 returns 1.5, a saved 0.2
        // returns 0.5, and no saved value returns 1.
        float size = getFloat(context, PREF_ANIMAL_SIZE, 1);
        if (size < 0.5f) {
            size = 0.5f;
        } else if (size > 1.5f) {
            size = 1.5f;
        }
        return size;
    }

    /**
     * 设置动画大小
     *
     * @param context Context
     * @param size    大小
     */
    public static void setAnimalSize(Context context, float size) {
        putFloat(context, PREF_ANIMAL_SIZE, size);
    }

    /**
     * 获得背景壁纸路径
     *
     * @param context Context
     * @return 背景壁纸路径, null, 无背景壁纸
     */
    public static String getBackgroundPath(Context context) {
        return getString(context, PREF_BACKGROUND_PATH);
    }

    /**
     * 设置背景壁纸路径
     *
     * @param context Context
     * @param path    壁纸路径
     */
    public static void setBackgroundPath(Context context, String path) {
        // An empty or null path removes the key, so getBackgroundPath returns null rather than an
        // empty string when there is no background.
        if (StringUtils.isEmpty(path)) {
            putOrRemoveString(context, PREF_BACKGROUND_PATH, null);
        } else {
            putOrRemoveString(context, PREF_BACKGROUND_PATH, path);
        }
    }

    /**
     * 获得 我们点击评分的时间
     *
     * @param context Context
     * @return 点击评分的时间
     */
    public static long getRateUsTime(Context context) {
        // Returns 0 when nothing has been saved.
        return getLong(context, PREF_RATE_US_TIME, 0);
    }

    /**
     * 设置 我们点击评分的时间
     *
     * @param context Context
     * @param time    时间戳
     */
    public static void setRateUsTime(Context context, long time) {
        putLong(context, PREF_RATE_US_TIME, time);
    }

    /**
     * 设置延迟时间
     *
     * @param context Context
     * @param minutes 时间
     */
    public static void setDelayTime(Context context, int minutes) {
        putInt(context, PREF_DELAY_TIME, minutes);
    }

    /**
     * 获得延迟时间, 无效时返回 1
     *
     * @param context Context
     * @see #setDelayTime(Context, int)
     */
    public static int getDelayTime(Context context) {
        // Falls back to 1 both when nothing is saved and when the saved value is not 1, 5, 10 or
        // 30; for example, a stored 7 reads as 1.
        final int time = getInt(context, PREF_DELAY_TIME, 1);
        if (isValidDelay(time)) {
            return time;
        }
        return 1;
    }

    // 返回 SharedPreferences 的值
    public static boolean getBoolean(Context context, String key, boolean def) {
        // Every helper reopens the same "butterfly" file with MODE_MULTI_PROCESS instead of
        // keeping a SharedPreferences object.
        return context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS).getBoolean(key, def);
    }

    // 保存到 SharedPreferences
    public static void putBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously, so the value is persisted before the method returns.
        context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS).edit().putBoolean(key, value).commit();
    }

    // 返回 SharedPreferences 的值
    public static int getInt(Context context, String key, int def) {
        return context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS).getInt(key, def);
    }

    // 返回 SharedPreferences 的值
    public static float getFloat(Context context, String key, float def) {
        return context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS).getFloat(key, def);
    }

    // 返回 SharedPreferences 的值
    public static long getLong(Context context, String key, long def) {
        return context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS).getLong(key, def);
    }

    // 保存到 SharedPreferences
    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS).edit().putInt(key, value).commit();
    }

    // 保存到 SharedPreferences
    public static void putFloat(Context context, String key, float value) {
        context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS).edit().putFloat(key, value).commit();
    }

    // 保存到 SharedPreferences
    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS).edit().putLong(key, value).commit();
    }

    // 返回 SharedPreferences 的值
    public static String getString(Context context, String key) {
        // Returns null when the key is absent; updatePickedAnimal and getPickedNames test for this
        // through StringUtils.
        return context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS).getString(key, null);
    }

    // 保存到 SharedPreferences, 值为 null 时删除
    public static void putOrRemoveString(Context context, String key, String value) {
        final SharedPreferences pref = context.getSharedPreferences("butterfly", Context.MODE_MULTI_PROCESS);
        // Removing instead of storing keeps getString's null result meaning "not set".
        if (null == value) {
            pref.edit().remove(key).commit();
        } else {
            pref.edit().putString(key, value).commit();
        }
    }

    /**
     * 设置隐私的弹窗是否显示
     *
     * @param context Context
     * @param isShow  设置是否显示
     */
    public static void setPrivacyDialogShown(Context context, boolean isShow) {
        putBoolean(context, PREF_PRIVACY_DIALOG_SHOW, isShow);
    }

    /**
     * @param context Context
     * @return 隐私的弹窗是否显示
     */
    public static boolean isPrivacyDialogShown(Context context) {
        // This flag and the two tips flags below all report true when they have never been saved.
        return getBoolean(context, PREF_PRIVACY_DIALOG_SHOW, true);
    }

    /**
     * 设置vivo授权引导提示的弹窗是否显示
     *
     * @param context Context
     * @param isShow  设置是否显示
     */
    public static void setVivoTipsShown(Context context, boolean isShow) {
        putBoolean(context, PREF_SHOW_VIVO_TIPS, isShow);
    }

    /**
     * @param context Context
     * @return vivo授权引导提示的弹窗是否显示
     */
    public static boolean isVivoTipsShown(Context context) {
        return getBoolean(context, PREF_SHOW_VIVO_TIPS, true);
    }

    /**
     * 设置oppo授权引导提示的弹窗是否显示
     *
     * @param context Context
     * @param isShow  设置是否显示
     */
    public static void setOppoTipsShown(Context context, boolean isShow) {
        putBoolean(context, PREF_SHOW_OPPO_TIPS, isShow);
    }

    /**
     * @param context Context
     * @return oppo授权引导提示的弹窗是否显示
     */
    public static boolean isOppoTipsShown(Context context) {
        return getBoolean(context, PREF_SHOW_OPPO_TIPS, true);
    }

    /**
     * 检查该延时是否有效
     */
    public static boolean isValidDelay(int time) {
        // These are the only accepted delays; getDelayTime uses this check to reject any other
        // stored value.
        return time == 1 || time == 5 || time == 10 || time == 30;
    }
}
