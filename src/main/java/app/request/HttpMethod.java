/*
 * Chooses how OkHttpRequest encodes parameters: query string for GET, request body otherwise.
 */
package app.request;

/**
 * 请求支持的方法
 */

public enum HttpMethod {
    POST, GET;
    private HttpMethod() {
    }
}
