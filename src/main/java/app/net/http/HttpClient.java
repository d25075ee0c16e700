/*
 * Runs HTTP POST requests on a fixed thread pool and reports each result on the main thread.
 * sendAsync packs the URL, body and notifier into a Request2 and queues a RequestTask. The task
 * posts through doPost, writes the status and body back into the same Request2 and sends it as a
 * Message to ResponseHandler. The handler calls the notifier's onSuccess or onFailure and then
 * onComplete, so notifier callbacks run on the main looper rather than a pool thread. One shared
 * instance is reached through getInstance.
 */
package app.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.TimeConsumeRecorder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    private static final String TAG = "a";
    /**
     * These arg1 values record whether the task reached sendResult; the handler needs both this
     * flag and status 200 to report success.
     */
    private static final int flagSuccess = 1;
    private static final int flagFailure = 0;

    private HttpClient() {
    }

    private Handler handler = new ResponseHandler(Looper.getMainLooper());
    /**
     * The pool size is the processor count plus one, for example 9 threads on an 8-core device;
     * further requests wait in the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    /**
     * Holder idiom: INSTANCE is created on first use of the holder class, and JVM class
     * initialization makes that happen once, building the main-looper Handler and the pool with
     * it.
     */
    public static class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();

        private SingletonHolder() {

        }

        public static HttpClient get() {
            return INSTANCE;
        }
    }

    public static HttpClient getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Prepares a POST connection with a form content type, no caching, and both input and output
     * enabled. On any error it logs and returns null, which makes doPost fail with a
     * NullPointerException and return null.
     */
    private HttpURLConnection openConnection2(String url) {
        // post
        HttpURLConnection conn = null;
        try {

            URL _url = new URL(url);
            conn = (HttpURLConnection) _url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);

        } catch (Exception ex) {
            AppLog.errorWithTrace("", "", ex);

        }

        return conn;

    }

    /**
     * Returns the status and body of one POST, or null on any exception. The body is sent as UTF-8
     * and read back as UTF-8 line by line with line breaks dropped, so "a\nb" comes back as "ab".
     */
    private Response2 doPost(String url, String postString) {
        try {
            HttpURLConnection conn = openConnection2(url);

            if (postString != null) {
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                byte[] buffer = postString.getBytes("UTF-8");
                out.write(buffer);
                out.flush();
                out.close();
            }

            BufferedReader in;
            // When a body was written, getOutputStream has already connected, so this call matters
            // only for a null postString.
            conn.connect();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuffer httpResult = new StringBuffer("");
            String line;
            while ((line = in.readLine()) != null) {
                httpResult.append(line);
            }
            in.close();

            AppLog.e2(TAG, "result:" + httpResult);

            Response2 r = new Response2();

            // This is read after the body. getInputStream throws for statuses of 400 and above, so
            // those requests end in the catch instead of reaching this line.
            int responseCode = conn.getResponseCode();

            r.statusCode = responseCode;
            r.body = httpResult.toString();
            return r;
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        }

        return null;
    }

    /**
     * Queues the request and returns at once. A null processor means the handler drops the result.
     */
    public void sendAsync(String url, String param, ProcessNotifyInterface processor) {
        Request2 args = new Request2();
        args.url = url;
        args.params = param;
        args.notifier = processor;
        executor.execute(new RequestTask(args));
    }

    public class RequestTask implements Runnable {

        private final Request2 args;

        public RequestTask(Request2 args) {
            this.args = args;
        }

        /**
         * Hands the filled Request2 to the main-thread handler with the success flag; the handler
         * still checks the status code.
         */
        private void sendResult() {
            Handler handler = getHandler(HttpClient.this);
            Message msg = handler.obtainMessage();
            msg.obj = args;
            msg.arg1 = (flagSuccess);
            msg.sendToTarget();
        }

        public void run() {
            boolean sent = false;
            try {
                TimeConsumeRecorder rec = new TimeConsumeRecorder();
                rec.start();

                // doPost returns null on failure, so reading r.statusCode throws, sent stays
                // false, and the finally block reports status -1.
                Response2 r = postForm(HttpClient.this, args.url, args.params);

                args.statusCode = r.statusCode;
                // For any status other than 200 the body stays null, and the handler then calls
                // onFailure with that status.
                if (r.statusCode == 200) {
                    args.body = r.body;
                } else {
                    AppLog.d2(TAG, "response code: " + args.statusCode + " url: "
                            + " json:" + args.body);
                }
                sendResult();
                sent = true;
            } catch (Exception ex) {
                AppLog.e2(TAG, " " + ex);
            } finally {
                // handle unknown reason failed with no result;
                if (!sent) {
                    args.statusCode = -1;
                    Handler handler = getHandler(HttpClient.this);
                    Message msg = handler.obtainMessage();
                    msg.obj = args;
                    msg.arg1 = flagFailure;
                    msg.sendToTarget();
                    AppLog.e2(TAG, "Request failed for unknown reason ");

                }
            }
        }
    }


    public static Response2 postForm(HttpClient client, String url, String postString) {
        return client.doPost(url, postString);
    }

    public static String getTag() {
        return TAG;
    }

    public static Handler getHandler(HttpClient client) {
        return client.handler;
    }

    public class ResponseHandler extends Handler {
        public ResponseHandler(Looper loop) {
            super(loop);
        }

        /**
         * Example: 200 with the success flag gives onSuccess(body), 302 gives onFailure(302), and
         * the failure path gives onFailure(-1). onComplete then runs in finally even if those
         * calls threw, and its own exceptions are logged.
         */
        @Override
        public void handleMessage(Message msg) {
            Request2 info = (Request2) msg.obj;

            try {
                if (info != null && info.notifier != null) {
                    if (HttpURLConnection.HTTP_OK == info.statusCode && msg.arg1 == flagSuccess) {
                        info.notifier.onSuccess(info.body);
                    } else {
                        info.notifier.onFailure(info.statusCode);
                    }
                }

            } catch (Exception ex) {
                AppLog.errorWithTrace(getTag(), "notify error ", ex);
            } finally {
                if (info != null && info.notifier != null) {
                    try {
                        info.notifier.onComplete(info.statusCode, info.body);
                    } catch (Exception ex) {
                        AppLog.e2(TAG, "sendRequest " + ex);

                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Carries the request in and its result back across threads: the pool thread writes statusCode
     * and body before sending the message, and the main thread reads them afterwards. The private
     * constructor keeps creation inside HttpClient.
     */
    public class Request2 {
        public int statusCode;
        public String body;
        public String url;
        public String params;
        public ProcessNotifyInterface notifier;

        private Request2() {
        }
    }

    /**
     * Result holder built only by doPost and returned through postForm.
     */
    public class Response2 {
        public String body;
        public int statusCode;

        private Response2() {
        }
    }
}
