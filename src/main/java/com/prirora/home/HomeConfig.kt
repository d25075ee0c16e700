/*
 * Fetches the home-tab product configuration from the server, stores it and applies its side
 * effects to the app. fetchTabsData drives the flow on an IO coroutine: fetchConfig posts a
 * ProductRequest, parseConfig turns the reply into ProductData, and updateConfig saves it under
 * the "home_tab" key. updateConfig then decides whether the version is new, preloads tab and menu
 * icons and hands theme handling to checkMd5, which may call downloadTheme and changSkin.
 * parseConfig also pushes the parsed app config and product id into MyApplication, so each call
 * reapplies that record's settings, including calls made on stored records. The callback is
 * invoked on the main thread once the work finishes.
 */
package com.prirora.home

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.appdata.BasePageConfig
import com.daldaren.component.commonlib.api.appdata.HomeTabData
import com.daldaren.component.commonlib.api.appdata.PageMenuConfig
import com.daldaren.component.commonlib.api.appdata.ProductData
import app.chat.socket.ContactManager
import app.chat.socket.HttpRequestConfig
import com.daldaren.component.commonlib.db.home.entity.TVersion
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.sensitive.SensitiveWordManager
import app.skin.theme.CloudThemeHelper
import com.daldaren.component.commonlib.skinlibrary.listener.ILoaderListener
import app.skin.SkinManager
import app.config3.ConfigManager
import app.transfer.FileTransfer
import app.util.ApiUrls
import app.util.FileUtils
import app.util.JsonUtils
import app.util.AppLog as LogUtils2
import app.util.Md5Utils
import app.util.ServerConfig
import app.util.SettingsHelper
import app.util.ToastUtils2
import com.daldaren.yuntongxun.sdk.config.CoreConfig
import com.prirora.R
import com.prirora.api.ProductRequest
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The instance carries only fetchConfig; every other member sits in the companion object and is
 * reached statically.
 */
class HomeConfig
{
    // A suspend call that returns the raw JSON body of a POST to getAppConfigData, or whatever
    // ret.json holds when the request fails. When CoreConfig supplies a product id, only guid is
    // set. Otherwise the request also carries the local skin version and ServerConfig.guid, plus a
    // config version chosen from the "home_tab" setting.
    public suspend fun fetchConfig(context: Context) : String? {
        val productRequest = ProductRequest()
        val productId = CoreConfig.AppGlobalConfig.productId
        if (!TextUtils.isEmpty(productId)) {
            productRequest.guid = productId
        } else {
            val localThemeVersion: Int = SkinManager.getInstance().getSkinVersion();
            productRequest.themeVersion = localThemeVersion
            productRequest.guid = ServerConfig.guid
            val isNewInterface = SettingsHelper.getInstance(context).getBoolean("home_tab", true)
            if (isNewInterface) {
                // The "home_tab" flag defaults to true when unset, so a fresh install sends 0 here
                // rather than any stored version.
                productRequest.configVersion = 0
            } else {
                val versionRecord = ConfigManager.getInstance().queryVersion("home_tab")
                if (versionRecord != null) {
                    // This parse also reapplies the stored record's app config and product id to
                    // MyApplication; if the record cannot be parsed, configVersion keeps the
                    // request's default.
                    val productData = parseConfig(versionRecord.content)
                    if (productData != null) {
                        productRequest.configVersion = productData.version
                    }
                }
            }
        }
        LogUtils2.d2(THIS_FILE, "fetchConfig:" + JsonUtils.toJson(productRequest))
        val the_client = JsonHttpClient.getInstance()
        // The endpoint is the theme-source URL, and the request is always a POST whose body is the
        // same JSON that was logged just above.
        val the_req = HttpRequestConfig(getAppConfigData(context), JsonHttpClient.RequestType.POST)
        val the_jsBody = JsonUtils.toJson(productRequest)
        val ret = the_client.post(the_req, the_jsBody)
        return ret.json
    }

