/*
 * Wraps a downloaded response body so that every read reports, in kilobytes, how much of the file
 * is available, including the bytes that were on disk before the request. Length and content type
 * are passed through from the wrapped response.
 */
package app.request.okhttp;

import app.request.DownloadListener;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import java.io.IOException;

/**
 * 带下载进度的响应体
 */

public class ProgressResponseBody extends ResponseBody {
    private Response response;
    private DownloadListener listener;
    private long offset=0;
    public ProgressResponseBody(Response response,long offset,DownloadListener listener){
        this.response=response;
        this.listener=listener;
        this.offset=offset;
    }
    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public MediaType contentType() {
        return response.body().contentType();
    }

    @Override
    public BufferedSource source() {
        // Each call to source creates a new counter starting at zero.
        ForwardingSource progressSource=new ForwardingSource(response.body().source()) {
            private long totalBytesRead=0;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead=super.read(sink,byteCount);
                // End of stream returns -1, which adds nothing but still triggers a final progress
                // report.
                totalBytesRead+=bytesRead==-1?0:bytesRead;
                if(listener!=null){
                    // With offset 5000 and 3192 bytes read, this reports (5000+3192)/1024 = 8.
                    listener.onProgress((int)((totalBytesRead+offset)/1024));
                }
                return bytesRead;
            }
        };
        return Okio.buffer(progressSource);
    }
}
