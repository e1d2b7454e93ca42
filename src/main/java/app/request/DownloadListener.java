package app.request;

/**
 * 文件下载接口
 */

public interface DownloadListener {
    //获取文件大小
    public void onTotal(long total);
    //下载进度
    public void onProgress(int current);
    //下载完成
    public void onComplete(String path);
    //下载出错
    public void onFailure(int code,String msg);
    //下载异常
    public void onError(String msg);
}
