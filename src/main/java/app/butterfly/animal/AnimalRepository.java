/*
 * Builds, caches and serves two lists of AnimalInfo: a fixed list of bundled animals and a list of
 * butterflies read from the assets folder animals/butterfly. requestAnimals loads both once
 * through ThreadUtils.runAsync and tracks progress in the static loadState (Null, Loading,
 * Loaded). Callers that arrive during Loading are parked in pendingRequests and answered after the
 * cached lists are filled. Which items are enabled comes from the names saved in AnimalPrefs.
 * Which are pinned comes from the AnimalPrefs lock flags: when a kind is locked, everything past
 * the first third of its list is pinned. The loops here over the two cached lists hold the list
 * object's own lock.
 */
package app.butterfly.animal;

import app.support.SystemUtils;
import app.support.ThreadUtils;

import android.content.Context;
import android.content.res.Resources;

import com.galreria.funny.butterfly.R;
import com.galreria.funny.model.AnimalInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 创建动物列表
 */
public class AnimalRepository {
    /**
     * Used both as the asset subfolder and as the prefix of every butterfly name ("butterfly_"
     * plus the file name); findAnimalByName picks the butterfly list by this prefix.
     */
    public static String BUTTERFLY = "butterfly";
    /**
     * Root assets folder; butterflies are listed from animals/butterfly under it.
     */
    public static String ANIMALS_DIR = "animals";

    // 不要修改以下的名称, 会影响到用户已经选择的动物
    // 动物
    public static String ANT = "ant";
    /**
     * These strings are what AnimalPrefs saves as picked, and buildAnimalList matches saved names
     * against them with exact equality.
     */
    public static String BAT = "bat";
    public static String BEE = "bee";
    public static String CRAB = "crab";
    public static String DINOSAUR = "dinosaur";
    public static String DRAGONFLY = "dragonfly";
    public static String DUCK = "duck";
    public static String FLY = "fly";
    public static String FROG = "frog";
    public static String LADYBUG = "ladybug";
    public static String LIZARD = "lizard";
    public static String MOUSE = "mouse";
    public static String SCORPION = "scorpion";
    public static String SNAIL = "snail";
    public static String SPIDER = "spider";
    public static String SNAKE = "snake";
    public static String SQUIRREL = "squirrel";
    public static String CROCODILE = "crocodile";
    public static String CRAYFISH = "crayfish";
    public static String MOSQUITO = "mosquito";
    public static String COCKROACH = "cockroach";
    public static String TURTLE = "turtle";
    public static String HAMSTER = "hamster";
    public static String SHEPHERD = "shepherd";
    public static String DOBERMAN = "doberman";

    // 缓存的动画列表
    public static final ArrayList<AnimalInfo> animalList = new ArrayList<>();
    // 蝴蝶类动画
    public static final ArrayList<AnimalInfo> butterflyList = new ArrayList<>();
    // 延迟显示的请求
    public static final ArrayList<PendingRequest> pendingRequests = new ArrayList<>();
    // 列表加载状态, 默认为未加载 Null
    public static volatile LoadState loadState = LoadState.Null;

    /**
     * 列表加载状态
     */
    public enum LoadState {
        // 无状态
        Null,
        // 正在加载
        Loading,
        // 已经加载完毕
        Loaded;
    }

    /**
     * 异步请求列表的回调
     */
    public interface ResultCallback {
        // 加载完成了
        void onAnimalsLoaded(ArrayList<AnimalInfo> list);
    }

    /**
     * A caller parked while loading, holding its callback and the kind it asked for;
     * requestAnimals replays it once loading ends.
     */
    public static class PendingRequest {
        public ResultCallback callback;
        public AnimalKind kind;
    }

    /**
     * 等待显示动画的列表
     */
    public static ArrayList<PendingRequest> getPendingRequests() {
        return pendingRequests;
    }

    /**
     * 获得缓存的动画列表
     *
     * @return 动画列表
     */
    public static ArrayList<AnimalInfo> getAnimalList() {
        return animalList;
    }

    public static ArrayList<AnimalInfo> getButterflyList() {
        return butterflyList;
    }

    // 创建动物列表
    public static void loadAnimalList(Context context, ArrayList<AnimalInfo> list) {
        buildAnimalList(context, list);
    }

    // 创建蝴蝶列表
    public static void loadButterflyList(Context context, ArrayList<AnimalInfo> list) {
        buildButterflyList(context, list);
    }

