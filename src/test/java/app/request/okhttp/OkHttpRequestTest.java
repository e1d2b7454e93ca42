/*
 * Runs RequestFactory's GET request against a fresh LoopbackServer in each test, and every call
 * waits on a latch up to 5 seconds for its callback. It checks a download that resumes from a
 * partly written file and a download that fails on an error status. It also checks the error codes
 * and the parsed bean that get hands to ResultCallback.
 */
package app.request.okhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.request.DownloadListenerAdapter;
import app.request.HttpMethod;
import app.request.LoopbackServer;
import app.request.RequestFactory;
import app.request.ResultCallback;

import com.galreria.bean.MarketListBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestTest {
    LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadResumesAPartialFileAndReportsProgress() throws Exception {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            // Each byte is its index cut to 8 bits, so a misplaced offset changes the file
            // contents.
            data[i] = (byte) i;
        }
        server.body = data;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/part.bin");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Leaves the first 2000 bytes on disk; the Range assertion below shows the download
        // resumes there.
        out.write(data, 0, 2000);
        out.close();

        // One-element arrays let the anonymous listener hand values back from its thread; they are
        // read only after the latch has been released.
        final long[] total = {0};
        final int[] progress = {-1};
        final String[] done = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        RequestFactory.createRequest(HttpMethod.GET).download(server.url("/file"), file.getPath(), new DownloadListenerAdapter() {
            @Override
            public void onTotal(long size) {
                total[0] = size;
            }

            @Override
            public void onProgress(int current) {
                progress[0] = current;
            }

            @Override
            public void onComplete(String path) {
                done[0] = path;
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The server answers that range with 206 and the remaining 3000 bytes.
        assertEquals("bytes=2000-", server.requests.get(0).getFirst("Range"));
        // The total is the whole size: 2000 bytes already on disk plus 3000 received.
        assertEquals(5000, total[0]);
        // The last progress value is the byte count in units of 1024 by integer division: 5000 /
        // 1024 is 4.
        assertEquals(5000 / 1024, progress[0]);
        assertEquals(file.getAbsolutePath(), done[0]);
        // The received bytes follow the kept prefix, giving back all 5000 bytes in order.
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadOfAnErrorStatusFailsAndWritesNothing() throws Exception {
        // A nonzero status replaces the 200 the server would otherwise send.
        server.status = 404;
        server.body = "not found".getBytes();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/missing.bin");
        final int[] failed = {0};
        final CountDownLatch latch = new CountDownLatch(1);
        RequestFactory.createRequest(HttpMethod.GET).download(server.url("/file"), file.getPath(), new DownloadListenerAdapter() {
            @Override
            public void onFailure(int code, String msg) {
                failed[0] = code;
                latch.countDown();
            }

            @Override
            public void onComplete(String path) {
                // Counting down on completion too means a successful download ends the wait at
                // once, and the 404 assertion then reports it.
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(404, failed[0]);
        // No file is left at the target path after the 404.
        assertFalse(file.exists());
    }

    @Test
    public void getReportsTheErrorCodesOfResultCallback() throws Exception {
        // an empty body is -120, a refused connection -100, an error status its own code; a JSON
        // body comes as the bean
        assertEquals("-120", get(server.url("/butterfly")));
        // closedPort gives a port with no listener, so the connection is refused.
        assertEquals("-100", get("http://127.0.0.1:" + LoopbackServer.closedPort() + "/butterfly"));
        // The JSON body is set before the 500, so the error code wins even over a body that would
        // parse.
        server.body = "{\"marketList\":[{\"market\":\"market_vivo\",\"version\":\"2.0\",\"review\":true}]}".getBytes();
        server.status = 500;
        assertEquals("500", get(server.url("/butterfly")));
        // With status back at 0, the same body arrives with 200 and parses.
        server.status = 0;
        assertEquals("market_vivo 2.0 true", get(server.url("/butterfly")));
    }

    String get(String url) throws Exception {
        final String[] result = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        RequestFactory.createRequest(HttpMethod.GET).get(url, MarketListBean.class, new ResultCallback() {
            @Override
            public <T> void onSuccess(T bean, String responseData) {
                MarketListBean list = (MarketListBean) bean;
                // Flattens the first market entry to "market version review" for comparison.
                result[0] = list.marketList.get(0).market + " " + list.marketList.get(0).version + " " + list.marketList.get(0).review;
                latch.countDown();
            }

            @Override
            public void onError(String msg, int errCode) {
                // Errors come back as the code in text, such as -120 or 500.
                result[0] = String.valueOf(errCode);
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        return result[0];
    }
}
