/*
 * A mutable record for one image, or for an album entry whose count holds its image count;
 * sameIdAs matches items by id alone and the copy constructor duplicates every field.
 */
package app.gallery.media;

import android.net.Uri;

public class MediaItem
{
    public long id;

    public Uri uri;
    /**
     * 이미지 경로
     */
    public String path;
    /**
     * bucket 아이디
     */
    public String bucketId = "0";
    /**
     * 표시이름
     */
    public String displayName;
    /**
     * 이미지 개수
     */
    public int count;
    /**
     * 이미지 크기
     */
    public long size;

    public boolean selected = false;

    public MediaItem()
    {

    }

    public MediaItem(MediaItem other)
    {
        this.id = other.id;
        this.bucketId = other.bucketId;
        this.displayName = other.displayName;
        this.path = other.path;
        this.uri = other.uri;
        this.count = other.count;
        this.size = other.size;
        this.selected = other.selected;
    }


    public boolean sameIdAs(MediaItem other)
    {
        // Only ids are compared, not uri, path or bucket, so two items left at the default id 0
        // match.
        return this.id == other.id;
    }

    /**
     * Checks if item has image path
     * @return Object has path
     */
    public boolean hasPath()
    {
        // Either field alone is enough to count as having a path.
        return this.path != null || this.uri != null;
    }
}
