/*
 * Sends JSON GET and POST requests through one shared OkHttp client and reports each outcome in
 * two ways: as a returned JsonHttpResponse and through optional listener callbacks. Every public
 * request entry point ends in sendRequest. It records an MD5 of the URL plus body in a
 * process-wide set, then runs a RequestTask on the IO dispatcher. The task makes the call, feeds
 * the DownloadListener, passes the result to NotifierHandler for main-thread delivery, and finally
 * removes the MD5. Token requests take a separate path that sends Basic credentials through a
 * fresh client with no interceptors.
 */
package com.daldaren.component.commonlib.http

import android.content.Context
import android.os.Message
import android.text.TextUtils
import com.daldaren.component.commonlib.MyApplication
import app.chat.socket.HttpRequestConfig as AccessPoint
import app.kvstore.MmapKvStore
import app.transfer.DownloadListener
import app.transfer.ProcessNotifyInterface
import app.transfer.RequestTimer
import app.transfer.TimeCalibrationInterceptor
import com.daldaren.component.commonlib.manager.SessionManager
import com.daldaren.component.commonlib.sipapi.SipProfile
import app.util.ApiUrls
import app.util.AppConstants
import app.util.AppLog
import app.util.Md5Utils
import app.util.TimeConsumeRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

/**
 * Only one instance exists, created eagerly in the companion, and getClient, getInstance and
 * instance all return it.
 */
class JsonHttpClient private constructor() {


    /**
     * Mutable state of one request, shared by RequestTask, processResponse and NotifierHandler.
     * statusCode stays 0 until a response arrives. It then holds the HTTP code or a local code:
     * 5052 for a socket timeout, 5053 for another I/O error, or -1 for any other failure. md5 is
     * both the duplicate-check key and the OkHttp request tag.
     */
    inner class RequestArgs {
        lateinit var requestType: RequestType
        lateinit var url: String
        var requestData: String? = null
        var statusCode = 0
        var body: String? = null
        var processor: DownloadListener? = null
        /**
         * Held weakly so a pending request does not keep its listener reachable; if the listener
         * has been collected, NotifierHandler skips delivery.
         */
        var notifier: WeakReference<ProcessNotifyInterface>? = null
        lateinit var md5: String
        var needAuth = false
    }

    enum class RequestType {
        GET, POST
    }

