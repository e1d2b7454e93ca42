package app.request;

import java.util.HashMap;

/**
 * 客户端请求
 */

public interface HttpClient {
    //添加公共参数
    void setHeaders(HashMap<String,String> headers);
    //发起请求
    <T> void get(String url, Class<T> resultClass,ResultCallback callback);
    //下载请求
    void download(String url,String path,DownloadListener listener);
}
