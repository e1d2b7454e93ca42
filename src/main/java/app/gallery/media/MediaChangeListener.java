package app.gallery.media;

/**
 * Called by MediaLoader.notifyChanged after a selection change or after a reload caused by a store
 * change.
 */
public interface MediaChangeListener
{

    //미디어 데이터 변경
    //이미지 추가 또는 선택상태 변경 알림
    void onMediaChanged();
}