    /**
     * Runs one request on the calling coroutine; the finally block in run makes sure some outcome
     * reaches the notifier even when an unexpected exception or Error escapes.
     */
    private inner class RequestTask(private val args: RequestArgs) {
        /**
         * Any 2xx code starts as SUCCESS. With a processor present, only exactly 200 runs
         * onSuccess, whose Boolean becomes the result, and every other code runs onFailure and
         * forces FAILED. For example, a 204 reports SUCCESS without a processor but FAILED with
         * one. onComplete runs after either branch.
         */
        private suspend fun processResponse() {
            val p = TimeConsumeRecorder()
            var result = if (args.statusCode in 200..299) SUCCESS else FAILED
            try {
                if (args.processor != null) {
                    if (200 == args.statusCode) {
                        p.start()
                        result =
                            if (args.processor!!.onSuccess(args.body)) SUCCESS else FAILED
                        p.stop("processor.onSuccess url:" + args.url)
                    } else {
                        p.start()
                        result = FAILED
                        args.processor!!.onFailure(args.statusCode)
                        p.stop("processor.onFailure url:" + args.url)
                    }
                    p.start()
                    args.processor!!.onComplete(args.statusCode, args.body)
                    p.stop("processor.onComplete url:" + args.url)
                }
            } catch (e: Exception) {
                // A throwing processor callback is logged and swallowed here; the finally block
                // still notifies with the result reached so far.
                AppLog.e2(THIS_FILE, "processResponse $e")
            } finally {
                val message = Message()
                message.obj = args
                message.arg1 = result
                // The Message only carries args and the result code; it is passed straight to
                // handleMessage, with no Handler or Looper involved.
                NotifierHandler.handleMessage(message)
            }
        }

        suspend fun run(): JsonHttpResponse {
            val jsonHttpclientResponse = JsonHttpResponse()
            // set once the notifier has been told about the outcome
            var notified = false
            var response: Response? = null
            try {
                val p = TimeConsumeRecorder()
                p.start()
                // Any URL that contains the text held in ASYNC_TASK skips the network. It is
                // reported as status 200 with a null body, and the returned JsonHttpResponse is
                // left empty.
                if (!args.url.contains(ASYNC_TASK)) {
                    if (args.requestType == RequestType.POST) {
                        response = post(
                            args.url,
                            args.requestData,
                            tag = args.md5,
                            needAuth = args.needAuth
                        )
                    } else {
                        // A GET sends no body; requestData only affects the MD5 key.
                        response = get(args.url, args.md5, args.needAuth)
                    }
                    if (response != null) {
                        args.statusCode = response!!.code
                        if (response!!.isSuccessful) {
                            // The body is read only for successful responses. An error body is
                            // consumed by the log line below, so args.body stays null and
                            // listeners receive null on failure.
                            args.body = response!!.body?.string()
                        } else {
                            AppLog.e2(
                                THIS_FILE,
                                " response code:" + args.statusCode + "  response json:"
                                        + response!!.body?.string() + "  url:" + args.url + ""
                            )
                        }
                        // Closing after the body is read releases the connection back to the
                        // client.
                        response!!.close()
                    }
                    jsonHttpclientResponse.json = args.body
                    jsonHttpclientResponse.statusCode = args.statusCode
                    p.stop(" request for " + args.url)
                    AppLog.d2(
                        THIS_FILE, "type:" + args.requestType + " response code:" + args.statusCode
                                + "  response json:" + args.body + "  url:" + args.url
                    )
                    processResponse()
                    notified = true
                } else {
                    args.statusCode = 200
                    notified = true
                    processResponse()
                }
            } catch (e: SocketTimeoutException) {
                args.statusCode = 5052
                val message = Message()
                message.obj = args
                message.arg1 = FAILED
                NotifierHandler.handleMessage(message)
                notified = true
                AppLog.errorWithTrace(THIS_FILE, "SocketTimeoutException ", e.fillInStackTrace())
            } catch (e: IOException) {
                args.statusCode = 5053
                val message = Message()
                message.obj = args
                message.arg1 = FAILED
                NotifierHandler.handleMessage(message)
                notified = true
                AppLog.errorWithTrace(THIS_FILE, "IOException ", e.fillInStackTrace())
            } catch (e: Exception) {
                AppLog.e2(THIS_FILE, " $e")
            } catch (e: Error) {
                AppLog.e2(THIS_FILE, " $e")
            } finally {
                if (!notified) {
                    args.statusCode = -1
                    val message = Message()
                    message.obj = args
                    message.arg1 = FAILED
                    NotifierHandler.handleMessage(message)
                    AppLog.e2(THIS_FILE, "Request failed for unknown reason ")
                }
            }
            // Reached after every caught outcome, so the MD5 is freed and an identical request can
            // be sent again later.
            clearRequest(args)
            return jsonHttpclientResponse
        }
    }

    /**
     * 获取
     * @param context context
     * @param url url
     * @param json body
     * @param asyncProcessor processor
     * @param notifier notifier
     */
    @Deprecated("use coroutine fun instead",replaceWith = ReplaceWith("request(point,json)"))
    operator fun get(
        context: Context, url: String, json: String?,
        asyncProcessor: DownloadListener?, notifier: ProcessNotifyInterface?
    ) {
        // Launched detached on GlobalScope, so the caller gets no result and cannot cancel it; the
        // outcome reaches only asyncProcessor and notifier.
        GlobalScope.launch(Dispatchers.Default) {
            sendRequest(RequestType.GET, url, json, false, asyncProcessor, notifier, true)
        }
    }

    /**
     * The only public method that forwards canCancel. With it true, a call whose URL and body
     * match one still in flight returns an empty JsonHttpResponse at once. json defaults to an
     * empty string, so the key is then the MD5 of the URL alone.
     */
    suspend fun request(
        point: AccessPoint,
        json: String? = "",
        canCancel: Boolean = false,
    ) =
        sendRequest(point.requestType, point.url, json, canCancel, null, null, true)