    companion object {
        private const val THIS_FILE = "HomeConfig"
        /**
         * 默认类型
         */
        const val HTTP_TYPE : Int = 0

        /**
         * The context argument is ignored; the result is the API domain with "/cache" appended,
         * and it is shared by the ad, tab and JS-domain URLs.
         */
        @JvmStatic
        private fun getDevHttpRoot(context: Context?) : String {
            return ApiUrls.getDomain() + "/cache"
        }

        /**
         * 获取广告配置URL
         */
        @JvmStatic
        public fun getAd(context: Context?) : String {
            // With guid G this yields domain + "/cache/plat/getAdByGuid/G".
            val adUrl = getDevHttpRoot(context) + "/plat/getAdByGuid/" + ServerConfig.guid
            return adUrl
        }

        /**
         * 获取最新皮肤的URL
         */
        @JvmStatic
        public fun getAppConfigData(context: Context?) : String {
            // Unlike the cache-based URLs, this one has no "/cache" prefix and no guid, because
            // fetchConfig sends the guid in the request body instead.
            val url = ApiUrls.getDomain() + "/plat/v2/theme/source"
            return url
        }

        /**
         * 获取Tab配置URL
         */
        @JvmStatic
        public fun getHttpHomeConfig(context: Context?) : String {
            // With guid G this yields domain + "/cache/plat/getTabsByGuid/G".
            val tabsUrl = getDevHttpRoot(context) + "/plat/getTabsByGuid/" + ServerConfig.guid
            return tabsUrl
        }

        /**
         * 获取JS拦截域名URL
         */
        @JvmStatic
        public fun getHttpJsDomains(context: Context?) : String {
            // Follows the same "/cache" root and guid-suffix pattern as getHttpHomeConfig.
            val jsUrl = getDevHttpRoot(context) + "/plat/getJsDomainsByGuid/" + ServerConfig.guid
            return jsUrl
        }

        /**
         * 获取角标
         */
        @JvmStatic
        public fun getNotifyURL(context: Context?) : String {
            // Built on the bare domain, without the "/cache" root.
            val informUrl = ApiUrls.getDomain() + "/plat/getInformByGuid/" + ServerConfig.guid
            return informUrl
        }

        /**
         * 获取检查更新的URL
         */
        @JvmStatic
        public fun getUpdateUrl(context: Context?) : String {
            // The guid and HTTP_TYPE are joined with "/" after the bare domain.
            val updateUrl = ApiUrls.getDomain() + "/plat/getUrlByGuidAndType/" + ServerConfig.guid + "/" + HTTP_TYPE
            return updateUrl
        }

        /**
         * Returns null only when ProductData.parse yields null, and in that case nothing is
         * applied. On success the app config and product id are written into MyApplication before
         * the data is returned.
         */
        @JvmStatic
        public fun parseConfig(content: String?) : ProductData? {
            val productData = ProductData.parse(content)
            if (productData == null) {
                return null
            }
            //应用部分配置数据
            MyApplication.getApp().applyAppConfig(productData.getAppConfig())
            MyApplication.getApp().setProductId(productData.getProductId())
            return productData
        }

        @JvmStatic
        public fun queryConfig() : ProductData? {
            // Reads the stored "home_tab" row through TVersion rather than ConfigManager; a
            // missing row or empty content returns null without touching MyApplication.
            val record = TVersion.query("home_tab")
            if (record != null && !TextUtils.isEmpty(record.content)) {
                return parseConfig(record.content)
            }
            return null
        }

        /**
         * Clears both the memory and the disk image caches, so icons from an older config are
         * fetched again.
         */
        private fun clearCache() {
            ImageLoader.getInstance().clearMemoryCache()
            ImageLoader.getInstance().clearDiskCache()
        }

        /**
         * Returns false when parsing failed or the body was empty, and fetchTabsData then passes
         * null to the callback. Otherwise the JSON is upserted before the version comparison, so
         * the stored row always holds the latest fetched body.
         */
        private fun updateConfig(activity: AppCompatActivity, json: String?, data: ProductData?) : Boolean {
            if (data == null || TextUtils.isEmpty(json)) {
                return false
            }
            // 更新数据库信息
            TVersion.upsert("home_tab", data.version, json, null)
            var oldData : ProductData? = null
            val productId = CoreConfig.AppGlobalConfig.productId
            if (!TextUtils.isEmpty(productId)) {
                //指定了产品时，每次取回来都当作新版本，做清理操作
                data.isNewVersion = true
            } else {
                val versionRecord = ConfigManager.getInstance().queryVersion("home_tab")
                oldData = if (versionRecord != null) {
                    parseConfig(versionRecord.content)
                } else {
                    null
                }
                // A missing or unparsable old record counts as version 0; for example, old 3
                // against new 5 gives true, while equal versions give false, which skips cache
                // clearing and the contact reset.
                data.isNewVersion = (oldData?.version ?: 0) < data.version
            }
            if (data.isNewVersion) {
                clearCache()
                // Safe calls make any missing level of the config read as null, and null counts as
                // the default mode in the check below.
                val oldAddFriendType = oldData?.appConfig?.global?.contacts?.addFriendType
                val newAddFriendType = data.appConfig?.global?.contacts?.addFriendType
                //如果好友模式由默认变为需要确认，则清理联系人数据，刷新一次联系人列表
                if (TextUtils.isEmpty(oldAddFriendType)
                    || "DEFAULT" == oldAddFriendType) {
                    if (!TextUtils.isEmpty(newAddFriendType)
                        && "CONFIRM" == newAddFriendType) {
                        GlobalScope.launch(Dispatchers.IO) {
                            EduContacts.clearAll()
                            // 清理联系人列表的检查时间
                            SettingsHelper.getInstance(activity).putLong("remote_contacts_check_date", 0L)
                            // 刷新好友
                            ContactManager.getInstance().refreshContacts(activity)
                        }
                    }
                }
            }
            // 预加载背景图
            val homeTabs: MutableList<HomeTabData> = data.appConfig?.pages?.homePage?.tabs
                ?: mutableListOf()
            // loadImageSync blocks; this is acceptable because fetchTabsData calls updateConfig
            // from Dispatchers.IO.
            for (tab in homeTabs) {
                if (!TextUtils.isEmpty(tab.selIcon)) {
                    ImageLoader.getInstance().loadImageSync(tab.selIcon)
                }
                if (!TextUtils.isEmpty(tab.unselIcon)) {
                    ImageLoader.getInstance().loadImageSync(tab.unselIcon)
                }
            }
            // Repeats the icon preloading for every menu in the home tabs and in every page
            // config.
            loadMenuIcon(activity, data)
            //皮肤处理
            if (data.themeConfig != null) {
                // fromHomePage is true only when no product id is configured, which selects the
                // MD5-comparison path in checkMd5.
                checkMd5(data, TextUtils.isEmpty(productId), activity);
            }
            return true
        }

        /**
         * On the home-page path, a full package is downloaded when no local skin exists, and it is
         * downloaded again when the local file's MD5 differs from the server's. On the other path
         * any non-patch package is downloaded unconditionally. A patch package is only logged
         * whenever no local skin is present, and also on the non-home path.
         */
        public fun checkMd5(data: ProductData, fromHomePage : Boolean, activity: AppCompatActivity) {
            if (fromHomePage) {
                val localSkinPath = SkinManager.getInstance().getLocalSkinPath() // 本地主题包地址
                LogUtils2.d2(THIS_FILE, "localSkinPath:" + localSkinPath)
                val themeConfig = data.themeConfig
                if (themeConfig != null) {
                    LogUtils2.d2(THIS_FILE, "theme:" + themeConfig)
                    if (TextUtils.isEmpty(localSkinPath)) {// 本地不存在
                        if (!themeConfig.patch) {
                            // 服务端返回全量包，直接下载即可
                            themeConfig.themeUrl?.downloadTheme(data, activity)
                        } else {
                            LogUtils2.e2(THIS_FILE, "本地主题包不存在，服务端未返回全量包")
                        }
                    } else {//本地存在
                        val md5 = themeConfig.md5
                        if (md5 != null) {
                            // With a null md5 no comparison is made and nothing is downloaded,
                            // even if the local file is out of date.
                            if (!Md5Utils.verifyFileMd5(md5, File(localSkinPath))) {
                                // 本地的主题包和服务端不一致，下载新的覆盖本地即可
                                data.themeConfig?.themeUrl?.downloadTheme(data, activity)
                            } else {
                                LogUtils2.d2(THIS_FILE, "本地主题包和服务端一致，不需要更新")
                            }
                        }
                    }
                }
            } else {
                // This path never compares against the local skin, because a configured product id
                // marks every fetch as a new version.
                val themeConfig = data.themeConfig
                if (themeConfig != null) {
                    if (!themeConfig.patch) {
                        themeConfig.themeUrl?.downloadTheme(data, activity)
                    } else {
                        LogUtils2.e2(THIS_FILE, "服务端返回的主题配置存在问题")
                    }
                }
            }
        }

        /**
         * Posts the sandbox toast through runOnUiThread, because callers may run off the main
         * thread; nothing happens when show is false.
         */
        private fun showSandBoxToast(activity: AppCompatActivity, show : Boolean) {
            if (show) {
                activity.runOnUiThread {
                    ToastUtils2.show(MyApplication.getApp().context, R.string.is_sandbox)
                }
            }
        }

        /**
         * Walks two sources: the menus of every home tab, and the menus of every value in the
         * page-config map. Null lists are replaced by empty ones, so missing sections are simply
         * skipped.
         */
        private fun loadMenuIcon(context: Context, productData: ProductData) {
            //预加载主页面菜单
            val tabs: MutableList<HomeTabData> = productData.appConfig?.pages?.homePage?.tabs
                ?: mutableListOf()
            for (tab in tabs) {
                if (tab != null) {
                    val menus: MutableList<PageMenuConfig> = tab.menus ?: mutableListOf()
                    for (menu in menus) {
                        PageMenuConfig.loadImageSync(context, menu.icon)
                    }
                }
            }
            //预加载页面配置中所有的菜单
            for (pageMenu in (productData.appConfig?.pages?.pageConfig ?: mapOf()).entries) {
                val page = pageMenu.key
                val basePageConfig: BasePageConfig = pageMenu.value
                val pageMenus: MutableList<PageMenuConfig> = basePageConfig.menus
                    ?: mutableListOf()
                // Only the map values are used, so every page's menu icons load regardless of the
                // page name.
                for (menu in pageMenus) {
                    PageMenuConfig.loadImageSync(context, menu.icon)
                }
            }
        }

        @JvmStatic
        public fun fetchTabsData(activity: AppCompatActivity, callback: AsyncTaskMgr.ConsumerCallback<ProductData>?) {
            // The coroutine is tied to the activity's lifecycleScope and is cancelled if the
            // activity is destroyed. SensitiveWordManager.reload runs immediately after launch,
            // without waiting for the fetch.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val json = HomeConfig().fetchConfig(activity)
                LogUtils2.d2(THIS_FILE, "json:" + json)
                val productData = HomeConfig.Companion.parseConfig(json)
                val applied: Boolean = HomeConfig.Companion.updateConfig(activity, json, productData)
                // Results are delivered on the main thread, and onComplete always follows
                // onReceived, even when the received value is null.
                withContext(Dispatchers.Main) {
                    if (applied) {
                        callback?.onReceived(productData)
                    } else {
                        callback?.onReceived(null)
                    }
                    callback?.onComplete()
                }
            }
            // 刷新并更新敏感词配置
            SensitiveWordManager.reload()
        }

