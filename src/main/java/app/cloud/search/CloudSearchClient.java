/*
 * Client for searching cloud files, kept as a single instance created on first use through
 * companion.getInstance(). search picks the request configuration for the given entrance and packs
 * keyword, month range and max id into a SearchBean serialized as JSON. It passes that JSON to the
 * shared JsonHttpClient together with the Kotlin continuation.
 */
package app.cloud.search;

import com.daldaren.clouddisk.api.SearchBean;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.http.JsonHttpResponse;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.chat.socket.HttpRequestConfig;
import app.util.JsonUtils;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloudSearchClient {
   /**
    * Volatile, so a thread that reads a non-null instance outside the lock also sees it fully
    * built.
    */
   @Nullable
   private static volatile CloudSearchClient instance;
   @NotNull
   public static final InstanceProvider companion = new InstanceProvider(null);

   @Nullable
   public final Object search(@NotNull ARouterConstants.Entrance entrance, @Nullable String keyWord, @Nullable Integer monthRange, @Nullable String maxId, @NotNull Continuation<? super JsonHttpResponse> continuation) {
      // Starts from the list-file config, which any entrance other than the four checked below
      // keeps.
      HttpRequestConfig config = Disk.getListFile();
      if (ARouterConstants.Entrance.RECENT == entrance) {
         config = Disk.getRecentFileList();
      } else if (ARouterConstants.Entrance.CLOUD == entrance) {
         config = Disk.getListFile();
      } else if (ARouterConstants.Entrance.SHARE == entrance) {
         config = Disk.getMyShareFile();
      } else if (ARouterConstants.Entrance.SHARE_TO_ME == entrance) {
         config = Disk.getShareToMeFileList();
      }

      SearchBean searchBean = new SearchBean();
      searchBean.setKeyWord(keyWord);
      searchBean.setMonthRange(monthRange);
      searchBean.setMaxId(maxId);
      String json = JsonUtils.toJson(searchBean);
      // The result of request is passed back unchanged, typed as Object.
      return JsonHttpClient.Companion.getInstance().request(config, json, false, continuation);
   }

   public static final CloudSearchClient getInstance() {
      return instance;
   }

   public static final void setInstance(CloudSearchClient client) {
      instance = client;
   }

   public static final class InstanceProvider {
      @NotNull
      public final CloudSearchClient getInstance() {
         CloudSearchClient client = CloudSearchClient.getInstance();
         if (client == null) {
            synchronized (this) {
               client = CloudSearchClient.getInstance();
               if (client == null) {
                  client = new CloudSearchClient();
                  CloudSearchClient.setInstance(client);
               }
            }
         }
         return client;
      }

      private InstanceProvider() {
      }

      /**
       * The constructor companion is built with; it ignores the marker and delegates to the
       * private constructor.
       */
      public InstanceProvider(DefaultConstructorMarker marker) {
         this();
      }
   }
}
