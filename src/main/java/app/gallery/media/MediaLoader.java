package app.gallery.media;

import app.support.ThreadUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 이미지, 앨범 로더 관리자
 */
public class MediaLoader {
    /**
     * Column order is relied on. queryImages reads columns by index 0 to 4, so the entries must
     * not be reordered unless those reads change too.
     */
    public final static String[] PROJECTION = {MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE};
    // 미디어 변경이벤트 관찰자
    public final ArrayList<WeakReference<MediaChangeListener>> observers = new ArrayList<>();
    // 미디어 로드 완료이벤트 관찰자
    public final ArrayList<WeakReference<LoadCompleteListener>> loadCallbacks = new ArrayList<>();
    // 로드 완료된 이미지 결과
    public AlbumCache cache;
    /**
     * 미디어 스토어 옵저버
     */
    public MediaObserver observer;
    /**
     * Hidden 경로
     */
    public String hiddenPath;
    public Context context;
    // 로드 상태 관리
    public volatile LoadState state = LoadState.Idle;

    public MediaLoader(Context context) {
        // The application context is kept so the loader does not hold an activity.
        this.context = context.getApplicationContext();
        cache = new AlbumCache(context);
        registerObserver();
    }

    /**
     * 변경정사 등록한다.
     *
     * @param observer 관찰자
     */
    public void addObserver(MediaChangeListener observer) {
        if (observer == null) {
            return;
        }
        // Listeners are compared by identity and held weakly, so registering does not keep them
        // alive. A collected listener is skipped during notification.
        synchronized (observers) {
            //check if already registered to prevent double reference
            for (WeakReference<MediaChangeListener> ref : observers) {
                MediaChangeListener val = ref.get();
                if (val == observer) {
                    return;
                }
            }
            observers.add(new WeakReference<>(observer));
        }
    }

    /**
     * MediaItem  항목을 선택한다.
     * MediaItem 을 사용자가 선택하면 선택 정보가 갱신된다.
     *
     * @param item 선택할 미디어 항목
     */
    public void select(MediaItem item, boolean notifyChange) {
        // item must not be null, because it is dereferenced here before the cache's own null
        // check. For batch changes, pass false and notify once at the end.
        item.selected = true;
        cache.select(item);

        if (notifyChange) {
            notifyChanged();
        }
    }

    /**
     * 선택 항목 초기화
     */
    public void clearSelection() {
        cache.clearSelection();
    }

    /**
     * Compares clone list of loaded items with selected items list if other has loaded same item
     *
     * @param loadedItemsCopy          Loaded items copy images to compare with selections
     * @param selectedItemsCopy        Selected item list
     * @param notExisting Not Existing items if any are selected
     *
     * @return loaded items matching the selection, empty if nothing is selected
     */
    public final ArrayList<MediaItem> splitByExisting(ArrayList<MediaItem> loadedItemsCopy, ArrayList<MediaItem> selectedItemsCopy, ArrayList<MediaItem> notExisting)
    {
        // Returns the new instances whose ids are selected, with their selected flag set, and
        // fills notExisting with selected items whose id is gone. Example: selected ids 3 and 7
        // against a query holding only 3 give existing [new 3] and notExisting [7].
        ArrayList<MediaItem> existing = new ArrayList<>();

        if (selectedItemsCopy.isEmpty()) {
            return existing;
        }

        // This is a shallow copy. Removing matches from it leaves the caller's list intact, while
        // flags set below land on the shared items.
        ArrayList<MediaItem> loadedCloneCopy = (ArrayList<MediaItem>) loadedItemsCopy.clone();

        //check if selected item has same images in loadeditems
        for (MediaItem selected : selectedItemsCopy) {
            boolean exists = false;

            for (MediaItem loadedItem : loadedCloneCopy) {
                if (selected.sameIdAs(loadedItem)) {
                    exists = true;
                    loadedItem.selected = true;
                    //add item to selected efficiently
                    existing.add(loadedItem);
                    //remove item from loaded queue so it does not iterate over its length next time
                    loadedCloneCopy.remove(loadedItem);
                    // The break is needed right after removing from the list being iterated.
                    // Otherwise the next step throws ConcurrentModificationException.
                    break;
                }
            }

            //selected image does not exist anymore
            if (!exists) {
                notExisting.add(selected);
            }
        }

        return existing;
    }

