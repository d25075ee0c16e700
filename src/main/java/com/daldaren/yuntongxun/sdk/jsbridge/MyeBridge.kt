/*
 * Takes calls from page JavaScript through two @JavascriptInterface entry points, finds a public
 * method named by the handler on the runtime class by reflection, and runs it on the main thread.
 * asyncEnqueue looks for a (String, ResultCallBack) method and later returns its result by
 * evaluating _dispatchResult with the caller's callbackId. enqueue looks for a (String) method,
 * blocks its calling thread until the main-thread call finishes, then returns the JSON directly.
 * Both ask isAllowed before invoking, and isAllowed consults the web view held softly through
 * setBridgeWebView. Until setBridgeWebView is called, async results are dropped by dispatchResult.
 */
package com.daldaren.yuntongxun.sdk.jsbridge

import android.text.TextUtils
import android.webkit.JavascriptInterface

import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.interfaces.IGsonEntity
import app.util.AppLog
import app.util.JsonUtils
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView

import java.lang.ref.SoftReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 接收从js传递过来的调用请求，执行并回调JS
 */
open class MyeBridge : AsyncTaskMgr.BasePresenter(), IGsonEntity {

    private val TAG = "MyeBridge"
    /**
     * The callbackId is placed inside double quotes and the result inside single quotes, e.g. id 7
     * and result {"a":1} give _dispatchResult("7",'{"a":1}').
     */
    private val CALLBACK_FUNCTION = "_dispatchResult(\"%s\",'%s')"//回调JS函数
    /**
     * A soft reference, so get() may return null once the view is collected; every use checks for
     * this first.
     */
    private var bridgeWebView: SoftReference<MyeWebView>? = null//持有引用是个软引用

    /**
     * 回调JS，传递执行结果
     */
    private fun dispatchResult(callbackId: String, result: String) {
        // With no view attached, or after it was collected, the result is only not sent.
        if (bridgeWebView?.get() != null) {
            val script = String.format(CALLBACK_FUNCTION, callbackId, result)
            executeScriptInMain(script)
            AppLog.d2(TAG, String.format("dispatchResult to JavaScript,[callbackId]:%s [result]:%s", callbackId, result))
        }
    }

    /**
     * 执行JS脚本，需是主线程执行
     */
    private fun executeScriptInMain(script: String) {
        if (bridgeWebView!!.get() == null)
            return
        // evaluateScript has to run on the main thread, and the view is read again inside the
        // coroutine because it may change between scheduling and running.
        GlobalScope.launch(Dispatchers.Main) {
            bridgeWebView!!.get()!!.evaluateScript(script)
        }
    }

