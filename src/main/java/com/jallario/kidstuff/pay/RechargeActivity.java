/*
 * Shows a recharge screen for the currently cached device: it loads the selectable recharge
 * amounts and the monthly balance, lets the user pick an amount and a WeChat or Alipay pay mode,
 * then creates an order and hands it to the chosen payment path through PayUtil. The four
 * HttpRequest callbacks are built once in initRequest and reused through mHttp, so they must exist
 * before any request method runs. Alipay results travel from a single-thread executor back through
 * PayHandler, while WeChat results arrive as a local broadcast caught by ResultReceiver. A success
 * on either path re-queries the balance. The serial number of mCurrentKidInfo is the cid sent with
 * every request.
 */
package com.jallario.kidstuff.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseHanlder;
import com.jallario.kidstuff.base.BaseToolbarActivity;
import com.jallario.kidstuff.entity.CustomResponseEntity;
import com.jallario.kidstuff.entity.DeviceInfo;
import com.jallario.kidstuff.entity.RechargeAmountEntity;
import com.jallario.kidstuff.entity.WxOrderEntity;
import com.jallario.kidstuff.http.HttpRequest;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Go;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.support.DrawableLoadingView;
import com.structureandroid.pc.util.Http;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

public class RechargeActivity extends BaseToolbarActivity implements View
        .OnClickListener {

    /**
     * Message what used when the Alipay worker posts its result map to mHandler.
     */
    private static final int ALI_PAY_RESULT = 0x00000001;
    /**
     * The two pay tags are stored as the pay-mode buttons' tags and sent unchanged as the order's
     * channelId; request_order dispatches on them.
     */
    private static final String ALI_PAY_TAG = "ali00003";
    private static final String WECHAT_PAY_TAG = "wex00003";

    private RechargeAmountAdapter mAdapter;

    /**
     * The one checked pay-mode button; init sets it to the WeChat button, so it is non-null before
     * any click reaches onClick.
     */
    private RadioButton mCurrentSelectPayModeButton;
    private HttpRequest<CustomResponseEntity<String, Void>,
            RechargeActivity> mBalanceRequest;
    private HttpRequest<CustomResponseEntity<List<RechargeAmountEntity>, Void>,
            RechargeActivity> mAmountRequst;
    private HttpRequest<CustomResponseEntity<String, Void>,
            RechargeActivity> mCommitAlipayOrderRequest;
    private HttpRequest<CustomResponseEntity<String, Void>,
            RechargeActivity> mCommitWxOrderRequest;
    private IWXAPI mWxApi;
    private SimpleDraweeView mHeadImage;
    private TextView mName;
    private TextView mMonthUserfulBalance;
    private RecyclerView mRechargeAmount;
    private DrawableLoadingView mCommitRecharge;
    private Http<Go> mHttp;
    private ResultReceiver mPayResultReceiver;

    /**
     * Read once from CacheData in init; its serial number is the cid for balance, amount, order
     * and order-detail requests.
     */
    private DeviceInfo mCurrentKidInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: views are bound before initDatas fills them, initRequest must build the
     * callbacks and mHttp before requestInitDatas uses them, and the pay-result receiver is
     * registered before any order can be paid.
     */
    private void init() {
        initToolBar(getString(R.string.recharge_container_title), -1, R.menu
                .menu_recharge);
        mWxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
                com.jallario.kidstuff.wxapi.Constant.APP_ID);
        // Registers the app id with the WeChat API so PayUtil.wxPay can use mWxApi later.
        mWxApi.registerApp(com.jallario.kidstuff.wxapi.Constant.APP_ID);
        mCurrentKidInfo = CacheData.getCurrentDeviceInfo();
        mHeadImage = (SimpleDraweeView) findViewById(R.id.headImg);
        mName = (TextView) findViewById(R.id.name);
        mMonthUserfulBalance = (TextView) findViewById(R.id
                .monthUsefulBalance);
        mRechargeAmount = (RecyclerView) findViewById(R.id.rechargeAmount);
        mRechargeAmount.addItemDecoration(new AmountOffsetDecoration());
        mCommitRecharge = (DrawableLoadingView) findViewById(R.id
                .commitRecharge);
        View weChat = findViewById(R.id.weChatPay);
        View ali = findViewById(R.id.aliPay);
        initRechargeModeUI(weChat, getString(R.string.payMode_weChat_title),
                R.mipmap.ico_wechatpay, WECHAT_PAY_TAG, true);
        initRechargeModeUI(ali, getString(R.string.payMode_ali_title), R
                .mipmap.ico_alipay, ALI_PAY_TAG, false);
        // Three columns in vertical orientation (1), not reversed; AmountOffsetDecoration reads
        // this span count to space the cells.
        mRechargeAmount.setLayoutManager(new GridLayoutManager(this, 3, 1,
                false));
        mAdapter = new RechargeAmountAdapter();
        mRechargeAmount.setAdapter(mAdapter);
        mRechargeAmount.setHasFixedSize(true);
        initDatas();
        initRequest();
        initRegistReceiver();
        requestInitDatas();
    }

    private void initDatas() {
        String photo = mCurrentKidInfo.getIconId();
        Utils.setImageUri(mHeadImage, 80, 80, photo);
        mName.setText(mCurrentKidInfo.getName());
        // The commit button stays disabled until the amount request succeeds and enables it, so no
        // order can be made without a loaded list.
        mCommitRecharge.setEnabled(false);
        mCommitRecharge.setOnClickListener(this);
        // Shows the balance text with a blank in place of the amount until the balance request
        // returns.
        mMonthUserfulBalance.setText(getString(R.string.month_useful_balance,
                " "));
    }

    /**
     * Fills one pay-mode row: each row holds the same child ids, and the tag put on the
     * RadioButton is what onClick later reads to choose the order channel.
     */
    private void initRechargeModeUI(View contain, CharSequence text, int iconId,
                                    String tag, boolean isDefaultSelect) {
        ImageView img = (ImageView) contain.findViewById(R.id.payModeIco);
        TextView txt = (TextView) contain.findViewById(R.id.payModeText);
        RadioButton check = (RadioButton) contain.findViewById(R.id
                .payModeCheck);
        img.setImageResource(iconId);
        txt.setText(text);
        check.setTag(tag);
        check.setChecked(isDefaultSelect);
        if (isDefaultSelect) {
            mCurrentSelectPayModeButton = check;
        }
        check.setOnClickListener(this);
    }

    private void initRegistReceiver() {
        mPayResultReceiver = new ResultReceiver();
        IntentFilter filter = new IntentFilter(PayUtil.PAY_RESULT_ACTION);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mPayResultReceiver, filter);
    }

    /**
     * Each HttpRequest subclass parses its response via the given TypeToken and is handed to
     * mHttp.u before a call, so the same callback object serves every repeat of that request.
     */
    private void initRequest() {
        mHttp = ((App) getApplication()).http;
        mBalanceRequest = new HttpRequest<CustomResponseEntity<String, Void>,
                RechargeActivity>(this, new TypeToken<CustomResponseEntity<String,
                Void>>() {}) {

            @Override
            public void onSuccess(App.Result result, CustomResponseEntity<String,
                    Void> model) {
                // Formats the balance into the string resource, then colours the first number the
                // pattern finds, e.g. data "12.5" has the span placed over "12.5" if no digits
                // come before it in the text.
                SpannableStringBuilder builder = new SpannableStringBuilder
                        (getString(R.string.month_useful_balance, model.data));
                Matcher m = mAmountPattern.matcher(builder);
                if (m.find()) {
                    // Opaque ARGB colour for the highlighted amount.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan
                            (0xfffa5042);
                    builder.setSpan(colorSpan, m.start(), m.end(), SpannableStringBuilder
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mMonthUserfulBalance.setText(builder);
            }

            @Override
            public void onFailed(CustomResponseEntity<String, Void> model, String
                    errorMsg, int errorCode) {
                showErrorToast("查询余额失败：" + errorMsg);
            }
        };
        mAmountRequst = new HttpRequest<CustomResponseEntity<List<RechargeAmountEntity>, Void>,
                RechargeActivity>(this, new TypeToken<CustomResponseEntity<List<RechargeAmountEntity>, Void>>
                () {}) {
            @Override
            public void onSuccess(App.Result result, CustomResponseEntity<List<RechargeAmountEntity>, Void> model) {
                // An empty or null package list is routed to onFailed with code 404, so the user
                // sees the error toast and the loading dialog is closed.
                if (model.data == null || model.data.isEmpty()) {
                    onFailed(model, "没有套餐！", 404);
                    return;
                }
                mAdapter.resetAmounts(model.data);
                // Only this request and its failure path close the loading dialog opened in
                // requestInitDatas; the balance request leaves it alone.
                mCommitRecharge.setEnabled(true);
                progressDismis();
            }

            @Override
            public void onFailed(CustomResponseEntity<List<RechargeAmountEntity>, Void> model, String errorMsg, int errorCode) {
                showErrorToast("查询套餐错误：" + errorMsg);
                progressDismis();
            }
        };
        mCommitAlipayOrderRequest = new HttpRequest<CustomResponseEntity<String, Void>,
                RechargeActivity>(this, new TypeToken<CustomResponseEntity<String, Void>>
                () {}) {
            @Override
            public void onSuccess(App.Result result, final CustomResponseEntity<String, Void> model) {
                // Stops the button spinner as soon as the order exists, then runs PayUtil.aliPay
                // off the main thread on mPayTask with the order string in model.data.
                mCommitRecharge.controlNextBtnProgressDrawable(false);
                mPayTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> result = PayUtil.aliPay(RechargeActivity.this, model.data);
                        // The result map goes back through mHandler as ALI_PAY_RESULT, where
                        // PayHandler turns its status into a toast.
                        mHandler.obtainMessage(ALI_PAY_RESULT, result)
                                .sendToTarget();
                    }
                });
            }

            @Override
            public void onFailed(CustomResponseEntity<String, Void> model, String errorMsg, int errorCode) {
                mCommitRecharge.controlNextBtnProgressDrawable(false);
                showErrorToast("创建订单失败：" + errorMsg);
            }
        };
        mCommitWxOrderRequest = new HttpRequest<CustomResponseEntity<String, Void>,
                RechargeActivity>(this, new TypeToken<CustomResponseEntity<String, Void>>
                () {}) {
            @Override
            public void onSuccess(App.Result result, CustomResponseEntity<String, Void> model) {
                mCommitRecharge.controlNextBtnProgressDrawable(false);
                // model.data holds the WeChat order as a JSON string, parsed into a WxOrderEntity
                // for PayUtil.wxPay.
                JsonParser decode = new JsonParser();
                WxOrderEntity entity = new Gson().fromJson(decode
                        .parse(model.data),
                        WxOrderEntity.class);
                // Payment starts only when WeChat is installed and its supported API level reaches
                // the fixed threshold; the else branch picks the toast by re-checking the API
                // level.
                if (mWxApi.isWXAppInstalled() && mWxApi.getWXAppSupportAPI()
                        >= 570425345) {
                    PayUtil.wxPay(mWxApi, entity);
                } else {
                    if (mWxApi.getWXAppSupportAPI() < 570425345) {
                        showErrorToast(getString(R.string
                                .recharge_wx_version_unsupport));
                    } else {
                        showErrorToast(getString(R.string
                                .recharge_no_install_wx));
                    }
                }
            }

            @Override
            public void onFailed(CustomResponseEntity<String, Void> model, String errorMsg, int errorCode) {
                mCommitRecharge.controlNextBtnProgressDrawable(false);
                showErrorToast("创建订单失败：" + errorMsg);
            }
        };
    }

    private void query_balance(String cid) {
        HashMap<String, String> querry = new HashMap<>();
        querry.put("cid", cid);
        mHttp.u(mBalanceRequest).query_balance(querry);
    }

    /**
     * Shows the loading dialog and fires both start-up requests; they run independently and may
     * finish in either order.
     */
    private void requestInitDatas() {
        progressLoading();
        request_amount(mCurrentKidInfo.getSerialNumber());
        query_balance(mCurrentKidInfo.getSerialNumber());
    }

    private void request_amount(String cid) {
        HashMap<String, String> querry = new HashMap<>();
        querry.put("cid", cid);
        mHttp.u(mAmountRequst).request_amount(querry);
    }

    /**
     * Builds the order parameters; the tag decides which callback handles the reply, and a tag
     * matching neither pay tag sends nothing.
     */
    private void request_order(String cid, String id, String payType) {
        HashMap<String, String> order = new HashMap<>();
        order.put("cid", cid);
        order.put("productId", id);
        order.put("termId", "app00001");
        order.put("channelId", payType);
        if (ALI_PAY_TAG.equals(payType)) {
            mHttp.u(mCommitAlipayOrderRequest).request_order(order);
        } else if (WECHAT_PAY_TAG.equals(payType)) {
            mHttp.u(mCommitWxOrderRequest).request_order(order);
        }
    }

    private void unRegistReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(mPayResultReceiver);
    }

    /**
     * Handles both the pay-mode buttons and the commit button, since all of them register this
     * activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payModeCheck:
                // Keeps exactly one pay mode checked by hand: the previous button is unchecked and
                // the clicked one becomes current; a click on the current button changes nothing.
                if (v != mCurrentSelectPayModeButton) {
                    mCurrentSelectPayModeButton.setChecked(false);
                    mCurrentSelectPayModeButton = (RadioButton) v;
                    mCurrentSelectPayModeButton.setChecked(true);
                }
                break;
            case R.id.commitRecharge:
                // The channel comes from the checked button's tag, set in initRechargeModeUI.
                String tag = (String) mCurrentSelectPayModeButton.getTag();
                RechargeAmountEntity amount = mAdapter
                        .getCurrentEntity();
                ((DrawableLoadingView) v).controlNextBtnProgressDrawable
                        (true);
                // The spinner is already running here; a missing amount means no request,
                // otherwise the order callbacks turn the spinner off on success or failure.
                if (amount != null) {
                    request_order(mCurrentKidInfo.getSerialNumber(), amount
                            .getId(), tag);
                }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.recharge_detail) {
            gotoOrderDetailPage();
            return true;
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Opens OrderActivity with the device cid, a request type of 1 and the page title passed as
     * extras.
     */
    private void gotoOrderDetailPage() {
        Intent intent = new Intent();
        intent.putExtra("order-query-cid", mCurrentKidInfo.getSerialNumber());
        intent.putExtra("order-type-request", 1);
        intent.putExtra("base-title", "充值明细");
        intent.setClass(this, OrderActivity.class);
        startActivity(intent);
    }

    /**
     * Created with the activity itself, before onCreate runs; onDestroy shuts it down.
     */
    private ExecutorService mPayTask = Executors.newSingleThreadExecutor();
    private PayHandler mHandler = new PayHandler(this);

    /**
     * Turns Alipay results posted from mPayTask into user messages; it reaches the activity only
     * through the reference held by its base class.
     */
    private static class PayHandler extends BaseHanlder<RechargeActivity> {
        private PayHandler(RechargeActivity father) {
            super(father);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the referenced activity is gone, the message is dropped without any toast.
            if (aWeakReference.get() == null)
                return;
            // Default message; status 6004 and any status not listed below keep it.
            int pattern = R.string.pay_error_unknown;
            switch (msg.what) {
                case ALI_PAY_RESULT:
                    Map<String, String> gets = (Map<String, String>) msg.obj;
                    AliPayResult result = new AliPayResult(gets);
                    String resultStatus = result.getResultStatus();
                    switch (resultStatus) {
                        // Status 9000 is the only case that refreshes the balance before showing
                        // the success text.
                        case "9000":
                            aWeakReference.get().query_balance(aWeakReference.get().mCurrentKidInfo.getSerialNumber());
                            pattern = R.string.pay_error_success;
                            break;
                        case "8000":
                            pattern = R.string.pay_error_dispose;
                            break;
                        case "4000":
                            pattern = R.string.pay_error_fail;
                            break;
                        case "6001":
                            pattern = R.string.pay_error_cancel_by_user;
                            break;
                        case "6002":
                            pattern = R.string.pay_error_net_error;
                            break;
                        case "5000":
                            pattern = R.string.pay_error_repetition_request;
                            break;
                        case "6004":
                            break;
                    }
                    // Every Alipay result, success included, is shown through showErrorToast with
                    // the chosen string.
                    String msgCo = aWeakReference.get().getString(pattern);
                    aWeakReference.get().showErrorToast(msgCo);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in init and interrupts any running Alipay task so
        // neither calls into a destroyed activity.
        unRegistReceiver();
        mPayTask.shutdownNow();
        super.onDestroy();
    }

    /**
     * Listens for PayUtil.PAY_RESULT_ACTION on the local broadcast manager; the WeChat result code
     * arrives in the "wxCode" extra.
     */
    class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // A missing extra yields -3, which is not 0, so no balance refresh happens.
            int result = intent.getIntExtra("wxCode", -3);
            // 0 means the WeChat payment succeeded
            if (result == 0) {
                query_balance(mCurrentKidInfo.getSerialNumber());
            }
        }
    }

    /**
     * Adds horizontal gaps between grid cells: outer edges of the first and last columns get no
     * gap, inner edges get 5dp each.
     */
    private class AmountOffsetDecoration extends RecyclerView.ItemDecoration {

        private int offsetLeft = (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        private int offsetRight = (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView
                parent, RecyclerView.State state) {
            // Column is found from the adapter position: with 3 columns, position 0 gives (0+1)%3
            // = 1, first column, right gap only; position 2 gives 3%3 = 0, last column, left gap
            // only; position 1 gives 2, middle, gaps on both sides.
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            int cols = ((GridLayoutManager) parent.getLayoutManager())
                    .getSpanCount();
            int position = holder.getAdapterPosition() + 1;
            position = position % cols;
            if (position == 1) {
                outRect.set(0, 0, offsetRight, 0);
            } else if (position == 0) {
                outRect.set(offsetLeft, 0, 0, 0);
            } else {
                outRect.set(offsetLeft, 0, offsetRight, 0);
            }
        }
    }

    /**
     * Holds the loaded amounts and the single checked index; every cell is a RadioButton whose tag
     * is its position.
     */
    private class RechargeAmountAdapter extends RecyclerView.Adapter<RechargeAmountViewHolder> {

        private List<RechargeAmountEntity> mAmounts = new ArrayList<>();
        private View.OnClickListener mAmountTextClick = new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the clicked cell's position from the tag set in onBindViewHolder and
                // rebinds the old and new cells so only the new one shows checked.
                int oldPosition = mCurrentCheckedPosition;
                mCurrentCheckedPosition = (int) v.getTag();
                notifyItemChanged(oldPosition);
                notifyItemChanged(mCurrentCheckedPosition);
            }
        };

        /**
         * Starts at 0, so the first amount is selected by default once the list loads.
         */
        private int mCurrentCheckedPosition = 0;

        private RechargeAmountEntity getCurrentEntity() {
            // Null when nothing is loaded, which onClick treats as nothing to order.
            return mAmounts.isEmpty() ? null : mAmounts.get(mCurrentCheckedPosition);
        }

        /**
         * Replaces the whole list; the empty check matters only as a guard, since the amount
         * callback never passes an empty list.
         */
        private void resetAmounts(List<RechargeAmountEntity> amounts) {
            if (!mAmounts.isEmpty()) {
                mAmounts.clear();
            }
            if (!amounts.isEmpty()) {
                mAmounts.addAll(amounts);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return mAmounts.size();
        }

        @Override
        public void onBindViewHolder(RechargeAmountViewHolder holder, int
                position) {
            // The position stored as tag is what mAmountTextClick uses as the new checked index.
            holder.mAmountCheck.setTag(position);
            boolean isChecked = (position == mCurrentCheckedPosition);
            holder.mAmountCheck.setChecked(isChecked);
            // Price is divided by 100.0f for display, e.g. 1990 becomes "19.9" in the order_amount
            // text.
            holder.mAmountCheck.setText(getString(R.string.order_amount,
                    String.valueOf(mAmounts.get(position).getPrice() /
                            100.0f)));
        }

        @Override
        public RechargeAmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout
                    .view_recharge_amount, parent, false);
            RechargeAmountViewHolder holder = new RechargeAmountViewHolder
                    (view);
            // One shared listener serves all cells, relying on each cell's tag to know which was
            // clicked.
            holder.mAmountCheck.setOnClickListener(mAmountTextClick);
            return holder;
        }
    }

    /**
     * Wraps one amount cell and its RadioButton found by id R.id.amount.
     */
    class RechargeAmountViewHolder extends RecyclerView.ViewHolder {
        RadioButton mAmountCheck;

        private RechargeAmountViewHolder(View itemView) {
            super(itemView);
            mAmountCheck = (RadioButton) itemView.findViewById(R.id.amount);
        }
    }

    /**
     * Finds the first number in the balance text for colouring, e.g. "128.50", "128" or "0".
     * The decimal part is optional.
     */
    Pattern mAmountPattern = Pattern.compile
            ("\\d+(\\.\\d+)?");
}