    /**
     * Reloads images in the background, keeping the current selection
     *
     * @param context  Context object
     * @param callback Callback for the initial load
     * @param isInit   Whether this is the initial load
     */
    public final void reload(Context context, LoadCompleteListener callback, boolean isInit) {
        //메인 스레드에서 관찰자 알림을 호출한다.
        Context appContext = context.getApplicationContext();
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaItem> newList = queryImages(appContext);

                // The selection is read before cache.clear, which would empty it. It is then
                // rebuilt from the new instances, so the flags sit on the objects now shown.
                // Selected images no longer in the store are dropped.
                ArrayList<MediaItem> selectedList = cache.getSelectedImages();
                ArrayList<MediaItem> notExisting = new ArrayList<>();

                //compare loaded items with selected list
                ArrayList<MediaItem> existing = splitByExisting(newList, selectedList, notExisting);

                //clear
                cache.clear();
                //set new image list that will show on ui and all albums
                cache.addItems(newList);
                //restore items that are selected
                cache.setSelection(existing);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Only the initial load sets Loaded and drains queued load callbacks. Reloads
                // caused by store changes notify change observers instead.
                if (isInit)
                {
                    state = LoadState.Loaded;
                    notifyLoaded(callback);
                }
                else
                {
                    //notify observer since data was changed from mediastore update
                    notifyChanged();
                }

            }
        });
    }

    /**
     * 앨범 객체
     *
     * @return List of image albums
     */
    public ArrayList<MediaItem> getAlbums() {
        return cache.getAlbums();
    }

    /**
     * 이미지 결과
     *
     * @param bucketId 버킷 아이디
     * @return List of images in the bucket
     */
    public ArrayList<MediaItem> getImagesByBucket(String bucketId) {
        return cache.getImagesByBucket(bucketId);
    }

    /**
     * 선택 리스트
     *
     * @return List of selected images
     */
    public ArrayList<MediaItem> getSelectedImages() {
        return cache.getSelectedImages();
    }

    // MediaStore 조회
    public void load(Context context, LoadCompleteListener callback) {
        // Idle starts a load, Loading queues the callback, and Loaded answers at once on the
        // calling thread.
        if (this.state == MediaLoader.LoadState.Loaded) {
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }

        if (this.state == MediaLoader.LoadState.Loading) {

            // Queued callbacks are held weakly, so one that is collected before the load ends is
            // never called.
            WeakReference<LoadCompleteListener> callbackRef = new WeakReference<>(callback);

            //queue up calls
            loadCallbacks.add(callbackRef);
            return;
        }

        this.state = MediaLoader.LoadState.Loading;
        this.reload(context, callback, true);
    }

    /**
     * Queries image provider for all images and returns result as list
     *
     * @param context Context object
     * @return List query result of images or empty
     */
    public final ArrayList<MediaItem> queryImages(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ArrayList<MediaItem> mediaList = new ArrayList<>();

        // Newest first, so the first item of allItems and of each bucket is the latest image, and
        // getAlbums uses it as the preview.
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        try (Cursor c = cr.query(contentUri, PROJECTION, null, null, orderBy)) {
            if (c == null) {
                return mediaList;
            }

            while (c.moveToNext()) {
                MediaItem one = new MediaItem();

                // A row is skipped when its path contains hiddenPath or its bucket name starts
                // with a dot.
                String path = c.getString(1);
                one.path = path;

                //hidden file check
                if (hiddenPath != null && path != null && path.contains(hiddenPath)) {
                    continue;
                }
                String displayName = c.getString(3);
                one.displayName = displayName;
                //skip hidden directories
                if (displayName != null && displayName.startsWith(".")) {
                    continue;
                }

                long id = c.getLong(0);
                one.uri = ContentUris.withAppendedId(contentUri, id);
                one.id = id;
                one.bucketId = c.getString(2);
                one.size = c.getLong(4);
                mediaList.add(one);
            }
        } catch (Exception e) {
            // On failure, the rows read so far are still returned.
            e.printStackTrace();
        }

        return mediaList;
    }

    public final void notifyChanged() {
        Runnable invokable = new Runnable() {
            @Override
            public void run() {
                synchronized (observers) {
                    for (WeakReference<MediaChangeListener> ref : observers) {
                        MediaChangeListener val = ref.get();
                        if (val != null) {
                            val.onMediaChanged();
                        }
                    }
                }
            }
        };

        // Runs inline on the main thread, and otherwise it is posted to the main thread.
        if (ThreadUtils.isMainThread()) {
            invokable.run();
        } else {
            ThreadUtils.post(ThreadUtils.THREAD_MAIN, invokable);
        }
    }

    /**
     * Notify load callback that result has been loaded
     * @param callback LoadCompleteListener to callback when load is finished
     */
    public final void notifyLoaded(final LoadCompleteListener callback)
    {
        Runnable invokable = new Runnable() {
            @Override
            public void run() {
                synchronized (loadCallbacks) {
                    if(loadCallbacks.isEmpty())
                        return;

                    for(WeakReference<LoadCompleteListener> callbackRef : loadCallbacks)
                    {
                        LoadCompleteListener val= callbackRef.get();
                        if(val != null)
                            val.onLoaded();
                    }

                    loadCallbacks.clear();
                }
            }
        };

        // On the main thread the direct callback runs before the queued ones. The queue is then
        // emptied, so each queued callback fires once.
        if (ThreadUtils.isMainThread())
        {
            if(callback != null)
                callback.onLoaded();

            invokable.run();
        }
        else
        {
            ThreadUtils.post(ThreadUtils.THREAD_MAIN, invokable);
        }
    }

    // 스토어의 변경사항 시스템 관찰을 등록한다.
    public final void registerObserver() {
        try {
            // A main-looper handler makes onChange and the delayed reload run on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            this.observer = new MediaObserver(context, handler);
            this.observer.register();
        } catch (Throwable ex) {
            // A failure to register is only logged. The loader then works without automatic
            // reloads.
            ex.printStackTrace();
        }
    }

    public void release() {
        //unregister change observer
        unregisterObserver();

        // 미디어 변경이벤트 관찰자 해제
        synchronized (observers) {
            observers.clear();
        }

        // 미디어 로드 완료이벤트 관찰자 해제
        synchronized (loadCallbacks) {
            loadCallbacks.clear();
        }

        cache.clear();

        context = null;
    }

    /**
     * Removes an item from seleected queue
     *
     * @param item     Item to unselect
     * @param doNotify Notify observers about changes, for batch operations pass false until it is finished
     */
    public void deselect(MediaItem item, boolean doNotify) {
        item.selected = false;
        cache.deselect(item);

        if (doNotify) {
            notifyChanged();
        }
    }

    /**
     * 해제
     */
    public final void unregisterObserver() {
        try {
            // Throwable is caught so release continues when unregistering fails, for example when
            // observer is null.
            observer.unregister();
            observer = null;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public enum LoadState {
        Idle,
        Loading,
        Loaded
    }

    // 이미지 변경 시 지연 리로드를 예약하는 관찰자
    public class MediaObserver extends ContentObserver {
        public Context context;
        public Handler handler;
        // 이미지 변경에 따른 리로드 작업
        public Runnable reloadTask = new Runnable() {
            @Override
            public void run() {
                // context is this observer's own field, set to the loader's application context by
                // registerObserver.
                reload(context, null, false);
            }
        };

        public MediaObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
            this.handler = handler;
        }

        public void register() {
            Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // true also reports changes to URIs under the images collection.
            context.getContentResolver().registerContentObserver(mediaUri, true, this);
        }

        // 1초후 리로드 작업을 스케줄한다.
        public final void scheduleReload() {

            // 유휴시간 처리하기 위한 핸들러 작업을 제거
            this.handler.removeCallbacks(reloadTask);

            // 1초 후 보여주기 위해 핸들러에 작업 등록
            this.handler.postDelayed(reloadTask, 1000);
        }

        public void unregister() {
            context.getContentResolver().unregisterContentObserver(this);
            // The pending reload is removed as well, so it cannot run after unregistering.
            handler.removeCallbacks(reloadTask);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Changes are debounced. Each one cancels the pending reload and schedules it again
            // 1000 ms later, so a burst of changes gives a single reload one second after the
            // last.
            scheduleReload();
        }
    }
}
