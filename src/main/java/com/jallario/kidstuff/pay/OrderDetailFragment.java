/*
 * Loads one paged order list, album orders or recharge orders, into an XRecyclerView and renders
 * each order as a card. Pull-to-refresh and load-more both go through the loading listener, which
 * sets pageNo and calls requestOrderList. The shared request object routes the reply to onSuccess
 * or onFailed, which stop the matching spinner, replace or append adapter data, and mark the end
 * of the list. pageNo is the only paging state, and the callbacks read it to tell a first page
 * from a later one.
 */
package com.jallario.kidstuff.pay;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.entity.CustomResponseEntity;
import com.jallario.kidstuff.entity.OrderDetailEntity;
import com.jallario.kidstuff.http.HttpRequest;
import com.jallario.kidstuff.util.Go;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.util.Http;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.google.gson.reflect.TypeToken;

public class OrderDetailFragment extends BaseFragment {

    /**
     * Values for the SHOW_TYPE argument; any value other than TYPE_PAY_RECHARGE requests the album
     * list.
     */
    static final int TYPE_PAY_ALBUM        = 1;

    static final int TYPE_PAY_RECHARGE     = 2;

    static final String SHOW_TYPE       = "show-type";

    /**
     * Also the end-of-list test: a reply shorter than this means there are no further pages.
     */
    private static final int PAGE_SIZE     = 10;

    private Http<Go> mHttp;

    private int mShowType;

    private String mCid;

    /**
     * Starts at 1. Refresh resets it to 1 and load-more increments it before sending, so it names
     * the page in flight. A failed load-more steps it back so the retry asks for the same page.
     */
    private  int pageNo = 1;

    private XRecyclerView mContainerView;

    private OrderDetailAdapter mRAdapter;

    /**
     * Created once in initRequest and reused for every page, so its callbacks read the current
     * pageNo rather than the one the request was sent with.
     */
    private HttpRequest<CustomResponseEntity<List<OrderDetailEntity>, Void>, OrderDetailFragment>mOrderDetailRequest;



    private void initRequest() {
        mOrderDetailRequest = new HttpRequest<CustomResponseEntity<List<OrderDetailEntity>, Void>, OrderDetailFragment>(this, new TypeToken<CustomResponseEntity<List<OrderDetailEntity>, Void>>(){}) {
            @Override
            public void onFailed(CustomResponseEntity<List<OrderDetailEntity>, Void> response, String msg, int statusCode) {
                // The spinner is stopped before pageNo steps back: a failed page 2 must end
                // load-more, but after the decrement pageNo is 1 and refreshComplete would be
                // chosen.
                resetRefreshContainer();
                if (!isFirsetPage()) {
                    --pageNo;
                }
                onXShowErrorWithRequestError(response, mContainerView, statusCode);
            }

            @Override
            public void onSuccess(App.Result result, CustomResponseEntity<List<OrderDetailEntity>, Void> response) {
                resetRefreshContainer();
                // An empty first page goes through onFailed with status 404 so the error view
                // shows. An empty later page falls through, appends nothing and only ends paging.
                if (response.data == null || (response.data.isEmpty() && isFirsetPage())) {
                    onFailed(response, "数据为空", 404);
                } else {
                    if (isFirsetPage()) {
                        mRAdapter.resetDatas(response.data);
                    } else {
                        mRAdapter.addDatas(response.data);
                    }

                    // Example: page 3 returns 7 orders, fewer than 10, so they are appended and
                    // load-more is switched off. Exactly 10 keeps it on, and the next load-more
                    // may return an empty page.
                    if (response.data == null || response.data.size() < PAGE_SIZE) {
                        mContainerView.setNoMore(true);
                    }
                }
            }
        };
    }

    private boolean isFirsetPage() {
        return pageNo == 1;
    }

    private void pageTurning() {
        ++pageNo;
    }

    private void requestInitDatas() {
        mContainerView.refresh();
    }

    private void requestOrderList(int showType, String cid) {
        HashMap<String, String> prams = new HashMap<>();
        // Recharge requests carry the cid filter only when it is non-empty; album requests send
        // just pageNo and pageSize.
        if (showType == TYPE_PAY_RECHARGE) {
            if (!TextUtils.isEmpty(cid)) {
                prams.put("cid",    cid);
            }
            prams.put("pageNo",     String.valueOf(pageNo));
            prams.put("pageSize",   String.valueOf(PAGE_SIZE));
            mHttp.request(mOrderDetailRequest).query_order_detail_list(prams);
        }
        else {
            prams.put("pageNo",     String.valueOf(pageNo));
            prams.put("pageSize",   String.valueOf(PAGE_SIZE));
            mHttp.request(mOrderDetailRequest).query_album_order_list(prams);
        }
    }

    private void resetPageNo() {
        pageNo = 1;
    }

    /**
     * Picks the spinner to stop from pageNo, so it must run before any change to pageNo.
     */
    private void resetRefreshContainer() {
        if (isFirsetPage()) {
            mContainerView.refreshComplete();
        } else {
            mContainerView.loadMoreComplete();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail, container, false);
    }