        /**
         * The receiver string is the theme URL, which is passed to FileTransfer together with the
         * download path. A patch package is merged with the current skin into the skin directory,
         * and the merged directory is renamed over the old skin path. A full package is renamed
         * straight onto the skin path.
         */
        private fun String.downloadTheme(productData: ProductData?, activity: AppCompatActivity) {
            LogUtils2.d2(THIS_FILE, "downloadTheme")
            val path = CloudThemeHelper.getDownloadPath(
                MyApplication.getApp().getContext()
            )
            if (FileTransfer.getInstance()
                    .isFileAvailable(this, path)
            ) {
                // 新主题包下载成功，进行处理
                LogUtils2.d2(THIS_FILE, "downloadTheme success")
                // This is a var because an empty local path is replaced below by the default skin
                // path.
                var oldSkin = SkinManager.getInstance().getLocalSkinPath()
                var needApply = false
                val newSkin = CloudThemeHelper.getSkinDir(
                    MyApplication.getApp().getContext()
                )

                // A missing theme config is treated as a full package.
                val patch = productData?.themeConfig?.patch ?: false
                if (patch) {
                    LogUtils2.d2(THIS_FILE, "增量包，准备合并")
                    val mergeResult: Boolean =
                        SensitiveWordManager.mergePatch(oldSkin, path, newSkin)
                    if (mergeResult) {
                        LogUtils2.d2(THIS_FILE, "增量更新文件处理完成")
                        FileUtils.deleteFile(path)
                        // The downloaded patch file is deleted before the rename, so a failed
                        // rename leaves only the merged directory behind.
                        val renameResult : Boolean = FileUtils.renameFile(newSkin, oldSkin)
                        if (!renameResult) {
                            LogUtils2.e2(THIS_FILE, "主题包重命名失败")
                        } else {
                            LogUtils2.d2(THIS_FILE, "主题包重命名成功")
                            changSkin()
                        }
                    } else {
                        LogUtils2.e2(THIS_FILE, "主题包增量更新失败")
                    }
                } else {
                    LogUtils2.d2(THIS_FILE, "全量包，直接拷贝")
                    //本地没有主题包时使用缺省路径
                    if (TextUtils.isEmpty(oldSkin)) {
                        oldSkin = CloudThemeHelper.getDefaultSkinPath(
                            activity
                        )
                        // needApply is set only when there was no local skin, so the default skin
                        // is applied only in that case, before changSkin loads it.
                        needApply = true
                    }
                    val renameResult : Boolean = FileUtils.renameFile(path, oldSkin)
                    if (!renameResult) {
                        LogUtils2.e2(THIS_FILE, "主题包重命名失败")
                    } else {
                        LogUtils2.d2(THIS_FILE, "主题包重命名成功")
                        if (needApply) {
                            CloudThemeHelper.applyDefaultSkin(activity)
                        }
                        changSkin()
                    }
                }
            } else {
                LogUtils2.e2(THIS_FILE, "主题包下载失败")
            }
        }

        /**
         * 执行切换操作
         */
        public fun changSkin() {
            // The load runs on the main dispatcher through GlobalScope, so it outlives the calling
            // activity. The listener only logs and reports nothing back to callers.
            GlobalScope.launch(Dispatchers.Main) {
                // 进行实际切换操作
                SkinManager.getInstance()
                    .loadSkin(
                        CloudThemeHelper.getCurrentSkinPath(
                            MyApplication.getApp().getContext()
                        ),
                        object : ILoaderListener {
                            override fun onStart() {
                                LogUtils2.i2(THIS_FILE, "正在切换中")
                            }

                            override fun onSuccess() {
                                LogUtils2.i2(THIS_FILE, "切换成功")
                            }

                            override fun onFailed(errMsg : String) {
                                LogUtils2.e2(THIS_FILE, "切换失败:" + errMsg)
                            }

                            override fun onProgress(progress: Int) {
                                LogUtils2.i2(THIS_FILE, "皮肤文件下载中:" + progress)
                            }
                        }
                    )
            }
        }

    }
}
