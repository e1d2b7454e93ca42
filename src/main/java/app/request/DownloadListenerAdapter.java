/*
 * Implements every DownloadListener callback as a no-op, so a caller can subclass it and override
 * only the events it needs.
 */
package app.request;

/**
 * 下载接口适配器
 */

public class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onTotal(long total) {

    }

    @Override
    public void onProgress(int current) {

    }

    @Override
    public void onComplete(String name) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }

    @Override
    public void onError(String msg) {

    }
}
