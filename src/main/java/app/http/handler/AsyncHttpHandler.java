/*
 * Adapts an OkHttp callback into status, header and byte-array callbacks that subclasses
 * implement. onResponse runs on the OkHttp thread and reads the body there through
 * readResponseBody, which subclasses override to stream to files. It then posts onSuccess or
 * onFailure to the main thread through MainThreadExecutor. Cancelled calls produce no callback at
 * all.
 */
package app.http.handler;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.Executor;

public abstract class AsyncHttpHandler implements Callback {
    public MainThreadExecutor executor = new MainThreadExecutor();

    // Runs the callbacks on the main thread
    public static class MainThreadExecutor implements Executor{
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }

    public void postSuccess(final int statusCode, final HttpHeader[] headers,
                            final byte[] responseBody){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode,headers, responseBody);
            }
        });
    }

    public void postFailure(final int statusCode, final HttpHeader[] headers,
                            final byte[] responseBody, final Throwable error){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode,headers, responseBody,error);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        if(call.isCanceled()){
            return;
        }
        // An error status closes the response without reading the body, and the failure carries
        // the status code with an empty body.
        if (!response.isSuccessful()) {
            response.close();
            postFailure(response.code(),parseHeaders(response), new byte[0],
                    new RuntimeException("Unexpected code " + response.code()));
            return;
        }

        // Any exception while reading the body, including one from a subclass override, becomes a
        // failure with an empty body.
        try {
            postSuccess(response.code(),parseHeaders(response), readResponseBody(response));
        } catch (Exception e) {
            postFailure(response.code(),parseHeaders(response), new byte[0],e);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if(call.isCanceled()){
            return;
        }

        // A network error has no response, so 404 is reported with no headers and an empty body.
        postFailure(404, new HttpHeader[0], new byte[0], e);
    }

    public final HttpHeader[] parseHeaders(Response response){
        // names() holds each header name once and get returns the last value, so two Set-Cookie
        // lines yield a single entry.
        HttpHeader[] headers = new HttpHeader[response.headers().names().size()];
        int i = 0;
        for(String key :  response.headers().names()){
            HttpHeader header = new HttpHeader(key, response.headers().get(key));
            headers[i++] = header;
        }
        return headers;
    }

    public abstract void onSuccess(final int statusCode , final HttpHeader[] headers,
                                   final byte[] body);
    public abstract void onFailure(final int statusCode, final HttpHeader[] headers,
                                   final byte[] body, final Throwable error);

    public byte[] readResponseBody(Response response) throws IOException{
        // HEAD responses carry no body, so an empty array is returned without touching it.
        if(response.request().method().equals("HEAD")){
            return new byte[0];
        }

        if (response.body() == null) {
            return new byte[0];
        }
        return response.body().bytes();
    }
}
