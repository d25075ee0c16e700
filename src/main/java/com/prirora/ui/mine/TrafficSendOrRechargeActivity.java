/*
 * Screen for either giving traffic to another phone number or recharging a phone with a traffic
 * product, chosen by the type extra passed through start. onCreate finds the views, sets up data
 * and the layout for the mode, then attaches listeners. The confirm listener calls back through
 * the static access methods into validateInput, checkSize, and then sendTraffic or
 * submitRechargeRequest. In recharge mode the product grid's adapter both draws the items and
 * writes the chosen product into rechargeSize and rechargeCode.
 */
package com.prirora.ui.mine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.prirora.R;
import com.prirora.remote.traffic.Recharge;
import com.prirora.remote.traffic.TrafficGive;
import com.prirora.remote.traffic.TrafficProduct;

import app.traffic.TrafficApi;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 流量赠送和流量充值
 */
public class TrafficSendOrRechargeActivity extends BasicToolBarAppComapctActivity {

    private final static String TAG = "TrafficSendOrRechargeActivity";

    /**
     * Has the same value, 1, as TYPE_GIVE, so checks against either name match the give mode; the
     * same value is the contact picker's request code.
     */
    private final static int TYPE_SEND_ALIAS = 1;//流量赠送
    public final static String KEY_TYPE = "key_type";
    public final static int TYPE_GIVE = 1;
    public final static int TYPE_RECHARGE = 2;
    /**
     * Set from the intent only by readIntent; it stays -1 until that runs and becomes 0 if the
     * intent lacks the extra.
     */
    private int type = -1;
    private List<TrafficProduct.Response> products = null;
    public TrafficProduct.Response selectedProduct = null;//选中的产品
    /**
     * 20 * 1024 = 20480, the largest amount checkSize allows, in the same units as accountSize and
     * the product sizes.
     */
    private static final int MAX_TRAFFIC_SIZE = 20 * 1024;
    public final static String KEY_ACCOUNT_SIZE = "account_size";
    /**
     * Balance passed in by the starter; checkSize rejects amounts above it, and the product grid's
     * default choice is based on it.
     */
    private int accountSize = 0;
    /**
     * rechargeSize and rechargeCode are written by ProductAdapter.getView for the highlighted
     * item, and queryProducts resets them to 0 and empty before each new product list.
     */
    private int rechargeSize = 0;
    private String rechargeCode = "";
    /**
     * Trimmed phone number saved by validateInput; submitRechargeRequest sends this value, so
     * validation must run first.
     */
    private String mobile = "";
    private static final int PHONE_NUMBER_LENGTH = 11;

    public WaitingDialogHandler waitingDialog;
    private Context context;

    private EditText sizeEdit;
    private Button okButton;
    private ImageView contactsImage;
    private EditText phoneNumEdit;
    private TextView typeContentText;
    private EditText remarkEdit;
    private RelativeLayout phoneNumLayout;

    private GridView productGrid;
    private ProductAdapter adapter;
    private TextView noProductText;
    private SipProfile profile;


    /**
     * Found with the same id as remarkEdit, so it is the same view; initViews hides it and
     * initData shows it again in give mode.
     */
    private EditText hiddenRemarkEdit;//隐藏的备注

    /**
     * Launches the screen; type should be TYPE_GIVE or TYPE_RECHARGE, and accountSize is the
     * balance that checkSize compares against.
     */
    public static void start(final Context context, int type, int accountSize) {
        Intent intent = new Intent(context, TrafficSendOrRechargeActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ACCOUNT_SIZE, accountSize);
        context.startActivity(intent);
    }

    // 供监听器类访问私有成员
    public static boolean accessValidateInput(TrafficSendOrRechargeActivity activity) {
        return activity.validateInput();
    }

    public static int accessType(TrafficSendOrRechargeActivity activity) {
        return activity.type;
    }

    public static EditText accessSizeEdit(TrafficSendOrRechargeActivity activity) {
        return activity.sizeEdit;
    }

    public static boolean accessCheckSize(TrafficSendOrRechargeActivity activity, long sendSize) {
        return activity.checkSize(sendSize);
    }

    public static void accessSendTraffic(TrafficSendOrRechargeActivity activity) {
        activity.sendTraffic();
    }

    public static int accessRechargeSize(TrafficSendOrRechargeActivity activity) {
        return activity.rechargeSize;
    }

    public static String accessRechargeCode(TrafficSendOrRechargeActivity activity) {
        return activity.rechargeCode;
    }

    public static void accessSubmitRechargeRequest(TrafficSendOrRechargeActivity activity) {
        activity.submitRechargeRequest();
    }

    public static ProductAdapter accessAdapter(TrafficSendOrRechargeActivity activity) {
        return activity.adapter;
    }


