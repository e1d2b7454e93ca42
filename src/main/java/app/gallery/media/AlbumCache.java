/*
 * Holds loaded media items in memory in three views: a flat list in load order, a map from bucket
 * id to that bucket's items, and the current selection, all guarded by one shared lock object.
 * addItems fills the flat list and the map together. getAlbums and the image getters build fresh
 * filtered lists from them, but the MediaItem objects inside those lists are the cached ones.
 * select, deselect and the clear methods keep the selection list and each item's selected flag in
 * step.
 */
package app.gallery.media;

import app.base.StringIds;
import app.common.ResourceUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 스레드 안전한 인메모리 캐시
 */
public class AlbumCache {
    // 스레드 안전 객체
    public final Object lock = new Object();
    public Context context;
    // 버킷 결과 맵
    public LinkedHashMap<String, ArrayList<MediaItem>> bucketMap = new LinkedHashMap<>();
    // 전체 결과 리스트
    public ArrayList<MediaItem> allItems = new ArrayList<>();
    // 선택 리스트
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();

    public AlbumCache(Context context) {
        this.context = context;
    }

    /**
     * Adds item list to end of queue
     * @param items Item list to add end of queue
     */
    public void addItems(ArrayList<MediaItem> items) {
        // A null or empty list changes nothing; items already cached are not checked for
        // duplicates, so adding the same list twice lists each item twice.
        if (items != null && !items.isEmpty()) {
            synchronized (lock) {
                // 전체 결과 리스트에 추가
                allItems.addAll(items);
                // 버킷 결과 맵 활용
                for (MediaItem item : items) {
                    // 버킷 아이디로 결과 리스트 찾기
                    ArrayList<MediaItem> tmpResult = bucketMap.get(item.bucketId);
                    // 결과 리스트 없을시 스토어 후 생성
                    if (tmpResult == null) {
                        // The map keeps insertion order, so buckets appear in getAlbums in the
                        // order their first item arrived.
                        tmpResult = new ArrayList<>();
                        bucketMap.put(item.bucketId, tmpResult);
                    }
                    // 결과 리스트가 있다면 추가
                    tmpResult.add(item);
                }
            }
        }
    }

    /**
     * Sets initial selection list to sync
     *
     * @param selectedItems Items to use as the new selection
     */
    public void setSelection(ArrayList<MediaItem> selectedItems)
    {
        // A null argument keeps the current selection, while an empty list clears it; selected
        // flags on the items are not changed here.
        if(selectedItems == null)
            return;

        synchronized (lock)
        {
            this.selectedItems.clear();
            this.selectedItems.addAll(selectedItems);
        }
    }

    /**
     * Selects an item
     *
     * @param item Item to select
     */
    public void select(MediaItem item)
    {
        // Items with neither a path nor a uri are never selected.
        if(item == null || !item.hasPath()) {
            return;
        }

        synchronized (lock)
        {
            //check if item exists in selection queue
            if(selectedItems.contains(item))
                return;

            // contains matches by identity because MediaItem keeps Object.equals, so this loop
            // catches a different object with the same id; in that case the passed item is flagged
            // selected but the stored entry stays.
            boolean exists =false;
            for (MediaItem im : selectedItems)
            {
                if (item.sameIdAs(im))
                {
                    exists = true;
                    break;
                }
            }

            item.selected = true;
            if (!exists)
            {
                selectedItems.add(item);
            }
        }
    }

    public void clear()
    {
        synchronized (lock)
        {
            // Only the collections are emptied; unlike clearSelection, selected flags on the
            // removed items stay as they were.
            bucketMap.clear();
            allItems.clear();
            selectedItems.clear();
        }
    }

    public void clearSelection()
    {
        synchronized (lock)
        {
            if(selectedItems.isEmpty())
                return;

            // Flags are reset before the list is emptied so items still referenced elsewhere read
            // as unselected.
            for (MediaItem im : selectedItems)
                im.selected = false;

            selectedItems.clear();
        }
    }