    /**
     * JS 调用方法，异步，结果通过回调返回
     */
    @JavascriptInterface
    fun asyncEnqueue(handlerName: String, currentPageUrl: String, parameters: String, callbackId: String) {
        AppLog.d2(TAG, String.format("receive call from JavaScript,[handlerName]:%s [parameters]:%s [requestId]:%s", handlerName, parameters, callbackId))
        // Each result is wrapped as a success message, turned to JSON and sent back under the same
        // callbackId the page supplied.
        var asyncCallBack = object : ResultCallBack(callbackId) {

            override fun onResult(result: Any) {
                dispatchResult(callbackId, JsonUtils.toJson(CallBackMessage.success(result)))
            }
        }
        val method: Method
        // An empty handler name is answered through the callback at once, without any reflection
        // lookup.
        if (TextUtils.isEmpty(handlerName)) {
            val msg = "the [handlerName]:" + handlerName + " is not invalid"
            asyncCallBack.onResult(CallBackMessage.create(CallBackMessage.invalidCode(), msg))
            AppLog.e2(TAG, msg)
            return
        }
        try {
            // getMethod finds only public methods, inherited ones included, whose parameters are
            // exactly (String, ResultCallBack), so subclasses add handlers by declaring such
            // methods; a missing one lands in the NoSuchMethodException branch.
            method = this.javaClass.getMethod(handlerName, String::class.java, ResultCallBack::class.java)
            // asyncEnqueue returns to JavaScript before the handler runs; anything the handler
            // throws reaches here wrapped as InvocationTargetException.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    // The page shown now must be on an allowed host (checkPolicy), not only the first one.
                    if (isAllowed(handlerName)) {
                        method.invoke(this@MyeBridge, parameters, asyncCallBack)
                    }
                } catch (e: IllegalAccessException) {
                    AppLog.errorWithTrace("", "", e)
                    //如果发生异常，回调JS异常
                    val msg = "the [handlerName]:" + handlerName + " 在java中没有访问权限"
                    asyncCallBack.onResult(CallBackMessage.create(CallBackMessage.errorCode(), msg))
                    AppLog.e2(TAG, msg)
                } catch (e: InvocationTargetException) {
                    AppLog.errorWithTrace("", "", e)
                    val msg = "the [handlerName]:" + handlerName + " 在java中抛异常了"
                    asyncCallBack.onResult(CallBackMessage.create(CallBackMessage.errorCode(), msg))
                    AppLog.e2(TAG, msg)
                }
            }
        } catch (e: InstantiationException) {
            AppLog.errorWithTrace("", "", e)
            //如果发生异常，回调JS异常
            val msg = "the [handlerName]:" + handlerName + " 无法通过反射获取该方法"
            asyncCallBack.onResult(CallBackMessage.create(CallBackMessage.errorCode(), msg))
            AppLog.e2(TAG, msg)
        } catch (e: NoSuchMethodException) {
            AppLog.errorWithTrace("", "", e)
            //如果发生异常，回调JS异常
            val msg = "the [handlerName]:" + handlerName + " is not registered in Java code"
            asyncCallBack.onResult(CallBackMessage.create(CallBackMessage.errorCode(), msg))
            AppLog.e2(TAG, msg)
        }
    }

    /**
     * JS 调  用方法，同步
     */
    @JavascriptInterface
    @Throws(InterruptedException::class)
    fun enqueue(handlerName: String, currentPageUrl: String, parameters: String): String {
        AppLog.d2(TAG, String.format("receive call from JavaScript,[handlerName]:%s [parameters]:%s", handlerName, parameters))
        val method: Method
        if (TextUtils.isEmpty(handlerName)) {
            val msg = "the [handlerName]:" + handlerName + " is not invalid"
            AppLog.e2(TAG, msg)
            return JsonUtils.toJson(CallBackMessage.create(CallBackMessage.invalidCode(), msg))
        }
        try {
            // Synchronous handlers take only the parameters string and hand back their result as
            // the return value.
            method = this.javaClass.getMethod(handlerName, String::class.java)
            try {
                // A handler's result goes to the page as it is (a String, or e.g. a duration's Long).
                var result: Any? = ""
                // runBlocking holds the JavaScript binder thread until the handler has run on the
                // main thread, so enqueue can return the handler's value.
                runBlocking {
                    result = GlobalScope.async(Dispatchers.Main) {
                        // null marks a refused call, so a handler that returns null is turned into
                        // "" and is not mistaken for a refusal.
                        if (isAllowed(handlerName)) method.invoke(this@MyeBridge, parameters) ?: "" else null
                    }.await()
                }
                if (result == null) {
                    return JsonUtils.toJson(CallBackMessage.create(CallBackMessage.errorCode(), "the page's host is not allowed"))
                }
                return JsonUtils.toJson(CallBackMessage.success(result))
            } catch (e: IllegalAccessException) {
                AppLog.errorWithTrace("", "", e)
                //如果发生异常，回调JS异常
                val msg = "the [handlerName]:" + handlerName + " 在java中抛异常了"
                AppLog.e2(TAG, msg)
                return JsonUtils.toJson(CallBackMessage.create(CallBackMessage.errorCode(), msg))
            } catch (e: InvocationTargetException) {
                AppLog.errorWithTrace("", "", e)
                //如果发生异常，回调JS异常
                val msg = "the [handlerName]:" + handlerName + " 无法通过反射获取该方法"
                AppLog.e2(TAG, msg)
                return JsonUtils.toJson(CallBackMessage.create(CallBackMessage.errorCode(), msg))
            }
        } catch (e: InstantiationException) {
            AppLog.errorWithTrace("", "", e)
            //如果发生异常，回调JS异常
            val msg = "the [handlerName]:" + handlerName + " 在java中没有访问权限"
            AppLog.e2(TAG, msg)
            return JsonUtils.toJson(CallBackMessage.create(CallBackMessage.errorCode(), msg))
        } catch (e: NoSuchMethodException) {
            AppLog.errorWithTrace("", "", e)
            //如果发生异常，回调JS异常
            val msg = "the [handlerName]:" + handlerName + " is not registered in Java code"
            AppLog.e2(TAG, msg)
            return JsonUtils.toJson(CallBackMessage.create(CallBackMessage.errorCode(), msg))
        }
    }

    /** Asks the web view's policy whether the page shown may call this handler (main thread). */
    private fun isAllowed(handlerName: String): Boolean {
        // checkPolicy receives the runtime class's simple name, so a subclass is checked under its
        // own name together with the handler name.
        return bridgeWebView?.get()?.checkPolicy(javaClass.simpleName, handlerName) != false
    }

    /**
     * Replaces any earlier view; results of calls still running go to whichever view is held when
     * they finish.
     */
    fun setBridgeWebView(webView: MyeWebView) {
        this.bridgeWebView = SoftReference(webView)
    }
}