    /**
     * 根据手机查询可套餐可有的产品
     */
    private void queryProducts() {
        waitingDialog.showWithResId(R.string.loading);
        final String mobile = phoneNumEdit.getText().toString();

        // Sends the trimmed number. On success the old selection and recharge values are cleared
        // first, so the new list gets a fresh default choice.
        TrafficApi.getPhoneTrafficInfo(context, mobile != null ? mobile.trim() : mobile, new ProcessNotifyInterface() {

            @Override
            public void onSuccess(final String response) {
                AppLog.i2(TAG, "content: " + response);
                noProductText.setVisibility(View.GONE);
                adapter.setSelectedPosition(-1);
                adapter.setSelected(false);
                rechargeSize = 0;
                rechargeCode = "";
                // An empty body or an empty JSON array shows the no-product message instead of the
                // grid.
                if (!TextUtils.isEmpty(response) && !"[]".equals(response)) {
                    // The adapter reads this field directly, so replacing the list and then
                    // notifying the adapter is enough to redraw with the new items.
                    products = TrafficProduct.parseResponseList(response);
                    if (products != null && products.size() > 0) {
                        productGrid.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    noProductText.setVisibility(View.VISIBLE);
                    productGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onComplete(int statusCode, String content) {
                AppLog.i2(TAG, "statusCode：" + statusCode + " --content: " + content);
                if (statusCode != 200) {
                    noProductText.setVisibility(View.VISIBLE);
                    productGrid.setVisibility(View.GONE);
                }
                waitingDialog.cancel();
            }
        });
    }

    /**
     * 赠送流量
     */
    private void sendTraffic() {
        // Reads the amount and recipient again from the fields; the confirm listener has already
        // validated and size-checked them.
        final TrafficGive.Request request = new TrafficGive.Request();
        request.size = Integer.parseInt(sizeEdit.getText().toString().trim());
        request.username = phoneNumEdit.getText().toString().trim();
        waitingDialog.showWithResId(R.string.loading);
        TrafficApi.giveTraffic(context, request, new ProcessNotifyInterface() {

            @Override
            public void onSuccess(final String response) {
                AppLog.i2(TAG, "content: " + response);

            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onComplete(int statusCode, String content) {
                AppLog.i2(TAG, "statusCode：" + statusCode + " --content: " + content);
                waitingDialog.cancel();
                // On 200 the recipient is also told: the amount and the remark (null when the
                // remark is empty) are broadcast as a text/traffic message entity, and then the
                // screen closes. 404 means the recipient is not a valid user; any other status
                // shows a general failure and keeps the screen open.
                if (statusCode == 200) {
                    ToastUtils2.show(context, getResources().getString(R.string.txt_traffic_expend_succes),Toast.LENGTH_LONG);
                    String remark = null;
                    if (!TextUtils.isEmpty(remarkEdit.getText().toString())) {
                        remark = remarkEdit.getText().toString();
                    }
                    TrafficGive.Message message = new TrafficGive.Message("" + request.size, remark);
                    MessageEntity entity = new MessageEntity("text/traffic", JsonUtils.toJson(message), request.username);
                    HttpMessageUtils.sendMessageEntityBroadcast(TrafficSendOrRechargeActivity.this, entity);
                    TrafficSendOrRechargeActivity.this.finish();
                } else if (statusCode == 404) {
                    ToastUtils2.show(context, getResources().getString(R.string.txt_send_failed_user_invalid),Toast.LENGTH_SHORT);
                } else {
                    ToastUtils2.show(context, getResources().getString(R.string.txt_send_failed),Toast.LENGTH_LONG);
                }


            }
        });
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        // The confirm and contacts listeners hold this activity and reach its private methods
        // through the static access methods.
        okButton.setOnClickListener(new TrafficSendOrRechargeActivity$OkClickListener(this));
        contactsImage.setOnClickListener(new TrafficSendOrRechargeActivity$ContactsClickListener(this));

        phoneNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the text is exactly eleven characters and only in recharge mode.
                // A number filled in from the contact picker also counts, since setText triggers
                // the watcher.
                if (s != null && s.length() == PHONE_NUMBER_LENGTH) {
                    if (type == TYPE_RECHARGE) {
                        queryProducts();
                    }
                }

            }
        });

        productGrid.setOnItemClickListener(new TrafficSendOrRechargeActivity$ProductItemClickListener(this));
    }


    /**
     * 读取传过来的类型参数
     */
    private void readIntent() {

        if (getIntent() != null) {
            // A missing extra gives 0 for both: type 0 matches neither mode, and a balance of 0
            // makes checkSize reject every positive amount.
            type = getIntent().getIntExtra(KEY_TYPE, 0);
            accountSize = getIntent().getIntExtra(KEY_ACCOUNT_SIZE, 0);
        }
    }

    @Override
    public int getTitleStringId() {
        // readIntent is called only here, so type and accountSize are filled when this title
        // lookup runs; an unknown type returns 0 as the title id.
        readIntent();
        if (type == TYPE_GIVE) {
            return R.string.txt_my_traffic_give_to_other;
        } else if (type == TYPE_RECHARGE) {
            return R.string.txt_my_traffic_top_up_to_mobile;
        }
        return 0;
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        sizeEdit = (EditText) findViewById(R.id.type_size_edit);
        okButton = (Button) findViewById(R.id.ok_btn);
        contactsImage = (ImageView) findViewById(R.id.contacts_iv);
        phoneNumEdit = (EditText) findViewById(R.id.phone_num_ed);
        remarkEdit = (EditText) findViewById(R.id.remark);
        phoneNumLayout = (RelativeLayout) findViewById(R.id.phone_num_rlly);
        typeContentText = (TextView) findViewById(R.id.type_content_tv);
        typeContentText.setVisibility(View.GONE);
        productGrid = (GridView) findViewById(R.id.product_gv);
        productGrid.setVisibility(View.GONE);
        hiddenRemarkEdit = (EditText) findViewById(R.id.remark);
        hiddenRemarkEdit.setVisibility(View.GONE);
        noProductText = (TextView) findViewById(R.id.tv_no_product);
        noProductText.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        profile = SipProfile.getActiveProfile();
        context = this;
        waitingDialog = new WaitingDialogHandler(context);
        // Starts with an empty list so that the adapter's getCount works before any products are
        // loaded.
        products = new ArrayList<>();
        // TYPE_SEND_ALIAS has the value of TYPE_GIVE, so the first case is the give layout: typed
        // amount, phone field and remark. Recharge hides the amount field and shows a prompt to
        // pick a product. Any other type leaves the layout as initViews set it.
        switch (type) {
            case TYPE_SEND_ALIAS:
                sizeEdit.setHint(getString(R.string.txt_traffic_send_hint));
                phoneNumLayout.setVisibility(View.VISIBLE);
                hiddenRemarkEdit.setVisibility(View.VISIBLE);
                break;
            case TYPE_RECHARGE:
                typeContentText.setHint(getString(R.string.txt_choice_traffic_type));
                sizeEdit.setVisibility(View.GONE);
                typeContentText.setVisibility(View.VISIBLE);
                break;
        }
        adapter = new ProductAdapter();
        productGrid.setAdapter(adapter);
    }

    /**
     * 检查输入
     *
     * @return 输入无效时返回 true
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure, each with its own toast: empty
        // number, number rejected by DeviceUtils.isMobileNumber, missing amount, then sending to
        // oneself. The trimmed number is kept in mobile for submitRechargeRequest.
        mobile = phoneNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils2.show(context, getResources().getString(R.string.txt_num_not_null),Toast.LENGTH_SHORT);
            return true;
        }
        if (!DeviceUtils.isMobileNumber(mobile)) {
            ToastUtils2.show(context, getResources().getString(R.string.txt_num_not_valid),Toast.LENGTH_SHORT);
            return true;
        }

        String size = "";
        if (type == TYPE_SEND_ALIAS) {
            size = sizeEdit.getText().toString().trim();
        } else if (type == TYPE_RECHARGE) {
            // In recharge mode the amount only counts once a product has set rechargeSize above 0;
            // otherwise size stays empty and the user is asked to pick a product.
            if (rechargeSize > 0) {
                size = rechargeSize + "";
            }
        }
        if (TextUtils.isEmpty(size)) {
            if (type == TYPE_SEND_ALIAS) {
                ToastUtils2.show(context, getResources().getString(R.string.txt_send_value_not_null),Toast.LENGTH_SHORT);
            } else if (type == TYPE_RECHARGE) {
                ToastUtils2.show(context, getResources().getString(R.string.txt_choice_traffic_type),Toast.LENGTH_SHORT);
            }
            return true;
        }

        if (type == TYPE_SEND_ALIAS) {
            //不能发给自己
            if (mobile.equals(profile.username)) {
                ToastUtils2.show(context, getResources().getString(R.string.txt_can_not_send__self),Toast.LENGTH_SHORT);
                return true;
            }
        }

        return false;
    }

    /**
     * 检查size（因为点确定按钮的时候有两个分支：赠送和充值）
     *
     * @param sendSize 要赠送或充值的流量大小
     */
    private boolean checkSize(long sendSize) {
        // Checks run in this order, so the toast shown is for the first failure: zero, then above
        // accountSize, then above MAX_TRAFFIC_SIZE. With accountSize 30000, sending 25000 passes
        // the balance check but fails the 20480 limit; with accountSize 500, sending 600 fails on
        // balance first.
        if (sendSize == 0) {
            ToastUtils2.show(context, getResources().getString(R.string.txt_value_must_greater_than_zero),Toast.LENGTH_SHORT);
            return false;
        }
        if (sendSize > accountSize) {
            ToastUtils2.show(context, getResources().getString(R.string.txt_lack_of_balance),Toast.LENGTH_SHORT);
            return false;
        }
        if (sendSize > MAX_TRAFFIC_SIZE) {
            ToastUtils2.show(context, getResources().getString(R.string.txt_value_too_big),Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 提交充值请求
     */
    private void submitRechargeRequest() {
        // Uses rechargeSize and rechargeCode from the highlighted product and mobile from
        // validateInput, so both a grid redraw and validation must have happened before this call.
        Recharge.Request request = new Recharge.Request();
        request.code = rechargeCode;
        request.size = rechargeSize;
        request.mobile = mobile;
        waitingDialog.showWithResId(R.string.loading);
        TrafficApi.recharge(context, request, new ProcessNotifyInterface() {

            @Override
            public void onSuccess(final String response) {
                AppLog.i2(TAG, "content: " + response);

            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onComplete(int statusCode, String content) {
                AppLog.i2(TAG, "statusCode：" + statusCode + " --content: " + content);
                waitingDialog.cancel();
                // Only status 200 closes the screen; any other status leaves it open with a
                // failure toast so the user can try again.
                if (statusCode == 200) {
                    ToastUtils2.show(context, getResources().getString(R.string.txt_traffic_recharge_succes),Toast.LENGTH_SHORT);
                    TrafficSendOrRechargeActivity.this.finish();
                } else {
                    ToastUtils2.show(context, getResources().getString(R.string.txt_traffic_recharge_failed),Toast.LENGTH_SHORT);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the contacts listener passes to the picker. The result carries
        // a map under selected_contacts, and the first entry of the array that
        // DeviceUtils.mapKeysToArray builds from its keys becomes the phone number.
        if (requestCode == TYPE_SEND_ALIAS && resultCode == Activity.RESULT_OK) {
            HashMap mUsing = (HashMap) data.getSerializableExtra("selected_contacts");

            if (mUsing != null && mUsing.size() > 0) {
                String[] mUsers = DeviceUtils.mapKeysToArray(mUsing);
                if (mUsers != null && mUsers.length > 0) {
                    phoneNumEdit.setText(mUsers[0]);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData uses the views found by initViews, and bindListeners needs the
        // adapter that initData creates.
        initViews();
        initData();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Draws one text cell per product from the activity's products list and tracks a single
     * highlighted position. Drawing the highlighted cell is also what stores that product's size
     * and code for the recharge request.
     */
    public class ProductAdapter extends BaseAdapter {

        /**
         * -1 means nothing is highlighted. selected stays false until the user taps an item, and
         * while it is false getView picks a default position.
         */
        private int selectedPosition = -1;
        private boolean selected = false;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;

        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder = null;
            View v = convertView;
            if (convertView == null) {
                holder = new ProductViewHolder();
                v = LayoutInflater.from(TrafficSendOrRechargeActivity.this).inflate(R.layout.traffic_product_list_item, null);
                holder.productText = (TextView) v.findViewById(R.id.product_item_tv);
                v.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            holder.productText.setText(products.get(position).size + "MB");

            //默认选中最接近用户账户余额的产品
            int end = products.size() - 1;
            // The default is a product whose size is at most accountSize while the next one is at
            // least accountSize, or the last product if its size is at most accountSize. For sizes
            // 10, 30, 100 and accountSize 50, position 1 is chosen; with accountSize 200 the last
            // one is. Below the first size nothing is highlighted, so rechargeSize stays 0.
            if (!selected) {
                if (position < end) {
                    if (products.get(position).size <= accountSize && products.get(position + 1).size >= accountSize) {
                        selectedPosition = position;
                    }
                } else if (position == end) {
                    if (products.get(position).size <= accountSize) {
                        selectedPosition = position;
                    }
                }
            }

            // Because this runs during drawing, rechargeSize and rechargeCode follow the
            // highlighted cell each time the grid redraws it.
            if (selectedPosition == position) {
                holder.productText.setBackgroundResource(R.drawable.traffic_btn_bg_pressed);
                holder.productText.setTextColor(getResources().getColor(R.color.white));
                rechargeSize = products.get(position).size;
                rechargeCode = products.get(position).code;
            } else {
                holder.productText.setBackgroundResource(R.drawable.traffic_btn_bg_normal);
                holder.productText.setTextColor(getResources().getColor(R.color.name_text_color));
            }

            return v;
        }

    }

    public class ProductViewHolder {
        public TextView productText;
    }


    @Override
    public int getLayoutId() {
        return R.layout.traffic_send_or_recharge_layout;
    }
}
