package app.request.okhttp;

import app.request.DownloadListener;
import app.request.HttpClient;
import app.request.HttpMethod;
import app.request.ResultCallback;

import app.support.StringUtils;

import c.a0;
import c.c0;
import c.d0;
import c.e0;
import c.f0;
import c.t;
import c.w;
import c.x;
import c.y;
import c.z;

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
     * Both maps keep insertion order, so fields go out in the order they were added.
     */
    private LinkedHashMap<String ,String> params=new LinkedHashMap<String, String>();
    private LinkedHashMap<String ,String> files=new LinkedHashMap<String, String>();
    private RequestBodyData body=new RequestBodyData();
    private c0.a_2 builder;
    private HttpMethod method;
    public OkHttpRequest(HttpMethod method){
        this.method=method;
        builder=new c0.a_2();
    }
    /**
     * Every entry is passed on in iteration order; a null map throws.
     */
    @Override
    public void setHeaders(HashMap<String, String> headers) {
        Iterator iterator=headers.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,String> entry= (Map.Entry<String, String>) iterator.next();
            builder.d(entry.getKey(),entry.getValue());
        }
    }

    /**
     * Each failure reaches onError with a negative code; with a null callback the result is
     * dropped.
     */
    @Override
    public <T> void get(String url, Class<T> cla,final ResultCallback callback) {
        a0 client=new a0();
        c0 request=buildRequest(url);
        client.v(request).c(new c.g() {
            @Override
            public void b(c.f f, IOException e) {
                if(callback==null){
                    return;
                }
                // e may be null, in which case the message falls back to "unknown".
                if(e!=null){
                    callback.onError(e.getMessage(),-100);
                }
                else {
                    callback.onError("unknown",-100);
                }
            }

            @Override
            public void a(c.f f, e0 e0) {
                if(callback==null){
                    return;
                }
                if(e0==null){
                    callback.onError("response error",-110);
                }
                else {
                    f0 body=e0.d();
                    if(body==null){
                        callback.onError("response error",-110);
                        return;
                    }
                    String response=null;
                    try{
                        // A read failure leaves response null, so it is reported as empty body
                        // with -120.
                        response=body.R();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(StringUtils.isEmpty(response)){
                        callback.onError("empty body",-120);
                        return;
                    }
                    // With no target class, the raw text is delivered and the result is null.
                    if(cla==null){
                        callback.onSuccess(null,response);
                    }
                    else {
                        try {
                            Gson gson=new Gson();
                            T instance=gson.fromJson(response,cla);
                            callback.onSuccess(instance,response);
                        }catch (Throwable e){
                            // A parse failure still counts as success: the caller gets a null
                            // result plus the raw text.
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
        // The URL and path are checked before any request is made; -1 marks this case.
        if(StringUtils.isEmpty(path)||StringUtils.isEmpty(url)){
            if(listener!=null){
                listener.onFailure(-1,"downloadPath or url can not be null");
            }
            return;
        }
        final File file=new File(path);
        // Resumes a partial file: with 5,000 bytes already on disk, the request asks for
        // bytes=5000-.
        long offset=file.exists()?file.length():0;
        c0.a_2 builder=new c0.a_2();
        builder.i(url);
        builder.d("RANGE","bytes="+offset+"-");
        final c0 request=builder.b();
        // Final copy so the interceptor and the callback below can capture it.
        final long offFinal=offset;
        x interceptor = new x() {
            @Override
            public e0 a(x.a_2 chain) throws IOException {
                e0 response=chain.a(chain.b());
                e0.a_2 builder=response.Y();
                // Wraps the body so each read reports progress counted from offFinal.
                builder.b(new ProgressResponseBody(response,offFinal,listener));
                return builder.c();
            }
        };
        a0.a_2 builder_2=new a0.a_2();
        builder_2.a(interceptor);
        // A failure here is only logged and the client is still built.
        try{
            applyParams(builder_2);
        }catch (Exception e){
            e.printStackTrace();
        }
        a0 client=builder_2.b();
        client.v(request).c(new c.g() {
            @Override
            public void b(c.f f, IOException e) {
                if(listener!=null){
                    // Network failures report code 0, unlike the -1 of the argument check.
                    listener.onFailure(0,e.getMessage());
                }
            }

            @Override
            public void a(c.f f, e0 e0) {
                saveBody(e0,offFinal,file,listener);
            }
        });
    }
    /**
     * GET puts params in the URL; otherwise they go in a form body, or a multipart body when files
     * or raw content exist.
     */
    private c0 buildRequest(String url){
        c0.a_2 builder=new c0.a_2();
        if(method==HttpMethod.GET){
            if(!params.isEmpty()){
                w.a_2 builder_2=w.l(url).j();
                Iterator iterator=params.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String,String> entry= (Map.Entry<String, String>) iterator.next();
                    builder_2.a(entry.getKey(),entry.getValue());
                }
                w urls=builder_2.b();
                builder.j(urls);
            }
            else {
                builder.i(url);
            }
        }
        else {
            builder.i(url);
            // With no files and no raw content, params become a form body; with no params either,
            // no body is set.
            if(files.isEmpty()&&!body.hasContent()){
                if(!params.isEmpty()){
                    t.a_2 builder_2=new t.a_2();
                    Set<Map.Entry<String,String>> entrySet=params.entrySet();
                    for(Map.Entry<String, String> entry : entrySet) {
                        builder_2.a(entry.getKey(),entry.getValue());
                    }
                    builder.g(builder_2.b());
                }
            }
            else {
                // multipart表单
                z.a_2 multipartBuilder=new z.a_2();
                multipartBuilder.e(z.h_3);
                if(!params.isEmpty()){
                    for(Map.Entry<String, String> entry : params.entrySet()) {
                        multipartBuilder.a(entry.getKey(),entry.getValue());
                    }
                }
                if(body.hasContent()){
                    y mediaType=y.e(body.contentType);
                    // Bytes take priority over filePath when both are set.
                    multipartBuilder.b("body",null,body.hasBytes()?d0.e(mediaType,body.content):d0.d(mediaType,body.filePath));
                }
                if(!files.isEmpty()){
                    for(Map.Entry<String, String> entry : params.entrySet()) {
                        File file=new File(entry.getValue());
                        d0 fileBody=d0.c(y.e("file/*"),file);
                        multipartBuilder.b("file",entry.getKey(),fileBody);
                    }
                }
                builder.g(multipartBuilder.d());
            }
        }
        return builder.b();
    }
    /**
     * One raw multipart part, given either as bytes or as a file path, plus its content type.
     */
    private static class RequestBodyData{
        String filePath;
        String contentType;
        byte[] content;
        public boolean hasContent(){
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
    private void applyParams(a0.a_2 builder){
        builder.M(SslUtils.createSocketFactory());
        builder.I(SslUtils.defaultHostnameVerifier());
    }
    /**
     * Writes the body into file starting at offset, so earlier bytes are kept; every listener call
     * is optional.
     */
    private void saveBody(e0 response,long offset,File file,DownloadListener listener){
        f0 body=response.d();
        if(body==null){
            if(listener!=null){
                listener.onError("error body null");
            }
            return;
        }
        long bodyLength=body.C();
        // A bodyLength of 0 completes at once without creating or opening the file.
        if(bodyLength==0){
            if(listener!=null){
                listener.onComplete(file.getAbsolutePath());
            }
            return;
        }
        if(listener!=null){
            // The total includes the resumed offset: 5,000 bytes on disk plus a bodyLength of
            // 20,000 reports 25,000.
            listener.onTotal(bodyLength+offset);
        }
        byte[] by = new byte[2048];
        InputStream is = null;
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            File filepath = file.getParentFile();
            // Parent directories must exist first, or RandomAccessFile cannot open the file.
            if(!filepath.exists()) {
                filepath.mkdirs();
            }
            is = body.d();
            bis = new BufferedInputStream(is);
            raf = new RandomAccessFile(file, "rw");
            // Seeking to offset places new data after the bytes already on disk.
            raf.seek(offset);
            int len = 0;
            while ((len = bis.read(by)) != -1) {
                raf.write(by, 0, len);
            }
            if(listener!=null){
                listener.onComplete(file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Write failures reach onError, not onFailure, and the partial file stays on disk for
            // a later resume.
            e.printStackTrace();
            if(listener!=null){
                listener.onError(e.getMessage());
            }
        } finally {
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
