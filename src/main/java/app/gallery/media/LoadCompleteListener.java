package app.gallery.media;

/**
 * Called once the first MediaStore load finishes. Later load calls get it at once.
 */
public interface LoadCompleteListener
{
    //결과 로드 완료
    void onLoaded();
}