    @Deprecated("use coroutine fun instead",replaceWith = ReplaceWith("request(point,json)"))
    fun request(
        context: Context,
        point: AccessPoint,
        json: String?,
        asyncProcessor: DownloadListener?,
        notifier: ProcessNotifyInterface?
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            sendRequest(point.requestType, point.url, json, false, asyncProcessor, notifier, true)
        }

    }

    /**
     * post请求
     * @param context context
     * @param url url
     * @param json post body
     * @param asyncProcessor processor
     * @param notifier notifier
     */
    @Deprecated("use coroutine fun instead",replaceWith = ReplaceWith("request(point,json)"))
    fun post(
        context: Context,
        url: String, json: String?,
        asyncProcessor: DownloadListener?,
        notifier: ProcessNotifyInterface?
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            sendRequest(RequestType.POST, url, json, false, asyncProcessor, notifier, true)
        }
    }

    /** Sends a request described by an HttpRequestConfig and waits for the response. */
    suspend fun post(config: AccessPoint, json: String?): JsonHttpResponse =
        sendRequest(config.requestType, config.url, json, false, null, null, true)

    /** Fire-and-forget form of post: results go to the processor and the notifier. */
    fun request2(
        context: Context?,
        config: AccessPoint,
        json: String?,
        asyncProcessor: DownloadListener?,
        notifier: ProcessNotifyInterface?
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            // sendRequest itself moves the network work onto IO, so the Default dispatcher here
            // only waits.
            sendRequest(config.requestType, config.url, json, false, asyncProcessor, notifier, true)
        }
    }

    // Form other callers use for post.
    fun post2(
        context: Context?,
        url: String,
        json: String?,
        asyncProcessor: DownloadListener?,
        notifier: ProcessNotifyInterface?
    ) = request2(context, AccessPoint(url, RequestType.POST), json, asyncProcessor, notifier)

    /** Sign-in form: Basic auth of the given profile instead of the session's bearer token. */
    suspend fun requestWithProfile(config: AccessPoint, sipProfile: SipProfile?): JsonHttpResponse =
        updateOauth2Token(config, sipProfile)

    fun requestAsync(
        context: Context?,
        config: AccessPoint,
        json: String?,
        asyncProcessor: DownloadListener?,
        notifier: ProcessNotifyInterface?
    ) = request2(context, config, json, asyncProcessor, notifier)

    /** Reports a failed request that was made outside sendRequest (batched requests). */
    fun onHttpFailure(statusCode: Int, content: String?) {
        // Only writes a log line under TAG; no listener is called and no request state changes.
        AppLog.e2(TAG, "http failure statusCode:$statusCode content:$content")
    }

    /**
     * Delegates to post(config, json), which takes the HTTP method from config.requestType instead
     * of forcing POST.
     */
    suspend fun postSuspend(config: AccessPoint, json: String?): JsonHttpResponse = post(config, json)

    fun requestByUrl(
        context: Context?,
        url: String,
        json: String?,
        asyncProcessor: DownloadListener?,
        notifier: ProcessNotifyInterface?
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            // Sent as a GET, so json is not transmitted and only changes the duplicate-check key.
            sendRequest(RequestType.GET, url, json, false, asyncProcessor, notifier, true)
        }
    }

    /**
     * Blocking Call, Do not use in Multi Thread.
     * @param point AccessPoint?
     * @param sipProfile SipProfile?
     * @return JsonHttpResponse
     */
    @Synchronized
    fun syncUpdateOauth2Token(point: AccessPoint?, sipProfile: SipProfile? = null): JsonHttpResponse {
        // statusCode starts at -1 and stays there when point or its url is null or when an
        // unexpected exception occurs. Because the method is @Synchronized on the single instance,
        // a second token call blocks until the first finishes.
        val response = JsonHttpResponse()
        response.statusCode = -1
        if (point?.url != null) {
            try {
                // Always a POST with an empty body, whatever point.requestType holds.
                val resp = getOauth2Login(point.url, sipProfile)
                response.statusCode = resp.code
                if (resp.isSuccessful) {
                    response.json = resp.body?.string()
                }
                resp.close()
                AppLog.d2(THIS_FILE, "response code: " + response.statusCode + " url: "
                        + point.url + " json:" + response.json)
            } catch (e: SocketTimeoutException) {
                response.statusCode = 5052
                AppLog.errorWithTrace(THIS_FILE, "SocketTimeoutException ", e.fillInStackTrace())
            } catch (e: IOException) {
                response.statusCode = 5053
                AppLog.errorWithTrace(THIS_FILE, "IOException ", e.fillInStackTrace())
            } catch (e: Exception) {
                AppLog.e2(THIS_FILE, " $e")
            } catch (e: Error) {
                AppLog.e2(THIS_FILE, " $e")
            }
            AppLog.d2(THIS_FILE, "response code: " + response.statusCode + " json:" + response.json)
        }
        return response
    }

    /**
     * Moves the blocking call onto the IO dispatcher so suspending callers do not hold their own
     * thread while waiting on the instance lock and the network.
     */
    suspend fun updateOauth2Token(point: AccessPoint?, sipProfile: SipProfile? = null) =
        GlobalScope.async(Dispatchers.IO) {
            syncUpdateOauth2Token(point, sipProfile)
        }.await()



    private suspend fun sendRequest(
        type: RequestType, url: String, json: String?,
        canCancel: Boolean = false,
        asyncProcessor: DownloadListener? = null,
        notifier: ProcessNotifyInterface? = null,
        needAuth: Boolean = true
    ): JsonHttpResponse {
        val args = RequestArgs()
        args.requestType = type
        args.url = url
        args.requestData = json
        args.processor = asyncProcessor
        if (notifier != null) {
            args.notifier =
                WeakReference(notifier)
        }
        //generate md5 for url and requestData as cancelTag.
        //avoid to do duplicate request for the same object.
        args.md5 = Md5Utils.md5(url + json)
        args.needAuth = needAuth
        // Checking and inserting under one lock stops two concurrent identical calls from both
        // seeing the key absent. A duplicate is dropped only when canCancel is true; otherwise it
        // runs as well.
        synchronized(lock) {
            AppLog.d2(THIS_FILE, "MD5:" + args.md5 + " url:" + args.url + " notifier:" + args.notifier + ",json:" + json)
            if (requestMD5.contains(args.md5)) {
                AppLog.i2(THIS_FILE, "MD5. found duplicated request" + args.url)
                if (canCancel) {
                    AppLog.i2(THIS_FILE, "cancelTag:" + args.md5)
                    return JsonHttpResponse()
                }
            }
            AppLog.d2(THIS_FILE, "MD5. Put request. to thread pool. " + args.url)
            requestMD5.add(args.md5)
        }
       // Suspends the caller until the whole round trip, processor callbacks and notifier dispatch
       // have finished.
       return GlobalScope.async(Dispatchers.IO) {
            RequestTask(args).run()
       }.await()
    }

    private fun clearRequest(args: RequestArgs) {
        synchronized(lock) {
            requestMD5.remove(args.md5)
            AppLog.d2(THIS_FILE, "MD5. Completed request:" + args.url)
        }
    }

    
    @Throws(IOException::class)
    private operator fun get(url: String, tag: String, needAuth: Boolean = true): Response {
        val request =
            addOpenAuth2Headers(url, Request.Builder(), needAuth).url(url).tag(tag).build()
        return ok.newCall(request).execute() // go ahead and execute.
    }

    @Throws(IOException::class)
    private fun post(
        url: String,
        json: String?,
        tag: String,
        needAuth: Boolean = true
    ): Response {
        // A null json is sent as an empty body rather than omitted.
        val body: RequestBody = RequestBody.create(JSON, json ?: "")
        val request =
            addOpenAuth2Headers(url, Request.Builder(), needAuth).url(url).tag(tag)
                .post(body).build()
        return ok.newCall(request).execute() // go ahead and execute.
    }

    @Throws(IOException::class)
    private fun getOauth2Login(url: String, sipProfile: SipProfile?): Response {

        // Creates a new client for each login call, without RequestTimer and
        // TimeCalibrationInterceptor but with the same timeouts.
        val client = getOKHttpBuilder(false).build()
        val body: RequestBody = RequestBody.create(JSON, "")
        val request =
            addAuthHeaders(Request.Builder(), sipProfile).url(url).post(body).build()
        return client.newCall(request).execute()
    }

    private fun addAuthHeaders(builder: Request.Builder,
                               sipProfile: SipProfile?,
                               needAuth: Boolean = true): Request.Builder {
        // With no profile given, credentials come from the active profile. If either field is
        // null, both are replaced by the stored key_username and key_password values, which
        // default to empty strings.
        if (needAuth) {
            var username: String?
            var password: String?
            if (sipProfile == null){
                val profile = SipProfile.getActiveProfile()
                password = profile.password
                username = AppConstants.normalizeUserName(profile.userName)

                if (password == null || username == null) {
                    username = MmapKvStore.getInstance(MyApplication.getApp().context).getString2(
                        "key_username", ""
                    )
                    password = MmapKvStore.getInstance(MyApplication.getApp().context).getString2(
                        "key_password", ""
                    )
                    println("userName: $username")
                }
            }else{
                password = sipProfile.password
                username = AppConstants.normalizeUserName(sipProfile.userName)
            }

            //调用全局的登陆方法设置参数
            try {
                // Credentials are joined as user:password and Base64-encoded; for example, user
                // and pw give dXNlcjpwdw==. Kotlin writes a null value into this template as the
                // text null.
                val loginParam = "$username:$password"
                val login = java.util.Base64.getEncoder().encodeToString(loginParam.toByteArray(Charset.forName("UTF-8")))
                if (!TextUtils.isEmpty(login)) {
                    builder.addHeader("Authorization", "Basic $login")
                }
            } catch (e: UnsupportedEncodingException) {
                AppLog.errorWithTrace("", "", e)
            }


        }
        // Common headers are added whether or not needAuth is set.
        return addCommonHeaders(builder)
    }

    /**
     * Public, and needAuth defaults to false here, while the private get and post pass each
     * request's own flag. The OAuth2 token URL is excluded, so fetching a token never tries to
     * attach a bearer token.
     */
    fun addOpenAuth2Headers(url: String,
                            builder: Request.Builder,
                            needAuth: Boolean = false): Request.Builder {
        if (needAuth && url != ApiUrls.getOauth2Url()) {
            // An expired token reads as empty; a new one is fetched first (keep-alive).
            val accessToken = SessionManager.instance.accessToken.ifEmpty { SessionManager.instance.syncRefreshToken() }
            // If even the refresh returns an empty token, no Authorization header is added and the
            // request goes out without one.
            if (!TextUtils.isEmpty(accessToken)) SessionManager.instance
                .addOpenAuth2header(
                    builder,
                    accessToken
                )
        }
        return addCommonHeaders(builder)
    }

    private fun addCommonHeaders(builder: Request.Builder): Request.Builder {
        builder.addHeader("User-Agent", "android")
        builder.addHeader("Content-Type", "application/json;charset=UTF-8")
        return builder
    }

    private fun getOKHttpBuilder(needInterceptor: Boolean): OkHttpClient.Builder {
        // Connect and write time out after 10 seconds, reads after 30 seconds. Only callers
        // passing true get the timing and time-calibration interceptors.
        return OkHttpClient.Builder()
            .connectTimeout(
                TIMEOUT_INTERVAL.toLong(), TimeUnit.MILLISECONDS
            )
            .readTimeout(
                TIMEOUT_READ_INTERVAL.toLong(), TimeUnit.MILLISECONDS
            )
            .writeTimeout(
                TIMEOUT_INTERVAL.toLong(), TimeUnit.MILLISECONDS
            )
            .apply {
                if (needInterceptor) {
                    addInterceptor(RequestTimer())
                        .addInterceptor(TimeCalibrationInterceptor())
                }
            }
    }

    private object NotifierHandler {
        /**
         * Delivers the outcome on the main dispatcher. The weak reference is checked before
         * switching threads and again after, because the listener may be collected in between. If
         * it is still there, onSuccess(body) or onFailure(statusCode) runs, followed by onComplete
         * in every case.
         */
        suspend fun handleMessage(msg: Message) {
            val args: RequestArgs = msg.obj as RequestArgs
            val notifierRef = args.notifier
            if (null == notifierRef?.get()) {
                AppLog.i2(
                    THIS_FILE,
                    "notifier is null so return"
                )
                return
            }
            withContext(Dispatchers.Main) {
                val notifier = notifierRef.get() ?: return@withContext
                if (msg.arg1 == SUCCESS) notifier.onSuccess(args.body) else notifier.onFailure(args.statusCode)
                notifier.onComplete(args.statusCode, args.body)
            }
        }
    }

    companion object {
        /**
         * FAILED and SUCCESS travel in Message.arg1 from RequestTask to NotifierHandler.
         */
        private val FAILED = 0
        private val THIS_FILE = "JsonHttpClient"

         /**
          * the timeout interval of this client
          */
         val TIMEOUT_INTERVAL = 10000
         /**
          * the read timeout interval of this client
          */
         val TIMEOUT_READ_INTERVAL = 30000
        val SUCCESS = 1
        const val TAG = "JsonHttpClient"
        private val lock = Any()
        /**
         * MD5 keys of requests in flight, guarded by lock; sendRequest adds them and clearRequest
         * removes them.
         */
        private val requestMD5 =
            HashSet<String>()

        @Volatile
        private var client = JsonHttpClient()

        /**
         * Content type for every POST body, including the empty one sent by getOauth2Login.
         */
        private val JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

        @JvmStatic
        fun getClient(): JsonHttpClient {
            return client
        }

        @JvmStatic
        fun getInstance(): JsonHttpClient {
            return client
        }

        /** Kotlin callers' name for getInstance(). */
        @get:JvmName("instanceOf")
        val instance: JsonHttpClient
            get() = client
    }

    /**
     * Substring that sends a URL down the no-network branch in RequestTask.run.
     */
    private val ASYNC_TASK = "task"
    private var asyncTaskId = 0

    private val ok: OkHttpClient

    init {
        // Built once with interceptors and reused for every request except the token login.
        ok = getOKHttpBuilder(true).build()
        MyApplication.getApp().isConnected
    }

}
