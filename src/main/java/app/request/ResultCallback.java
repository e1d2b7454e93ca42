/*
 * Receives either the parsed result with the raw body text, or an error message and code.
 */
package app.request;

/**
 * 请求结果回调
 */

public interface ResultCallback {
    <T> void onSuccess(T result,String responseData);
    void onError(String msg,int errCode);
}
