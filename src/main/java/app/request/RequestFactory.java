/*
 * Creates HttpClient instances by mapping a numeric client id to an implementation, and can
 * preload the common device parameters as headers.
 */
package app.request;

import android.content.Context;

import app.request.okhttp.OkHttpRequest;

/**
 * 构造请求客户端
 */

public class RequestFactory {
    public static void init(Context context){

    }
    public static HttpClient newRequest(int requestId,HttpMethod method){
        HttpClient client=null;
        // Only id 1 is mapped, to the OkHttp implementation; any other id returns null.
        switch (requestId){
            case 1:
                client=new OkHttpRequest(method);
                break;
            default:
                break;
        }
        return client;
    }
    public static HttpClient createRequest(HttpMethod method){
        // Defaults to attaching the common parameters.
        return createRequestWith(method,true);
    }
    /**
     * When withCommonHeaders is true, the common parameters are sent as headers, not as query or form
     * fields.
     */
    public static HttpClient createRequestWith(HttpMethod method,boolean withCommonHeaders){
        // Id 1 is hard-coded here, so this client is never null.
        HttpClient httpClient=newRequest(1,method);
        if(withCommonHeaders){
            httpClient.setHeaders(CommonParams.getCommonParams());
        }
        return httpClient;
    }
}
