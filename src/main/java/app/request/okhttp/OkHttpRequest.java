/*
 * Implements HttpClient on OkHttp. Headers given to setHeaders accumulate on one request builder,
 * which get later completes as a GET with query parameters or as a POST with a form or multipart
 * body, depending on the method given at construction. get sends the request asynchronously and
 * maps transport failures, HTTP errors, empty bodies and Gson parsing onto ResultCallback.
 * download resumes into an existing file with a Range header, wraps the response in
 * ProgressResponseBody through an interceptor, and writes the stream at the resume offset. Because
 * the builder is shared, setHeaders must be called before get for its headers to be sent.
 */
package app.request.okhttp;

import app.request.DownloadListener;
import app.request.HttpClient;
import app.request.HttpMethod;
import app.request.ResultCallback;

import app.support.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * okhttp实现
 */

public class OkHttpRequest implements HttpClient {
    /**
     * Text parameters kept in insertion order; they become query parameters for GET and form or
     * multipart fields otherwise.
     */
    private LinkedHashMap<String ,String> params=new LinkedHashMap<String, String>();
    /**
     * Maps a multipart file name to a local file path; any entry forces a multipart body.
     */
    private LinkedHashMap<String ,String> files=new LinkedHashMap<String, String>();
    /**
     * Optional raw part, sent as the multipart field named body.
     */
    private RequestBodyData body=new RequestBodyData();
    /**
     * Created once per instance and shared by setHeaders and buildRequest; this sharing is how the
     * headers reach the request.
     */
    private Request.Builder builder;
    private HttpMethod method;
    public OkHttpRequest(HttpMethod method){
        this.method=method;
        builder=new Request.Builder();
    }
    @Override
    public void setHeaders(HashMap<String, String> headers) {
        // Headers are added rather than replaced, so a key passed in more than one call is sent
        // more than once.
        Iterator iterator=headers.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,String> entry= (Map.Entry<String, String>) iterator.next();
            builder.addHeader(entry.getKey(),entry.getValue());
        }
    }

    @Override
    public <T> void get(String url, Class<T> resultClass,final ResultCallback callback) {
        // A fresh client per call, without the custom SSL setup that download uses.
        OkHttpClient client=new OkHttpClient();
        Request request=buildRequest(url);
        // enqueue runs the call on OkHttp's dispatcher thread, so both callbacks below run off the
        // caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback==null){
                    return;
                }
                if(e!=null){
                    // Transport failures such as DNS or timeout errors use code -100.
                    callback.onError(e.getMessage(),-100);
                }
                else {
                    callback.onError("unknown",-100);
                }
            }

            @Override
            public void onResponse(Call call, Response httpResponse) {
                if(callback==null){
                    return;
                }
                if(httpResponse==null){
                    callback.onError("response error",-110);
                }
                else if(!httpResponse.isSuccessful()){
                    // an error status is reported with its HTTP code; its page is not the result
                    httpResponse.close();
                    // The code and message come from the status line, so they stay readable after
                    // the body is closed.
                    callback.onError(httpResponse.message(),httpResponse.code());
                }
                else {
                    ResponseBody body=httpResponse.body();
                    if(body==null){
                        callback.onError("response error",-110);
                        return;
                    }
                    String response=null;
                    try{
                        // string() reads and closes the whole body; a read error leaves response
                        // null, which the empty check below reports as -120.
                        response=body.string();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(StringUtils.isEmpty(response)){
                        callback.onError("empty body",-120);
                        return;
                    }
                    // Without a result class, the caller gets only the raw text.
                    if(resultClass==null){
                        callback.onSuccess(null,response);
                    }
                    else {
                        try {
                            Gson gson=new Gson();
                            T instance=gson.fromJson(response,resultClass);
                            callback.onSuccess(instance,response);
                        }catch (Throwable e){
                            e.printStackTrace();
                            callback.onSuccess(null,response);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void download(String url, String path, final DownloadListener listener) {
        // An empty url or an empty target path is rejected before any network work, with code -1.
        if(StringUtils.isEmpty(path)||StringUtils.isEmpty(url)){
            if(listener!=null){
                listener.onFailure(-1,"downloadPath or url can not be null");
            }
            return;
        }
        final File file=new File(path);
        // Bytes already on disk count as a completed prefix: a 5000-byte file sends Range
        // bytes=5000-, asking only for the rest.
        long offset=file.exists()?file.length():0;
        Request.Builder builder=new Request.Builder();
        builder.url(url);
        builder.addHeader("RANGE","bytes="+offset+"-");
        final Request request=builder.build();
        final long offFinal=offset;
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Every response from this client is rebuilt with a body that reports progress as
                // it is consumed, counting from the resume offset.
                Response response=chain.proceed(chain.request());
                Response.Builder builder=response.newBuilder();
                builder.body(new ProgressResponseBody(response,offFinal,listener));
                return builder.build();
            }
        };
        OkHttpClient.Builder clientBuilder=new OkHttpClient.Builder();
        clientBuilder.addInterceptor(interceptor);
        try{
            // If the SSL setup throws, it is only logged, and the client keeps OkHttp's default
            // TLS settings.
            applySsl(clientBuilder);
        }catch (Exception e){
            e.printStackTrace();
        }
        OkHttpClient client=clientBuilder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener!=null){
                    // Transport failures are reported with code 0, unlike the -100 that get uses.
                    listener.onFailure(0,e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // an error status (not found, range not satisfiable) carries no part of the file
                if(!response.isSuccessful()){
                    response.close();
                    if(listener!=null){
                        listener.onFailure(response.code(),response.message());
                    }
                    return;
                }
                saveBody(response,offFinal,file,listener);
            }
        });
    }
    /**
     * Fills the shared builder. GET appends params to the url's query string. POST uses a
     * url-encoded form when there are only text params, and a multipart form when a file or raw
     * body exists.
     */
    private Request buildRequest(String url){
        Request.Builder builder=this.builder;
        if(method==HttpMethod.GET){
            if(!params.isEmpty()){
                HttpUrl.Builder urlBuilder=HttpUrl.parse(url).newBuilder();
                Iterator iterator=params.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String,String> entry= (Map.Entry<String, String>) iterator.next();
                    urlBuilder.addQueryParameter(entry.getKey(),entry.getValue());
                }
                HttpUrl httpUrl=urlBuilder.build();
                builder.url(httpUrl);
            }
            else {
                builder.url(url);
            }
        }
        else {
            builder.url(url);
            // If nothing at all was set, no body is attached and the builder keeps OkHttp's
            // default GET method.
            if(files.isEmpty()&&!body.hasContent()){
                if(!params.isEmpty()){
                    FormBody.Builder formBuilder=new FormBody.Builder();
                    Set<Map.Entry<String,String>> entrySet=params.entrySet();
                    for(Map.Entry<String, String> entry : entrySet) {
                        formBuilder.add(entry.getKey(),entry.getValue());
                    }
                    builder.post(formBuilder.build());
                }
            }
            else {
                // multipart表单
                MultipartBody.Builder multipartBuilder=new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                if(!params.isEmpty()){
                    for(Map.Entry<String, String> entry : params.entrySet()) {
                        multipartBuilder.addFormDataPart(entry.getKey(),entry.getValue());
                    }
                }
                if(body.hasContent()){
                    // When both bytes and a file path are set, the bytes win.
                    MediaType mediaType=MediaType.parse(body.contentType);
                    multipartBuilder.addFormDataPart("body",null,body.hasBytes()?RequestBody.create(mediaType,body.content):RequestBody.create(mediaType,new File(body.filePath)));
                }
                if(!files.isEmpty()){
                    for(Map.Entry<String, String> entry : files.entrySet()) {
                        File file=new File(entry.getValue());
                        RequestBody fileBody=RequestBody.create(MediaType.parse("file/*"),file);
                        multipartBuilder.addFormDataPart("file",entry.getKey(),fileBody);
                    }
                }
                builder.post(multipartBuilder.build());
            }
        }
        return builder.build();
    }
    /**
     * Holds an optional raw body, given either as bytes or as a file path, with its content type.
     */
    private static class RequestBodyData{
        String filePath;
        String contentType;
        byte[] content;
        public boolean hasContent(){
            // Counts as content when the path is non-empty or the array holds at least one byte.
            if(!StringUtils.isNotEmpty(filePath)&&(content==null||content.length<=0)){
                return false;
            }
            return true;
        }
        public boolean hasBytes(){
            if(content==null||content.length<=0){
                return false;
            }
            return true;
        }
    }
    /**
     * Replaces OkHttp's TLS socket factory and hostname verifier with the ones from SslUtils.
     */
    private void applySsl(OkHttpClient.Builder builder){
        builder.sslSocketFactory(SslUtils.createSocketFactory());
        builder.hostnameVerifier(SslUtils.defaultHostnameVerifier());
    }
    /**
     * Writes the response stream into file starting at offset, and reports total size, completion
     * or errors through the listener. Reading the stream drives ProgressResponseBody's progress
     * calls.
     */
    private void saveBody(Response response,long offset,File file,DownloadListener listener){
        ResponseBody body=response.body();
        if(body==null){
            if(listener!=null){
                listener.onError("error body null");
            }
            return;
        }
        long bodyLength=body.contentLength();
        // An empty remainder means there is nothing to append, so the existing file is reported as
        // complete.
        if(bodyLength==0){
            body.close();
            if(listener!=null){
                listener.onComplete(file.getAbsolutePath());
            }
            return;
        }
        if(listener!=null){
            // Total is the remaining length plus what is already on disk: 3000 more bytes after a
            // 5000-byte prefix gives 8000.
            listener.onTotal(bodyLength+offset);
        }
        byte[] buffer = new byte[2048];
        InputStream is = null;
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            File filepath = file.getParentFile();
            if(!filepath.exists()) {
                filepath.mkdirs();
            }
            is = body.byteStream();
            bis = new BufferedInputStream(is);
            // Opening with rw keeps the existing bytes, and seeking to offset appends after the
            // resumed prefix instead of overwriting from the start.
            raf = new RandomAccessFile(file, "rw");
            raf.seek(offset);
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
            }
            if(listener!=null){
                listener.onComplete(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(listener!=null){
                listener.onError(e.getMessage());
            }
        } finally {
            // Close failures are only logged, since the listener has already been told the
            // outcome.
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
