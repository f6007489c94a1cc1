/*
 * Runs OkHttpUtils against a JDK HttpServer bound to a free loopback port, which logs each request
 * into hits and answers a fixed JSON body, or "<html/>" for /html. Each call gets a Sink that
 * records its result or error and the thread that delivered it, and await polls the sink's done()
 * before the test asserts. The tests cover the logged request line and form encoding, parsing into
 * a bean, delivery through the main looper, and the offline case, where a toast shows and nothing
 * reaches the server.
 */
package com.evtaza.util;

import static com.evtaza.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evtaza.TestSupport;
import com.evtaza.bean.Result;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** OkHttpUtils against a loopback HTTP server that records each request and answers JSON. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    /**
     * The body for every path but /html; the bean test reads its Success and ErrorMsg back through
     * Result.
     */
    private static final String JSON = "{\"Success\":1,\"ErrorCode\":\"0\",\"ErrorMsg\":\"成功\",\"CallInfo\":\"x\"}";
    /**
     * params() as a form body: the name's UTF-8 bytes percent-escaped, the fields joined by & in
     * list order.
     */
    private static final String FORM = "name=%E5%BC%A0%E4%B8%89&pwd=123";

    /** Method, URI, content type and body of each request, in arrival order. */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String base;

    /**
     * The empty braces at each use make an anonymous subclass, so the type argument (String or
     * Result) stays in its generic superclass at runtime. thread doubles as the done flag: it is
     * set by whichever callback fires, after result or error.
     */
    private abstract static class Sink<T> extends OkHttpUtils.Callback<T> {
        T result;
        Exception error;
        Thread thread;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            thread = Thread.currentThread();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            thread = Thread.currentThread();
        }

        boolean done() {
            return thread != null;
        }
    }

    @Before
    public void setUp() throws IOException {
        TestSupport.resetApp();
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each entry is the method, the URI with its query, the Content-Type (null when the
            // request sends none) and the body, joined by spaces. A bodiless GET therefore logs as
            // "GET /path null " with a trailing space.
            hits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + read(exchange.getRequestBody()));
            // /html answers non-JSON under a JSON content type, so a bean callback fails while
            // parsing rather than in the transport.
            byte[] answer = (exchange.getRequestURI().getPath().equals("/html") ? "<html/>" : JSON)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The port is read back after start, because port 0 was asked for.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) {
        // The \A delimiter makes the whole stream one token. An empty body has no token, which
        // gives the empty string.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static List<OkHttpUtils.Param> params() {
        return Arrays.asList(new OkHttpUtils.Param("name", "张三"), new OkHttpUtils.Param("pwd", "123"));
    }

    @Test
    public void getHandsTheRawBodyToAStringCallback() {
        Sink<String> sink = new Sink<String>() { };
        OkHttpUtils.get(base + "/list?page=2", sink);
        await("the answer", sink::done);
        // GET sends no Content-Type and no body, hence "null" and the trailing space.
        assertEquals(Collections.singletonList("GET /list?page=2 null "), hits);
        assertEquals(JSON, sink.result);
    }

    @Test
    public void postSendsAFormAndPutWithParamsSendsItAsPut() {
        Sink<String> post = new Sink<String>() { };
        OkHttpUtils.post(base + "/login", post, params());
        await("the POST answer", post::done);
        Sink<String> put = new Sink<String>() { };
        OkHttpUtils.putWithParams(base + "/order", put, params());
        await("the PUT answer", put::done);
        // Both verbs must log the same form content type and body, so putWithParams has to encode
        // its params as post does.
        String form = " application/x-www-form-urlencoded " + FORM;
        assertEquals(Arrays.asList("POST /login" + form, "PUT /order" + form), hits);
        assertEquals(JSON, put.result);
    }

    @Test
    public void aBeanCallbackGetsTheParsedBeanAndAnUnparsableBodyAsError() {
        Sink<Result> bean = new Sink<Result>() { };
        OkHttpUtils.get(base + "/user", bean);
        Sink<Result> html = new Sink<Result>() { };
        OkHttpUtils.get(base + "/html", html);
        // Both requests are in flight together, and the test waits until both sinks have fired.
        await("both answers", () -> bean.done() && html.done());
        assertEquals(1, bean.result.getSuccess());
        assertEquals("成功", bean.result.getErrorMsg());
        assertNull(html.result);
        // The unparsable body reaches onError as Gson's JsonSyntaxException, and result stays
        // null.
        assertTrue(html.error instanceof JsonSyntaxException);
    }

    @Test
    public void theAnswerRunsOnTheMainThreadOnlyOnceItsLooperRuns() throws InterruptedException {
        Sink<String> sink = new Sink<String>() { };
        OkHttpUtils.get(base + "/a", sink);
        long end = System.currentTimeMillis() + 10000;
        // getNextScheduledTaskTime stays zero while the paused main looper has nothing queued. The
        // loop waits, for at most 10 s, until the answer has been posted there.
        while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
            assertTrue("the answer was never posted", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // The answer is queued on the main looper but has not run, so no callback has touched the
        // sink yet.
        assertNull(sink.thread);
        await("the answer", sink::done);
        // The callback must have run on the main looper's thread, not on the HTTP client's thread.
        assertSame(Looper.getMainLooper().getThread(), sink.thread);
    }

    @Test
    public void offlineNothingIsSentAndTheNetworkToastShows() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connected network can be put back for the second half of the test.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Sink<String> offline = new Sink<String>() { };
        OkHttpUtils.get(base + "/offline", offline);
        // The toast is checked right after get returns, with no waiting, so the offline check and
        // toast happen during the call itself.
        assertEquals("网络异常 请重新设置网络^_^", ShadowToast.getTextOfLatestToast());

        // a request made once back online arrives alone
        shadowOf(manager).setActiveNetworkInfo(online);
        Sink<String> next = new Sink<String>() { };
        OkHttpUtils.get(base + "/online", next);
        await("the online answer", next::done);
        // hits holds /online alone and the offline sink never fired, which shows that the offline
        // call sent nothing and reported nothing.
        assertEquals(Collections.singletonList("GET /online null "), hits);
        assertNull(offline.thread);
    }
}