    /**
     * 异步请求动画列表
     *
     * @param context  Context
     * @param callback 回调
     * @param kind     列表类型
     */
    public static void requestAnimals(final Context context, final ResultCallback callback, final AnimalKind kind) {
        // 已经加载完毕, 直接返回
        if (loadState == LoadState.Loaded) {
            // Answers at once on the calling thread with data taken from the cached lists.
            sendAnimals(callback, kind);
            return;
        }

        // 如果已经在加载状态, 则挂起本次请求
        if (loadState == LoadState.Loading) {
            // A null callback would get nothing anyway, since sendAnimals ignores it, so it is not
            // queued.
            if (callback == null) {
                return;
            }

            // 已经开始加载了
            final PendingRequest request = new PendingRequest();
            request.callback = callback;
            request.kind = kind;

            // 保存下, 等待加载完成 (held strongly, so it is answered even after a GC)
            getPendingRequests().add(request);
            return;
        }

        // 异步开始加载
        loadState = LoadState.Loading;

        // These lists are filled by the first Runnable and only copied into the static lists by
        // the second, so the cached lists are never seen half-built. This relies on runAsync
        // running the second Runnable after the first finishes.
        final ArrayList<AnimalInfo> animals = new ArrayList<>();
        final ArrayList<AnimalInfo> butterflies = new ArrayList<>();

        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // 创建动物列表
                AnimalRepository.loadAnimalList(context, animals);
                // 创建蝴蝶列表
                AnimalRepository.loadButterflyList(context, butterflies);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // 已经加载完毕
                AnimalRepository.setLoadState(LoadState.Loaded);
                // Each cached list is replaced under its own lock, so readers holding that lock
                // see either the old or the full new contents.
                synchronized (getAnimalList()) {
                    getAnimalList().clear();
                    getAnimalList().addAll(animals);
                }

                synchronized (getButterflyList()) {
                    getButterflyList().clear();
                    getButterflyList().addAll(butterflies);
                }

                // 强制至少选中一种, 避免无法显示
                if (AnimalRepository.countSelected(AnimalKind.All) == 0 && !getButterflyList().isEmpty()) {
                    // The first butterfly in name order is enabled and saved, so at least one
                    // animation is picked whenever a butterfly exists.
                    final AnimalInfo info = getButterflyList().get(0);
                    // The butterfly is set in memory and saved with the Butterfly kind, so its
                    // name goes to the butterfly key. This happens before any callback runs, so
                    // callers already see it enabled.
                    info.enabled = true;
                    AnimalPrefs.updatePickedAnimal(context, info, AnimalKind.Butterfly);
                }

                // 回调
                notifyCallback(callback, kind);

                // 处理等待的请求
                for (PendingRequest request : getPendingRequests()) {
                    // Pending requests are answered in arrival order.
                    notifyCallback(request.callback, request.kind);
                }
                // Cleared only after every queued callback has run; later requests see Loaded and
                // are answered directly.
                getPendingRequests().clear();
            }
        });
    }

    /**
     * 解锁列表
     *
     * @param context Context
     * @param kind    列表类型
     */
    public static void unlockAnimals(Context context, AnimalKind kind) {
        // 蝴蝶列表
        if (kind == AnimalKind.Butterfly || kind == AnimalKind.All) {
            // Only the pinned flag is cleared; enabled selections are left as they are.
            synchronized (getButterflyList()) {
                for (AnimalInfo info : getButterflyList()) {
                    info.pinned = false;
                }
            }
        }

        if (kind == AnimalKind.Animal || kind == AnimalKind.All) {
            synchronized (getAnimalList()) {
                for (AnimalInfo info : getAnimalList()) {
                    info.pinned = false;
                }
            }
        }
        // 解锁状态, 保存
        AnimalPrefs.setLocked(context, false, kind);
    }

    /**
     * 刷新锁标志, 未加载时先加载列表
     *
     * @param context Context
     */
    public static void ensureLockFlags(final Context context) {
        // 如果未加载, 加载完毕后才知道加锁标记的
        if (loadState != LoadState.Loaded) {
            // The request is queued or started with kind Null, so the callback receives a null
            // list. It uses the call only as a signal that loading finished before it recomputes
            // the pinned flags.
            requestAnimals(context, new ResultCallback() {
                @Override
                public void onAnimalsLoaded(ArrayList<AnimalInfo> list) {
                    AnimalRepository.refreshAllLockFlags(context);
                }
            }, AnimalKind.Null);

        } else {
            // The lists are already cached, so the flags are recomputed immediately from the
            // current lock prefs.
            AnimalRepository.refreshLockFlags(context);
        }
    }

    /**
     * 创建角色信息
     *
     * @param name 名称
     * @param thumbRes 图片资源 ID
     */
    public static AnimalInfo createAnimalInfo(String name, int thumbRes) {
        // enabled and pinned keep their defaults here; the build methods set both.
        final AnimalInfo info = new AnimalInfo();
        info.name = name;
        info.thumbRes = thumbRes;
        return info;
    }

    /**
     * 创建非蝴蝶列表
     *
     * @param context Context
     * @param list    角色列表
     */
    public static void buildAnimalList(Context context, ArrayList<AnimalInfo> list) {
        // 当前加锁状态
        final boolean locked = AnimalPrefs.isLocked(context, AnimalKind.Animal);
        // 上次选中的角色列表
        final ArrayList<String> names = AnimalPrefs.getPickedNames(context, AnimalKind.Animal);
        // 默认的动物列表
        addBundledAnimals(list);
        // With the 25 bundled animals this is 8, so while the list is locked only scorpion through
        // duck (indices 0 to 7) stay unpinned.
        final int skipNum = list.size() / 3;

        int index = 0;
        for (AnimalInfo info : list) {
            // Saved names are matched exactly; a saved name with no matching entry is ignored.
            if (names.contains(info.name)) {
                info.enabled = true;
            } else {
                info.enabled = false;
            }

            // pinned is true only when the kind is locked and the item lies past the first skipNum
            // entries.
            if (!locked || index < skipNum) {
                info.pinned = false;
            } else {
                info.pinned = true;
            }
            ++index;
        }
    }

    /**
     * 创建蝴蝶列表
     *
     * @param context Context
     * @param list    蝴蝶列表
     */
    public static void buildButterflyList(Context context, ArrayList<AnimalInfo> list) {
        // 当前加锁状态
        final boolean locked = AnimalPrefs.isLocked(context, AnimalKind.Butterfly);
        // 上次选中的蝴蝶列表
        final ArrayList<String> names = AnimalPrefs.getPickedNames(context, AnimalKind.Butterfly);
        // 从 assets 读取蝴蝶列表
        addAssetButterflies(context, list);
        // 只有前面 1/3 的蝴蝶不加锁
        final int skipNum = list.size() / 3;

        // For example, 10 butterfly assets give skipNum 3, so while locked indices 0 to 2 are
        // unpinned and 3 to 9 are pinned. Fewer than 3 assets give 0, which pins all of them.
        int index = 0;
        for (AnimalInfo info : list) {
            if (names.contains(info.name)) {
                info.enabled = true;
            } else {
                info.enabled = false;
            }

            if (!locked || index < skipNum) {
                info.pinned = false;
            } else {
                info.pinned = true;
            }
            ++index;
        }
    }

    /**
     * 刷新所有类型的 AnimalInfo 锁标记
     *
     * @param context Context
     */
    public static void refreshAllLockFlags(Context context) {
        // Delegates entirely to refreshLockFlags, which already covers both kinds.
        refreshLockFlags(context);
    }

    /**
     * 刷新锁标志
     *
     * @param context Context
     */
    public static void refreshLockFlags(Context context) {
        // 蝴蝶列表
        final boolean butterflyLocked = AnimalPrefs.isLocked(context, AnimalKind.Butterfly);
        synchronized (getButterflyList()) {
            // Applies the same first-third rule as buildButterflyList to the cached list, so a
            // lock change takes effect without reloading.
            final int skipNum = butterflyList.size() / 3;
            for (int i = 0; i < getButterflyList().size(); ++i) {
                final AnimalInfo info = getButterflyList().get(i);

                if (!butterflyLocked || i < skipNum) {
                    info.pinned = false;
                } else {
                    info.pinned = true;
                }
            }
        }

        // 角色列表
        final boolean animalLocked = AnimalPrefs.isLocked(context, AnimalKind.Animal);
        synchronized (getAnimalList()) {
            // Applies the same first-third rule to the cached animal list.
            final int skipNum = animalList.size() / 3;
            for (int i = 0; i < getAnimalList().size(); ++i) {
                final AnimalInfo info = getAnimalList().get(i);

                if (!animalLocked || i < skipNum) {
                    info.pinned = false;
                } else {
                    info.pinned = true;
                }
            }
        }
    }

    // 设置列表的加载状态
    public static LoadState setLoadState(LoadState state) {
        // Returns the state just assigned.
        return loadState = state;
    }

    /**
     * 获得角色信息
     *
     * @param name 动画名称
     * @return 角色信息
     */
    public static AnimalInfo findAnimalByName(String name) {
        // 检查名称是否有效
        if (name == null) {
            // Returns null for a null name, and also when the lists are not loaded yet or no entry
            // has this exact name.
            return null;
        }

        // 根据名称前缀选择缓存列表
        final boolean findButterfly = name.startsWith(BUTTERFLY);

        // 蝴蝶类的动画
        if (findButterfly) {
            // Names starting with "butterfly" are searched only in the butterfly list; all other
            // names only in the animal list.
            synchronized (getButterflyList()) {
                for (AnimalInfo info : getButterflyList()) {
                    if (name.equals(info.name)) {
                        return info;
                    }
                }
            }
        } else {
            synchronized (getAnimalList()) {
                for (AnimalInfo info : getAnimalList()) {
                    if (name.equals(info.name)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获得选中的动画列表
     *
     * @param kind 类型
     * @return 动画列表
     */
    public static ArrayList<AnimalInfo> getSelectedAnimals(AnimalKind kind) {
        // Butterflies come first, then animals. The list holds the cached AnimalInfo objects
        // themselves, so changing one changes the cache.
        final ArrayList<AnimalInfo> list = new ArrayList<>();
        // 蝴蝶列表
        if (kind == AnimalKind.Butterfly || kind == AnimalKind.All) {
            synchronized (getButterflyList()) {
                for (AnimalInfo info : getButterflyList()) {
                    if (info.enabled) {
                        list.add(info);
                    }
                }
            }
        }

        // 角色列表
        if (kind == AnimalKind.Animal || kind == AnimalKind.All) {
            synchronized (getAnimalList()) {
                for (AnimalInfo info : getAnimalList()) {
                    if (info.enabled) {
                        list.add(info);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 选中动画的个数
     *
     * @param kind 列表类型
     */
    public static int countSelected(AnimalKind kind) {
        // Counts the enabled entries; before the lists are loaded it returns 0.
        int num = 0;
        if (kind == AnimalKind.Butterfly || kind == AnimalKind.All) {
            synchronized (getButterflyList()) {
                for (AnimalInfo info : getButterflyList()) {
                    if (info.enabled) {
                        ++num;
                    }
                }
            }
        }

        if (kind == AnimalKind.Animal || kind == AnimalKind.All) {
            synchronized (getAnimalList()) {
                for (AnimalInfo info : getAnimalList()) {
                    if (info.enabled) {
                        ++num;
                    }
                }
            }
        }

        return num;
    }

    /**
     * 创建非蝴蝶列表
     *
     * @param list 角色动画列表
     */
    public static void addBundledAnimals(ArrayList<AnimalInfo> list) {
        // Order matters: the build methods and refreshLockFlags leave the first third of this list
        // unpinned while locked, so moving an entry can change whether it is pinned.
        list.add(createAnimalInfo(SCORPION, R.drawable.animal_thumb_scorpion));
        list.add(createAnimalInfo(LADYBUG, R.drawable.animal_thumb_ladybug));
        list.add(createAnimalInfo(SNAIL, R.drawable.animal_thumb_snail));
        list.add(createAnimalInfo(MOUSE, R.drawable.animal_thumb_mouse));
        list.add(createAnimalInfo(DINOSAUR, R.drawable.animal_thumb_dinosaur));
        list.add(createAnimalInfo(SPIDER, R.drawable.animal_thumb_spider));
        list.add(createAnimalInfo(SNAKE, R.drawable.animal_thumb_snake));
        list.add(createAnimalInfo(DUCK, R.drawable.animal_thumb_duck));
        list.add(createAnimalInfo(COCKROACH, R.drawable.animal_thumb_cockroach));
        list.add(createAnimalInfo(SQUIRREL, R.drawable.animal_thumb_squirrel));
        list.add(createAnimalInfo(LIZARD, R.drawable.animal_thumb_lizard));
        list.add(createAnimalInfo(FROG, R.drawable.animal_thumb_frog));
        list.add(createAnimalInfo(CROCODILE, R.drawable.animal_thumb_crocodile));
        list.add(createAnimalInfo(ANT, R.drawable.animal_thumb_ant));
        list.add(createAnimalInfo(CRAYFISH, R.drawable.animal_thumb_crayfish));
        list.add(createAnimalInfo(CRAB, R.drawable.animal_thumb_crab));
        list.add(createAnimalInfo(TURTLE, R.drawable.animal_thumb_turtle));
        list.add(createAnimalInfo(BEE, R.drawable.animal_thumb_bee));
        list.add(createAnimalInfo(DRAGONFLY, R.drawable.animal_thumb_dragonfly));
        list.add(createAnimalInfo(DOBERMAN, R.drawable.animal_thumb_doberman));
        list.add(createAnimalInfo(SHEPHERD, R.drawable.animal_thumb_shepherd));
        list.add(createAnimalInfo(FLY, R.drawable.animal_thumb_fly));
        list.add(createAnimalInfo(MOSQUITO, R.drawable.animal_thumb_mosquito));
        list.add(createAnimalInfo(HAMSTER, R.drawable.animal_thumb_hamster));
        list.add(createAnimalInfo(BAT, R.drawable.animal_thumb_bat));
    }

    /**
     * 添加 assets 中的蝴蝶角色
     *
     * @param context Context
     * @param list    角色列表
     */
    public static void addAssetButterflies(Context context, ArrayList<AnimalInfo> list) {
        // For example, the asset file "blue" becomes name "butterfly_blue" and title
        // "animals/butterfly/blue", and it uses the drawable named "butterfly_blue".
        final String dir = ANIMALS_DIR + "/" + BUTTERFLY;
        try {
            // 读取列表
            final List<String> names = Arrays.asList(context.getAssets().list(dir));
            // 排序, 以便加锁和未加锁的有顺序
            sortNames(names);

            // 默认的蝴蝶列表
            final String packageName = context.getPackageName();
            final Resources resources = context.getResources();

            AnimalInfo info;
            for (String name : names) {
                info = new AnimalInfo();
                info.title = dir + "/" + name;
                info.name = BUTTERFLY + "_" + name;
                // getIdentifier returns 0 when no drawable has this name, so such a butterfly gets
                // thumbRes 0.
                info.thumbRes = resources.getIdentifier(info.name, "drawable", packageName);
                list.add(info);
            }

        } catch (Exception e) {
            // Any exception is printed and not rethrown; entries added before it stay in the list,
            // and the load still goes on to finish.
            e.printStackTrace();
        }
    }

    /**
     * 发送动画列表请求的结果
     *
     * @param callback 回调
     * @param kind     列表类型
     */
    public static void sendAnimals(ResultCallback callback, AnimalKind kind) {
        // There is nothing to answer, so requests with a null callback are dropped.
        if (callback == null) {
            return;
        }
        // 角色类列表
        if (kind == AnimalKind.Animal) {
            synchronized (getAnimalList()) {
                // clone() is a shallow copy: the caller gets its own list but shares the
                // AnimalInfo objects. The callback runs while this list's lock is held.
                callback.onAnimalsLoaded(SystemUtils.castTo(getAnimalList().clone()));
            }

            // 蝴蝶类列表
        } else if (kind == AnimalKind.Butterfly) {
            synchronized (getButterflyList()) {
                callback.onAnimalsLoaded(SystemUtils.castTo(getButterflyList().clone()));
            }

        } else if (kind == AnimalKind.All) {
            // 所有动画
            final ArrayList<AnimalInfo> list = new ArrayList<>();
            // For All, a fresh list is built with butterflies first and then animals. Each lock is
            // taken separately, and the callback runs after both are released.
            synchronized (getButterflyList()) {
                list.addAll(getButterflyList());
            }
            synchronized (getAnimalList()) {
                list.addAll(getAnimalList());
            }
            callback.onAnimalsLoaded(list);

        } else {
            // Null, as used by ensureLockFlags, gets a null list.
            callback.onAnimalsLoaded(null);
        }
    }

    /**
     * 通知回调数据列表
     *
     * @param callback 回调
     * @param kind     列表类型
     */
    public static void notifyCallback(ResultCallback callback, AnimalKind kind) {
        // Same as sendAnimals; used for the callbacks answered when a load finishes.
        sendAnimals(callback, kind);
    }

    /**
     * 清除选中的标志位
     *
     * @param context Context
     */
    public static void clearPickedFlags(Context context, AnimalKind kind) {
        // 角色列表
        if (kind == AnimalKind.Animal || kind == AnimalKind.All) {
            // Clears enabled in memory and removes the saved names for the same kind, which keeps
            // the cache and AnimalPrefs in step.
            synchronized (getAnimalList()) {
                for (AnimalInfo info : getAnimalList()) {
                    info.enabled = false;
                }
            }
            AnimalPrefs.clearPicked(context, AnimalKind.Animal);
        }

        // 蝴蝶列表
        if (kind == AnimalKind.Butterfly || kind == AnimalKind.All) {
            synchronized (getButterflyList()) {
                for (AnimalInfo info : getButterflyList()) {
                    info.enabled = false;
                }
            }
            AnimalPrefs.clearPicked(context, AnimalKind.Butterfly);
        }
    }

    // 排序文件列表
    public static void sortNames(List<String> names) {
        // Uses natural String order, which is case-sensitive: "Zebra" sorts before "apple". The
        // fixed-size list from Arrays.asList accepts sorting because sorting only sets elements.
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
    }
}