    /**
     * Only cid and type are saved. Loaded rows and pageNo are not, so a recreated view reloads
     * from page 1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("cid",   mCid);
        outState.putInt("showType", mShowType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state is preferred over arguments; the argument defaults are no cid and
        // TYPE_PAY_ALBUM.
        if (savedInstanceState != null) {
            mCid        = savedInstanceState.getString("cid");
            mShowType    = savedInstanceState.getInt("showType");
        } else {
            mCid        = getArguments().getString(OrderActivity.QUERY_CID, null);
            mShowType   = getArguments().getInt(SHOW_TYPE, TYPE_PAY_ALBUM);
        }

        mHttp = ((App) (getActivity().getApplication())).http;
        mRAdapter   = new OrderDetailAdapter();

        mContainerView = (XRecyclerView) view.findViewById(R.id.container);
        mContainerView.setLoadingMoreProgressStyle(17);
        mContainerView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        mContainerView.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(8192, getActivity(), mContainerView, true));
        mContainerView.setAdapter(mRAdapter);
        mContainerView.addItemDecoration(new OrderOffsetItemDecoration());
        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_onedp_gray);
        mContainerView.addItemDecoration(new XRecyclerView.DividerItemDecoration(divider));

        mContainerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; the adapter data is replaced only when that reply
                // arrives.
                resetPageNo();
                requestOrderList(mShowType, mCid);
            }

            @Override
            public void onLoadMore() {
                // pageNo is advanced before sending so the request names the next page; onFailed
                // undoes the step so a retry asks for the same page.
                pageTurning();
                requestOrderList(mShowType, mCid);
            }
        });

        // The request and the listener must both exist before requestInitDatas, because the
        // refresh it starts calls onRefresh and sends through mOrderDetailRequest at once.
        initRequest();
        requestInitDatas();

    }

    class OrderViewHodler extends  RecyclerView.ViewHolder {
        private TextView orderTitle;
        private TextView orderContent;
        private TextView orderAmount;
        private TextView orderStatus;
        private TextView orderCreateDate;
        private TextView orderPayMode;

        private OrderViewHodler(View itemView) {
            super(itemView);

            orderTitle          = (TextView) itemView.findViewById(R.id.orderNo);
            orderContent        = (TextView) itemView.findViewById(R.id.orderContent);
            orderAmount         = (TextView) itemView.findViewById(R.id.orderAmount);
            orderStatus         = (TextView) itemView.findViewById(R.id.orderStatus);
            orderCreateDate     = (TextView) itemView.findViewById(R.id.orderCreateDate);
            orderPayMode        = (TextView) itemView.findViewById(R.id.orderPayMode);
        }
    }

    private class OrderDetailAdapter extends RecyclerView.Adapter<OrderViewHodler> {

        /**
         * Holds all loaded pages in arrival order; resetDatas replaces it for page 1 and addDatas
         * appends later pages.
         */
        List<OrderDetailEntity> mOrderDtails = new ArrayList<OrderDetailEntity>();

        /**
         * Locale.ENGLISH keeps the digits Western whatever the device locale; times use the
         * device's default time zone.
         */
        private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

        private void addDatas(List<OrderDetailEntity> datas) {
            if (!datas.isEmpty()) {
                int oldSize = mOrderDtails.size();
                mOrderDtails.addAll(datas);
                // Only the inserted range is announced, so rows already on screen are not rebound.
                notifyItemRangeInserted(oldSize, datas.size());
            }
        }

        private void resetDatas(List<OrderDetailEntity> datas) {
            if (!mOrderDtails.isEmpty())
                mOrderDtails.clear();
            if (!datas.isEmpty())
                mOrderDtails.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mOrderDtails.size();
        }

        @Override
        public void onBindViewHolder(OrderViewHodler holder, int position) {

            OrderDetailEntity orderDtail = mOrderDtails.get(position);

            holder.orderTitle.setText(getString(R.string.order_no_title, orderDtail.getOrderNo()));

            holder.orderContent.setText(
                    getString(R.string.order_content_recharge, orderDtail.getProductName()));

            // getMoney is divided by 100 for display, e.g. 1500 becomes "15.0" through
            // String.valueOf.
            holder.orderAmount.setText(getString(R.string.order_amount, (String.valueOf(orderDtail.getMoney() / 100.0f))));
            holder.orderStatus.setText(orderDtail.getStatus());
            // getCreateDate is read as epoch milliseconds.
            holder.orderCreateDate.setText(mDateFormat.format(new Date(orderDtail.getCreateDate())));



            String channel = orderDtail.getChannel() != null ? orderDtail.getChannel() : "";
            holder.orderPayMode.setText(channel);
        }

        @Override
        public OrderViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater(null).inflate(R.layout.view_order_item, parent, false);
            return new OrderViewHodler(itemView);
        }
    }

    private class OrderOffsetItemDecoration extends  RecyclerView.ItemDecoration {

        private Rect mPadding = new Rect();

        OrderOffsetItemDecoration() {
            // Converts 15dp and 20dp to pixels for this screen, e.g. 30px and 40px at density 2.0;
            // the Rect holds them as left/right and top/bottom offsets.
            int horizonPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            mPadding.set(horizonPadding, verticalPadding, horizonPadding, verticalPadding);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            int position = holder.getAdapterPosition();

            XRecyclerView x = (XRecyclerView) parent;
            int itemCount      = x.getAdapter().getItemCount();
            // Adapter positions here include the list's own leading slots: the header count, one
            // further slot and the empty count. Only positions in [startPosition, endPosition) get
            // padding. Example: 0 headers, 0 empty and 5 items pads positions 1 to 5, and other
            // rows keep zero offsets.
            int startPosition  = x.getHeadersCount() + 1 + x.getEmptyCount();
            int endPosition    = startPosition + itemCount;

            if (position >= startPosition && position < endPosition) {
                outRect.set(mPadding);
            }
        }
    }
}
