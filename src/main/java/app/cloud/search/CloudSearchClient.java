package app.cloud.search;

import com.daldaren.clouddisk.api.SearchBean;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.http.JsonHttpResponse;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.chat.socket.HttpRequestConfig;
import app.util.JsonUtils;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0004\u0018\0 \r2\u00020\u0001:\u0001\rB\u0005\u00a2\u0006\u0002\u0010\u0002J7\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\b\u0010\t\u001a\u0004\u0018\u00010\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\bH\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\f\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\u000e",
   d2 = {"Lcom/daldaren/clouddisk/repository/CloudSearchRepository;", "", "()V", "search", "Lcom/daldaren/component/commonlib/http/JsonHttpResponse;", "entrance", "Lcom/daldaren/component/commonlib/router/ARouterConstants$Entrance;", "keyWord", "", "monthRange", "", "maxId", "(Lcom/daldaren/component/commonlib/router/ARouterConstants$Entrance;Ljava/lang/String;Ljava/lang/Integer;Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "Companion", "clouddiskMoudle_release"},
   k = 1,
   mv = {1, 6, 0},
   xi = 48
)
public final class CloudSearchClient {
   @Nullable
   private static volatile CloudSearchClient instance;
   @NotNull
   public static final InstanceProvider companion = new InstanceProvider((DefaultConstructorMarker)null);

   @Nullable
   public final Object search(@NotNull ARouterConstants.Entrance entrance, @Nullable String keyWord, @Nullable Integer monthRange, @Nullable String maxId, @NotNull Continuation<? super JsonHttpResponse> $completion) {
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
      return JsonHttpClient.request3$default(JsonHttpClient.Companion.getInstance(), config, json, false, $completion, 4, null);
   }

   public static final CloudSearchClient getInstance() {
      return instance;
   }

   public static final void setInstance(CloudSearchClient client) {
      instance = client;
   }

   @Metadata(
      d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0005\u001a\u00020\u0004R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006",
      d2 = {"Lcom/daldaren/clouddisk/repository/CloudSearchRepository$Companion;", "", "()V", "instance", "Lcom/daldaren/clouddisk/repository/CloudSearchRepository;", "getInstance", "clouddiskMoudle_release"},
      k = 1,
      mv = {1, 6, 0},
      xi = 48
   )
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

      public InstanceProvider(DefaultConstructorMarker marker) {
         this();
      }
   }
}
