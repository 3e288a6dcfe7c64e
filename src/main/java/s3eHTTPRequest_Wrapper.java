/*
 * Runs HTTP requests and a public IP lookup for native code on OkHttp, answering through native
 * callbacks tagged with the caller's int context. ll_httpDataRequest builds a request, records its
 * context in contextByRequests and enqueues it. The shared client's interceptor takes that context
 * back once headers arrive and wraps the body so each read reports progress through
 * onDownloadProgress. The enqueue callback then reads the whole body or the error and calls
 * onHttpDataRequestCompleted. The IP lookup is separate: ll_updateIPAddress clears ipAddress and
 * refetches it asynchronously, while ll_getIPAddress reads the cached value under its own lock.
 */
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class s3eHTTPRequest_Wrapper {
    private static final String LOG_TAG = "s3eHTTPRequest_Wrapper";

    /**
     * Method codes from the native side; any other value is sent as GET.
     */
    private static final int MTD_GET = 0;
    private static final int MTD_POST = 1;

    /**
     * Maps each enqueued Request to its native context. The interceptor removes the entry once
     * headers arrive, or the failure callback does. All sides lock the outer instance.
     */
    private HashMap<Request, Integer> contextByRequests = new HashMap<Request, Integer>();

    public s3eHTTPRequest_Wrapper() {

    }

    /**
     * Called on each body read with the bytes just read, the running total and the content length,
     * which is -1 when unknown.
     */
    private native void onDownloadProgress(long delta, long downloadedBytes, long totalBytes, int context);

    /**
     * Receives body bytes with a null error, or null data with an error text; statusCode is 0 when
     * no HTTP response was received.
     */
    private native void onHttpDataRequestCompleted(byte[] data, String errorText, int statusCode, int context);

    /**
     * Delegates type and length to the wrapped body but routes reads through a counting source;
     * the buffered source is built once, on the first source() call, so every reader shares one
     * counter.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override public long contentLength() {
            return responseBody.contentLength();
        }

        @Override public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total for this one response body; each body gets its own counter.
                long totalBytesRead = 0L;

                @Override public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // With contentLength 1000 and reads of 600, 400 and then end of stream, the
                    // updates are (600,600,1000,false), (400,1000,1000,false) and
                    // (0,1000,1000,true).
                    progressListener.update(bytesRead != -1 ? bytesRead : 0, totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    interface ProgressListener {
        void update(long delta, long bytesRead, long contentLength, boolean done);
    }

    /**
     * Added with addInterceptor, so it wraps the whole call and sees the very Request object
     * passed to newCall, which is the map key; clients derived with newBuilder keep this
     * interceptor.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();

                    // The request is sent and headers are read before the map is touched; the body
                    // is streamed later, as the callback reads it.
                    Response originalResponse = chain.proceed(chain.request());
                    synchronized(s3eHTTPRequest_Wrapper.this) {
                        // The entry was put before enqueue, so it is present here; removing it at
                        // once keeps finished requests out of the map.
                        final int contextToCallback = contextByRequests.get(originalRequest);
                        contextByRequests.remove(originalRequest);

                        ProgressListener progressListener = new ProgressListener() {
                            @Override
                            public void update(long delta, long bytesRead, long contentLength, boolean done) {
                                // On completion the full content length is reported as downloaded.
                                // contentLength is -1 when the server does not send it; the total
                                // read is reported then.
                                onDownloadProgress(delta, done && contentLength != -1 ? contentLength : bytesRead, contentLength, contextToCallback);
                            }
                        };

                        // The wrapped body replaces the original, so reading the body in
                        // onResponse drives the progress callbacks.
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    }
                }
            })
            .build();

    /**
     * Returns at once; the result arrives on an OkHttp callback thread through
     * onHttpDataRequestCompleted with the given context. Timeouts are in milliseconds, and a value
     * of zero or less keeps the shared client's setting.
     */
    public void ll_httpDataRequest(int method, String url, byte[] requestData, HashMap requestParamsMap, int connectionTimeout, int requestTimeout, int context) {
        Log.d(LOG_TAG, "Data request called.");

        String mtdName = "GET";
        switch (method) {
            case MTD_GET:
                mtdName = "GET";
                break;

            case MTD_POST:
                mtdName = "POST";
                break;

            default:
                // do nothing
        }

        final int contextToCallback = context;
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);

        // Each map entry becomes a request header, with key and value cast to String.
        for (Object o : requestParamsMap.entrySet()) {
            Map.Entry paramsPair = (Map.Entry) o;
            reqBuilder.addHeader((String) paramsPair.getKey(), (String) paramsPair.getValue());
        }

        if (requestData != null && !mtdName.equals("POST")) {
            throw new IllegalArgumentException("Can't set requestData for non-GET requests");
        }

        // A body is attached only when requestData is given, typed application/json; otherwise the
        // request has no body.
        reqBuilder.method(mtdName, requestData != null ? RequestBody.create(
                MediaType.parse("application/json"), requestData) : null);
        final Request request = reqBuilder.build();

        synchronized (this) {
            // Must happen before enqueue, since the interceptor may look the request up on another
            // thread as soon as the call starts.
            contextByRequests.put(request, contextToCallback);
        }

        // In order to set timeouts we build a new HTTP client from the shared one.
        OkHttpClient clientToCall = this.httpClient;
        if (connectionTimeout > 0 || requestTimeout > 0) {
            OkHttpClient.Builder clientBuilder = this.httpClient.newBuilder();
            if (connectionTimeout > 0) {
                clientBuilder.connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
            }
            if (requestTimeout > 0) {
                clientBuilder.readTimeout(requestTimeout, TimeUnit.MILLISECONDS);
            }

            // A derived client shares httpClient's connection pool and dispatcher and keeps its
            // interceptor, so progress still reaches native code.
            clientToCall = clientBuilder.build();
        }

        clientToCall.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures carry status 0 and null data, so native code can tell them from HTTP
                // error codes.
                String errorText = e.getLocalizedMessage();
                Log.d(LOG_TAG, "Response fetched with onFailure error. Text = " + errorText);
                synchronized (s3eHTTPRequest_Wrapper.this) {
                    // The entry is normally gone once headers arrive; removing it here covers
                    // calls that fail before the interceptor gets a response.
                    contextByRequests.remove(request);
                }

                // ...and inform client on failure
                onHttpDataRequestCompleted(null, errorText, 0, contextToCallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status below 400 counts as success; 400 and above report the code with null
                // data.
                int statusCode = response.code();

                // If response is unsuccessful, inform client. This does not include
                // timeout responses (they fail the call thought onFailure of Callback)
                if (statusCode >= 400) {
                    String errorText = "Got error status code = " + statusCode;
                    Log.d(LOG_TAG, "Response fetched with error. Text = " + errorText);
                    // The unread body is closed so its connection is released; no progress is
                    // reported for an error body.
                    response.close();
                    onHttpDataRequestCompleted(null, errorText, statusCode, contextToCallback);
                }
                else {
                    // Response is successful. Get response body bytes.
                    ResponseBody body = response.body();
                    // Stays null when there is no body, so a success can carry null data.
                    byte[] contents = null;
                    if (body != null) {
                        try {
                            // Reading all bytes runs the counting source, so onDownloadProgress
                            // fires before the completion callback.
                            contents = body.bytes();
                        } catch (IOException e) {
                            // Unable to fetch the body, so report it as a failure.
                            onFailure(call, e);
                            // A body read error goes through onFailure, so native code gets status
                            // 0 and the error text instead of the HTTP code.
                            return;
                        }
                    }

                    Log.d(LOG_TAG, "Response fetched successfully with statusCode = " + statusCode + ".");

                    // ...and return the result
                    onHttpDataRequestCompleted(contents, null, statusCode, contextToCallback);
                }
            }
        });
    }

    //IP Address queries
    private native void onIPAddressUpdated(boolean success, String ipAddress);

    /**
     * Last looked-up address, or null while a lookup is pending or after one fails; guarded by
     * ipAddressSynch.
     */
    private String ipAddress;
    private final Object ipAddressSynch = new Object();
    /**
     * Separate client with fixed 10-second connect and read timeouts and no progress interceptor.
     */
    private OkHttpClient ipAddressGetHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .build();

    public String ll_getIPAddress() {
        synchronized (ipAddressSynch) {
            return ipAddress;
        }
    }

    public void ll_updateIPAddress() {
        // Reset IP address.
        synchronized (ipAddressSynch) {
            // Cleared first so ll_getIPAddress returns null until this lookup succeeds.
            ipAddress = null;
        }

        // The lookup service; the s3e.ipaddress.url system property points it elsewhere.
        Request request = new Request.Builder().url(System.getProperty("s3e.ipaddress.url", "https://api.ipify.org")).build();
        // The response body text is stored as received, with no parsing.
        ipAddressGetHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(LOG_TAG, "Can't update IP address (failure)", e);
                onIPAddressUpdated(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The native callback runs while the lock is held, so a concurrent ll_getIPAddress
                // waits until that callback returns.
                synchronized (ipAddressSynch) {
                    ResponseBody body = response.body();
                    if (body != null && response.isSuccessful()) {
                        ipAddress = body.string();
                        onIPAddressUpdated(true, ipAddress);
                    }
                    else {
                        Log.d(LOG_TAG, "Can't update IP address (error status or empty body).");
                        if (body != null) {
                            // Closing an unread body releases its connection.
                            body.close();
                        }
                        onIPAddressUpdated(false, null);
                    }
                }
            }
        });
    }
}