    public ArrayList<MediaItem> getAlbums() {

        synchronized (lock)
        {

            Iterator<ArrayList<MediaItem>> iterator = bucketMap.values().iterator();

            ArrayList<MediaItem> tmpResult = new ArrayList<>();

            // The first entry stands for all images under bucket id "0", the same id
            // getImagesByBucket treats as every image; its count is the unfiltered total while
            // album counts below skip small items, and its preview is the first cached item.
            MediaItem all = new MediaItem();
            all.bucketId = "0";
            all.count = allItems.size();
            //set uri and path for previews for all photos
            if(allItems.size() > 0) {
                MediaItem sample = allItems.get(0);

                all.uri = sample.uri;
                all.path = sample.path;
            }
            all.displayName = ResourceUtils.getString(StringIds.photo_picker_all);

            tmpResult.add(all);

            while (iterator.hasNext()) {

                ArrayList<MediaItem> resultList = iterator.next();
                if (resultList == null || resultList.isEmpty()) {
                    continue;
                }

                MediaItem album = null;
                int count = 0;

                // Items with size below 512 are skipped and the first remaining one becomes the
                // album cover; for example sizes 100, 600, 700 give cover 600 and count 2, and a
                // bucket of only small items yields no album.
                for (MediaItem im : resultList) {
                    //skip small sized images
                    if (im.size < 512)
                        continue;

                    if (album == null) {
                        album = im;
                    }
                    count++;
                }

                if (album != null) {
                    // A copy is returned so that setting count leaves the cached item unchanged.
                    MediaItem result = new MediaItem(album);
                    result.count = count;
                    //카메라
                    if ("Camera".equalsIgnoreCase(album.displayName)) {
                        // The All entry is always at index 0 here, so a bucket named Camera in any
                        // case goes right after it; a later Camera bucket would push an earlier
                        // one to index 2.
                        if (tmpResult.size() > 0) {
                            //adds second index because first item is 'All pictures'
                            tmpResult.add(1, result);
                            continue;
                        }
                    }
                    //일반
                    tmpResult.add(result);
                }
            }
            return tmpResult;
        }
    }

    public ArrayList<MediaItem> getImages() {
        synchronized (lock)
        {
            ArrayList<MediaItem> tmpResult = new ArrayList<>();

            // Same size filter as getAlbums, keeping load order.
            if (allItems.isEmpty())
                return tmpResult;

            //리스트 복사
            for (MediaItem im : allItems)
            {
                //필터
                if (im.size >= 512)
                    tmpResult.add(im);
            }
            return tmpResult;
        }
    }

    public ArrayList<MediaItem> getImagesByBucket(String bucket)
    {
        // For "0" and "-1" the called getters take the lock themselves, so it is only taken here
        // for ordinary buckets; an unknown id gives an empty list.
        ArrayList<MediaItem> tmpResult = null;
        //special ids comparison
        if ("0".equals(bucket))
        {
            //all buckets
            tmpResult = getImages();
        }
        else if ("-1".equals(bucket)) {
            //selected images bucket
            tmpResult = getSelectedImages();
        } else {

            synchronized (lock)
            {
                tmpResult = new ArrayList<>();
                ArrayList<MediaItem> bucketedItems = bucketMap.get(bucket);
                if (bucketedItems != null && !bucketedItems.isEmpty()) {
                    for (MediaItem im : bucketedItems) {
                        //filter
                        if (im.size >= 512) {
                            tmpResult.add(im);
                        }
                    }
                }
            }

        }

        return tmpResult;
    }

    public ArrayList<MediaItem> getSelectedImages() {
        synchronized (lock)
        {
            ArrayList<MediaItem> tmpResult = new ArrayList<>();


            if(selectedItems.isEmpty())
                return tmpResult;

            for(MediaItem im : selectedItems)
            {
                // Entries whose flag was cleared elsewhere, or whose size is below 512, are left
                // out.
                if(im.selected && im.size >= 512)
                    tmpResult.add(im);
            }

            return tmpResult;
        }
    }

    public void deselect(MediaItem item)
    {
        if (item == null || !item.hasPath())
        {
            return;
        }

        // Removal by identity comes first; failing that, the first entry with the same id is
        // removed, but the flag is cleared on the passed item rather than on the removed entry.
        synchronized (lock)
        {
            //remove by reference
            if (selectedItems.remove(item))
            {
                item.selected = false;
                return;
            }

            //locate item by comparing id instead
            for(MediaItem im : selectedItems)
            {
                if(item.sameIdAs(im))
                {
                    //unselect one
                    item.selected = false;
                    //remove from queue
                    selectedItems.remove(im);
                    // Stopping right after the removal avoids continuing the loop over the
                    // modified list.
                    break;
                }
            }
        }

    }
}
