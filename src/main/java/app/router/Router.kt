/*
 * Keeps two process-wide registries: service implementations keyed by the name of the interface
 * they implement, and IApplicationLike components keyed by class name. addService checks the type
 * before storing, so getService can cast back to the requested interface. Components are created
 * by reflection, get onCreate when registered and onDestroy when unregistered. Both maps are
 * ConcurrentHashMaps created on first use.
 */
package app.router

import android.content.Context
import app.util.AppLog
import java.util.concurrent.ConcurrentHashMap

object Router {

    private val TAG = "Router"

    private val services by lazy { ConcurrentHashMap<String, Any>() }
    private val components by lazy { ConcurrentHashMap<String, IApplicationLike>() }

    /**
     * Both checks throw Error, not Exception, so ordinary catch (e: Exception) blocks do not stop
     * them. A second call for the same interface replaces the earlier implementation.
     */
    @JvmStatic
    fun <T> addService(serviceClass: Class<T>, serviceImpl: Any) {
        if (!serviceClass.isInterface) {
            throw Error("${serviceClass.name} should be a interface")
        }
        if (!serviceClass.isInstance(serviceImpl)) {
            throw Error("type of ${serviceImpl.javaClass.name} is not equal to ${serviceClass.name}")
        }
        services[serviceClass.name] = serviceImpl
        AppLog.i2(TAG, "register router-service ${serviceClass.name} success ")
    }

    @JvmStatic
    fun <T> removeService(serviceName: Class<T>) {
        services.remove(serviceName.name)
    }

    /**
     * Returns null when nothing is registered under the interface's name. The cast is unchecked;
     * addService's isInstance check is what keeps it correct.
     */
    @JvmStatic
    fun <T> getService(serviceImpl: Class<T>): T? {
        return services[serviceImpl.name] as T
    }

    /**
     * Does nothing if classname is already registered. The class needs a public no-argument
     * constructor. onCreate runs before the instance is stored, so if construction or onCreate
     * throws, the failure is only logged and a later call tries again.
     */
    @JvmStatic
    fun registerComponent(context: Context, classname: String) {
        if (components.keys.contains(classname)) {
            return
        }
        AppLog.d2(TAG, "registerComponent: " + classname)
        try {
            val instance = Class.forName(classname).newInstance() as IApplicationLike
            instance.onCreate(context)
            components[classname] = instance
        } catch (e: Exception) {
            AppLog.e2(TAG, "registerComponent fail: $e.message")
        }
    }

    /**
     * For a registered name, the stored instance gets onDestroy. Otherwise a new instance is built
     * by reflection just to receive onDestroy, and any failure is logged.
     */
    @JvmStatic
    fun unregisterComponent(classname: String) {
        if (components.keys.contains(classname)) {
            components[classname]?.onDestroy()
            components.remove(classname)
        } else {
            try {
                val instance = Class.forName(classname).newInstance() as IApplicationLike
                instance.onDestroy()
                components.remove(classname)
            } catch (e: Exception) {
                AppLog.e2(TAG, "unregisterComponent fail: $e.message")
            }
        }
    }
}
