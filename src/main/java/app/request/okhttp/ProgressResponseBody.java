package app.request.okhttp;

import app.request.DownloadListener;

import c.e0;
import c.f0;
import c.y;

import d.e;
import d.g;
import d.j;
import d.o;

import java.io.IOException;

/**
 * 带下载进度的响应体
 */

public class ProgressResponseBody extends f0 {
    private e0 response;
    private DownloadListener listener;
    private long offset=0;
    /**
     * offset counts the bytes already on disk, so progress covers the whole file, not just this
     * response.
     */
    public ProgressResponseBody(e0 response,long offset,DownloadListener listener){
        this.response=response;
        this.listener=listener;
        this.offset=offset;
    }
    @Override
    public long C() {
        return response.d().C();
    }

    @Override
    public y H() {
        return response.d().H();
    }

    @Override
    public g Q() {
        j timeout=new j(response.d().Q()) {
            private long bytesReaded=0;
            @Override
            public long l(e sink, long byteCount) throws IOException {
                long bytesRead=super.l(sink,byteCount);
                // A return of -1 adds nothing to the running count.
                bytesReaded+=bytesRead==-1?0:bytesRead;
                if(listener!=null){
                    // Reports whole kilobytes, rounded down: 3,000 read plus an offset of 1,000
                    // gives 3.
                    listener.onProgress((int)((bytesReaded+offset)/1024));
                }
                return bytesRead;
            }
        };
        return o.b(timeout);
    }
}
