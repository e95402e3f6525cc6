/*
 * Shows a category list under a banner header. onCreateView builds the list, sets page to 1 and
 * calls getBanner and requestData directly; it then adds the banner header with default images.
 * The category response goes through getData to the adapter. The banner response reaches
 * commentResult through its @InHttp key, and commentResult either swaps in server banners with
 * click handling or falls back to the default images. Pull-to-refresh repeats both requests.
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
import com.jallario.kidstuff.radio.adapter.MyCatsAdapter;
import com.jallario.kidstuff.radio.author.AuthorActivity;
import com.jallario.kidstuff.radio.banner.BannerDetailsActivity;
import com.jallario.kidstuff.radio.banner.BannerImageLoader;
import com.jallario.kidstuff.radio.banner.entity.BannerEntity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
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

public class ChidrenRadioCatsFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView xRecyclerView;
    /**
     * Passed to http as its second argument. It is true only for the first category request,
     * because onRefresh and onLoadMore clear it before calling requestData.
     */
    private boolean isFirst = true;
    private static final int limit = 10;
    private MyCatsAdapter adapter;
    /**
     * Set to 1 in onCreateView. It is never sent to the server. It only decides the adapter's
     * refresh flag and which toast commentResult shows for unknown codes.
     */
    private int page;
    private View headView;
    private Banner banner;

    public ChidrenRadioCatsFragment() {

    }

    /**
     * Never filled, so the category request always goes out with an empty map.
     */
    private HashMap<String, Object> params;

    @InHttp
    private void getData(App.Result result) {
        if (isFirst) {
            progressDismis();
            isFirst = false;
        }
        // Spinners are stopped before the state check, so they also end on error states.
        xRecyclerView.loadMoreComplete();
        xRecyclerView.refreshComplete();
        // Only the success state is parsed. Other states are left to the base class check, which
        // is given the list view.
        if (checkResponseForXRecyclerViewEmptyError(xRecyclerView, result) == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)) {
            String json = result.object;
            try {
                // An empty body is ignored. A body without "data" shows the empty view, while an
                // empty array still goes to the adapter.
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jo = new JSONObject(json);
                    JSONArray jsonArray = jo.optJSONArray("data");
                    if (jsonArray != null) {
                        fillData(jsonArray);
                    } else {
                        xRecyclerView.showEmpty();
                    }
                }

            } catch (JSONException e) {
                showErrorToast("数据解析异常：" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void fillData(JSONArray array) {
        // With page at 1 this passes false. Only after onLoadMore has raised page does it pass
        // true.
        adapter.refresh(page != 1, array);
    }

    private void requestData() {
        if (params == null) {
            params = new HashMap<>();
        }

        http(this, isFirst).radio_children_type(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (xRecyclerView == null) {
            xRecyclerView = new XRecyclerView(getContext());
            xRecyclerView.setLoadingListener(this);

            xRecyclerView.setEmptyViewNeeded(true);//显示带状态的空页

            xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            xRecyclerView.setHasFixedSize(true);

            // A stateful empty page from the factory replaces the list's default empty view.
            View emptyPage = SimpleEmptyFactory.createEmptyPageWithState(2, getContext(), xRecyclerView, true);
            xRecyclerView.changeEmptyView(emptyPage);

            // Footer loading is off. The category request carries no page number, so one response
            // holds the whole list.
            xRecyclerView.setLoadingMoreEnabled(false);
            xRecyclerView.setRefreshProgressStyle(3);
            xRecyclerView.setLoadingMoreProgressStyle(17);

            adapter = new MyCatsAdapter(getActivity());
            xRecyclerView.setAdapter(adapter);

            // Set here because this path sends the first request directly and does not go through
            // onRefresh.
            page = 1;
            getBanner();
            requestData();

            // The header is inflated, added, then fetched back from the list by its banner
            // position. The Banner is looked up in that returned view.
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_first_radio_list_banner_head, xRecyclerView, false);
            xRecyclerView.addHeaderView(headView);
            int bannerPostion = xRecyclerView.getBannerPosition();
            headView = xRecyclerView.getHeaderViewByType(bannerPostion);
            banner = (Banner) headView.findViewById(R.id.banner);
            banner.setIndicatorGravity(7);
            banner.setImageLoader(new BannerImageLoader());
            // Default images are shown until commentResult replaces them with server banners.
            List<Uri> images = CommonUtils.fakeDefaultBannerData();
            banner.setImages(images);
            banner.start();
        }
        return xRecyclerView;
    }

    @Override
    public void onLoadMore() {
        ++page;
        isFirst = false;
        requestData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        isFirst = false;
        requestData();
        // A refresh reloads the banner too, so changed banners appear without recreating the view.
        getBanner();
    }


//======================获取bannner======================

    @InHttp(Constant.HttpUrl.GET_BANNER_KEY)
    void commentResult(App.Result entity) {
        // After checkResult passes, the body is read as a map. A missing "msg" or "code" key makes
        // toString throw. Code "0" rebuilds the banner from BannerEntity. Code "404" restores the
        // default images. Any other code shows a toast, chosen by page.
        if (checkResult(entity)) {
            //用新的实体类解析
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(entity.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                String json = entity.object.toString();
                BannerEntity bannerEntity = JsonUtils.fromJson(json, BannerEntity.class);
                addHeadView(bannerEntity.getData());
            } else if (code.equalsIgnoreCase("404")) {
                List<Uri> images = CommonUtils.fakeDefaultBannerData();
                banner.update(images);
            } else if (page > 1) {
                showToast("没有更多了");
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * Asks for the first page of up to 10 banners of type "3".
     */
    private void getBanner() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("bannerType", "3");
        http(this, false).get_Banner(map);

    }

    /**
     * Images are built in the same order as bannerList, so the click position indexes the same
     * item the user sees.
     */
    private void addHeadView(final List<BannerEntity.DataBean> bannerList) {
        List<Uri> images = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            images.add(Uri.parse(CommonUtils.getImageUrl(bannerList.get(i).getImage())));
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks do nothing unless this global flag is set.
                if (Utils.OTHER_RADIO_BANNER_IS_CLICK) {
                    Intent intent = new Intent();
                    BannerEntity.DataBean dataBean = bannerList.get(position);
                    String bannerType = dataBean.getLinkType();
                    // Link type "0" opens the details page only when the link is non-empty. Types
                    // "1" and "2" pass linkUrl on as an album id or an author id. Any other type
                    // is ignored.
                    if (bannerType.equals("0")) {
                        String linkUrl = bannerList.get(position).getLinkUrl();
                        if (!TextUtils.isEmpty(linkUrl) && !linkUrl.equals("")) {
                            intent.putExtra("title", bannerList.get(position).getBannerTypeName());
                            intent.putExtra("url", bannerList.get(position).getLinkUrl());
                            intent.setClass(getActivity(), BannerDetailsActivity.class);
                            startActivity(intent);
                        }
                    } else if (bannerType.equals("1")) {          //专辑---关联专辑编号
                        dataBean.getTpAbumAO();
                        intent.putExtra("id", String.valueOf(dataBean.getLinkUrl()));
                        intent.putExtra("sourceType", "2");//2为儿童电台
                        intent.setClass(getActivity(), AlbumDetailActivity.class);
                        startActivity(intent);
                    } else if (bannerType.equals("2")) {         //主播---关联的作者id（AuthorID）
                        intent.putExtra("extra_key_author_id", dataBean.getLinkUrl());
                        intent.setClass(getActivity(), AuthorActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // The server images replace the default ones and the carousel restarts.
        banner.setImages(images);
        banner.start();
    }


}
