/*
 * Shows a pull-to-refresh, paged recommendation list under a banner carousel header. onCreateView
 * builds the list and the banner, shows placeholder banner images, then refreshes; onRefresh
 * resets to page 1 and sends both the list request and the banner request. The two responses
 * arrive in separate @InHttp methods: commentResult swaps in the real banner images and click
 * targets, while getData fills or extends the adapter. The request builders and getData share
 * page, params and isFirst, and getData steps page back when a later page fails so the next
 * load-more asks for it again.
 */
package com.jallario.kidstuff.radio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.radio.adapter.MyRecommendAdapter;
import com.jallario.kidstuff.radio.author.AuthorActivity;
import com.jallario.kidstuff.radio.banner.BannerDetailsActivity;
import com.jallario.kidstuff.radio.banner.BannerImageLoader;
import com.jallario.kidstuff.radio.banner.entity.BannerEntity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.youth.banner.listener.OnBannerListener;

public class ChidrenRadioRecommendFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private Banner banner;
    private XRecyclerView xRecyclerView;

    /**
     * Page number sent as pageNo: 1 after a refresh, raised by onLoadMore and lowered in getData
     * when a later page comes back with a nonzero code.
     */
    private int page;
    /**
     * Built once in requestData and reused, so only pageNo and cid are rewritten on each later
     * call.
     */
    private HashMap<String, Object> params;
    private static final int limit = 10;
    /**
     * Passed to http as its second argument and checked in getData to dismiss the progress dialog;
     * onRefresh and onLoadMore both clear it before requesting.
     */
    private boolean isFirst = true;
    private MyRecommendAdapter adapter;
    private View headView;

    /**
     * Returns false so BaseFragment does not supply its error view for this fragment; empty states
     * use the list's own empty view set up in onCreateView.
     */
    @Override
    protected boolean needErrorView() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_other_radio_recommend, null, false);
        xRecyclerView = (XRecyclerView) inflate.findViewById(R.id.xRecylerView);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setEmptyViewNeeded(true);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        xRecyclerView.setHasFixedSize(true);
        // This empty page becomes the list's empty view, which getData shows when page 1 comes
        // back with no items.
        View emptyPageWithState = SimpleEmptyFactory.createEmptyPageWithState(2, getContext(), xRecyclerView, true);
        xRecyclerView.changeEmptyView(emptyPageWithState);

        xRecyclerView.setRefreshProgressStyle(3);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        adapter = new MyRecommendAdapter(getActivity());
        xRecyclerView.setAdapter(adapter);

        //添加bannerView
        View banner_head = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_first_radio_list_banner_head, xRecyclerView, false);
        xRecyclerView.addHeaderView(banner_head);
        // The banner is found through the header view type the list reports, not read from
        // banner_head directly.
        int headType = xRecyclerView.getBannerPosition();
        headView = xRecyclerView.getHeaderViewByType(headType);
        this.banner = (Banner) headView.findViewById(R.id.banner);
        this.banner.setImageLoader(new BannerImageLoader());

        this.banner.setIndicatorGravity(7);
        List<Uri> list = CommonUtils.fakeDefaultBannerData();//初始加载，还没获取到数据。就给一张默认的
        this.banner.setImages(list);
        this.banner.start();

        //这里请求两次数据，一次获取轮播图，一次获取具体数据
        xRecyclerView.refresh();

        return inflate;
    }

    //轮播图请求的响应
    @InHttp(Constant.HttpUrl.GET_BANNER_KEY)
    void commentResult(App.Result result) {
        // Only a result that passes checkResult is parsed: code "0" installs the real banners,
        // "404" falls back to the placeholder images, and any other code shows the server's msg as
        // an error toast.
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();

            if (code.equalsIgnoreCase("0")) {
                BannerEntity bannerData = JsonUtils.fromJson(result.object.toString(), BannerEntity.class);//传进来的是json字符串，而不是json对象
                List<BannerEntity.DataBean> bannerList = bannerData.getData();
                addHeadView(bannerList);
            } else if (code.equalsIgnoreCase("404")) {
                List<Uri> list = CommonUtils.fakeDefaultBannerData();
                banner.update(list);
            } else {
                showErrorToast(msg);
            }

        }
    }

    /**
     * Turns each banner's image path into a Uri through getImageUrl, registers a click listener
     * that captures bannerList, and restarts the carousel with the new images; click positions
     * index into bannerList, so both lists must keep the same order.
     */
    private void addHeadView(final List<BannerEntity.DataBean> bannerList) {
        List imageLists = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            imageLists.add(Uri.parse(CommonUtils.getImageUrl(bannerList.get(i).getImage())));
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks do nothing unless the shared Utils.OTHER_RADIO_BANNER_IS_CLICK flag is
                // set.
                if (Utils.OTHER_RADIO_BANNER_IS_CLICK) {
                    Intent intent = new Intent();
                    //轮播图点击事件
                    BannerEntity.DataBean dataBean = bannerList.get(position);
                    // linkType "0" opens linkUrl as a web page, "1" opens the album whose id is
                    // linkUrl, and "2" opens the author whose id is linkUrl; any other value is
                    // ignored.
                    String linkType = dataBean.getLinkType();
                    if (linkType.equals("0")) {
                        //外链
                        String linkUrl = bannerList.get(position).getLinkUrl();
                        // A null or empty linkUrl skips navigation entirely.
                        if (!TextUtils.isEmpty(linkUrl)) {
                            if (!linkUrl.equals("")) {
                                intent.putExtra("title", bannerList.get(position).getBannerTypeName());
                                intent.putExtra("url", bannerList.get(position).getLinkUrl());
                                intent.setClass(getActivity(), BannerDetailsActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else if (linkType.equals("1")) {
                        //跳转专辑
                        dataBean.getTpAbumAO();
                        intent.putExtra("id", String.valueOf(dataBean.getLinkUrl()));
                        intent.putExtra("sourceType", "2");
                        intent.setClass(getActivity(), AlbumDetailActivity.class);
                        startActivity(intent);
                    } else if (linkType.equals("2")) {
                        //跳转作者
                        intent.putExtra("extra_key_author_id", dataBean.getLinkUrl());
                        intent.setClass(getActivity(), AuthorActivity.class);
                        startActivity(intent);

                    }


                }

            }
        });
        //list为图片url或uri集合。
        banner.setImages(imageLists);
        banner.start();

    }


    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 and also reloads the banner, while load-more only
        // fetches the next list page.
        page = 1;
        isFirst = false;
        requestData();
        getBanner();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; if that page fails, getData steps back, e.g. a failed page
        // 3 leaves page at 2, so the next load-more asks for 3 again.
        page++;
        isFirst = false;
        requestData();
    }

    private void requestData() {
        // Fixed fields are set only once: 10 items per page, flag 1, status 0.
        if (params == null) {
            params = new HashMap<>();
            params.put("pageSize", limit);
            params.put("flag", 1);
            params.put("status", 0);
        }
        params.put("pageNo", page);
        // cid is recomputed on every request by CommonUtils.convertCid instead of being stored
        // with the fixed fields.
        params.put("cid", CommonUtils.convertCid());
        http(this, isFirst).radio_recommend_list(params);
    }

    //列表数据请求的响应
    @InHttp
    private void getData(App.Result result) {
        if (isFirst) {
            progressDismis(); // 只在第一次请求时显示了 Dialog
            isFirst = false; // 设置为false 不再显示dialog
        }
        // Both the load-more and refresh indicators are stopped whatever the outcome, because this
        // one handler serves both kinds of request.
        xRecyclerView.loadMoreComplete();
        xRecyclerView.refreshComplete();
        // A code of 0 means a usable response; any other code is left to the helper for the list's
        // empty or error state, and here it only undoes the page advance.
        int code = checkResponseForXRecyclerViewEmptyError(xRecyclerView, result);
        if (code != 0 && page > 1) {
            page--;
        }
        if (code == 0) {
            String json = result.object;
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject object = new JSONObject(json);
                    JSONArray data = object.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        fillData(data);
                    } else {
                        // Goes by the pageNo actually sent with this response: an empty later page
                        // marks the end of the list, and an empty first page shows the empty view.
                        if (Integer.valueOf(result.params.get("pageNo").toString()) > 1)
                            xRecyclerView.setNoMore(true);
                        else
                            xRecyclerView.showEmpty();
                    }
                }
            } catch (JSONException e) {
                // Parse failures are shown as a toast with the exception message, and the page
                // counter is not changed in this case.
                showErrorToast("数据解析异常：" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求轮播图数据
     */
    private void getBanner() {
        // The banner request is always page 1, 10 items and bannerType 1, sent with false as
        // http's second argument.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("bannerType", "1");
        http(this, false).get_Banner(map);
    }

    @Override
    protected void retryloading() {
        // Only delegates to BaseFragment and adds no reload of its own.
        super.retryloading();
    }

    private void fillData(JSONArray jsonAry) {
        // The first argument is false only for page 1, which lets the adapter tell a reload of
        // page 1 from a following page.
        adapter.refresh(page != 1, jsonAry);
    }
}
