/*
 * Static wrappers for the traffic service calls, with every result delivered to the caller's
 * ProcessNotifyInterface through JsonHttpClient. Income, expenditure, give, recharge and
 * recharge-query go through request2, with a serialized request and a config built at class load.
 * Traffic info, plans and per-phone traffic use get, with URLs read from ApiUrls on each call. No
 * state is kept besides the five configs.
 */
package app.traffic;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.prirora.remote.traffic.IncomeOrExpendList;
import com.prirora.remote.traffic.Recharge;
import com.prirora.remote.traffic.RechargeQuery;
import com.prirora.remote.traffic.TrafficGive;

import app.chat.socket.HttpRequestConfig;
import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;
import app.util.JsonUtils;

public class TrafficApi {

    public static final HttpRequestConfig incomeListRequest = new HttpRequestConfig("http://traffic"
            + ApiUrls.getDomainSuffix(MyApplication.getApp().getContext()) + "/apis/incomeList", false);

    public static final HttpRequestConfig expendListRequest = new HttpRequestConfig("http://traffic"
            + ApiUrls.getDomainSuffix(MyApplication.getApp().getContext()) + "/apis/expendList", false);

    public static final HttpRequestConfig giveRequest = new HttpRequestConfig("http://traffic"
            + ApiUrls.getDomainSuffix(MyApplication.getApp().getContext()) + "/apis/give", false);

    public static final HttpRequestConfig rechargeRequest = new HttpRequestConfig("http://traffic"
            + ApiUrls.getDomainSuffix(MyApplication.getApp().getContext()) + "/apis/recharge", false);

    public static final HttpRequestConfig rechargeQueryRequest = new HttpRequestConfig("http://traffic"
            + ApiUrls.getDomainSuffix(MyApplication.getApp().getContext()) + "/apis/rechargeQuery", false);

    public static void getTrafficInfo(final Context context, ProcessNotifyInterface infc) {
        // Unlike the constants above, this URL is looked up again on every call.
        String url = ApiUrls.getTrafficInfoUrl();
        JsonHttpClient.getInstance().get(context, url, null, null, infc);
    }

    public static void queryIncomeOrExpend(final Context context, final IncomeOrExpendList.Request req,
                                           final ProcessNotifyInterface infc, int key_type) {
        // A key_type of 0 selects the income list and 1 the expenditure list; any other value
        // sends nothing and infc is not used.
        if (key_type == 0) { // 获取收入数据
            JsonHttpClient.getInstance().request2(context, incomeListRequest, JsonUtils.toJson(req), null, infc);
        } else if (key_type == 1) { // 获取支出数据
            JsonHttpClient.getInstance().request2(context, expendListRequest, JsonUtils.toJson(req), null, infc);
        }
    }

    public static void getTrafficPlans(final Context context, ProcessNotifyInterface infc) {
        String url = ApiUrls.getTrafficPlansUrl();
        JsonHttpClient.getInstance().get(context, url, null, null, infc);
    }

    public static void getPhoneTrafficInfo(final Context context, String phoneNum, ProcessNotifyInterface infc) {
        // The phone number is concatenated directly onto the base URL, so "12345" follows
        // getPhoneTrafficUrl() with no separator or encoding added.
        String url = ApiUrls.getPhoneTrafficUrl() + phoneNum;
        JsonHttpClient.getInstance().get(context, url, null, null, infc);
    }

    public static void giveTraffic(final Context context, final TrafficGive.Request req, final ProcessNotifyInterface infc) {
        JsonHttpClient.getInstance().request2(context, giveRequest, JsonUtils.toJson(req), null, infc);
    }

    public static void recharge(final Context context, final Recharge.Request req, final ProcessNotifyInterface infc) {
        JsonHttpClient.getInstance().request2(context, rechargeRequest, JsonUtils.toJson(req), null, infc);
    }

    public static void queryRecharge(final Context context, final RechargeQuery.Request req, final ProcessNotifyInterface infc) {
        JsonHttpClient.getInstance().request2(context, rechargeQueryRequest, JsonUtils.toJson(req), null, infc);
    }

}
