/*
 * Shows a paged list of saved radio items from the other-radio endpoints and lets the user remove
 * one. The XRecyclerView refresh and load-more callbacks set the page number and call requestData.
 * RadioCollectListResult merges each returned page into radiolist and passes the full list to the
 * adapter. A row's delete callback calls deleteRadioCollect, and detaleRadioCollectListResult
 * handles the reply. The view, adapter and rows are created once and held in fields, so recreating
 * the view keeps them.
 */
package com.jallario.kidstuff.mystuff;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.mystuff.adapter.RadioCollectListAdapter;
import com.jallario.kidstuff.mystuff.entity.RadioCollectEntity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.OnDeleteListener;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

public class RadioCollectFragment02 extends BaseFragment implements XRecyclerView.LoadingListener{
    /**
     * Accumulated rows from every page loaded so far. It is emptied when page 1 arrives or when an
     * unknown result code comes back.
     */
    private List<RadioCollectEntity.DataBean> radiolist = new ArrayList<>();
    private XRecyclerView xRecyclerView;
    private RadioCollectListAdapter adapter;
    /**
     * requestData builds its own local map under the same name, so this field is never filled by
     * the code here.
     */
    private HashMap<String, String> listParams;
    private final static int limit = 10; //每页显示的条数
    /**
     * Holds 0 until a listener runs. onRefresh sets it to 1 and onLoadMore adds 1, and requestData
     * sends it as pageNo.
     */
    private int page;
    private boolean isFirst=true;

    /**
     * 删除广播
     * @param showid
     */
    private void deleteRadioCollect(String showid){
        HashMap<String, String> params = new HashMap<>();
        params.put("abumId",showid);
        params.put("cid", CommonUtils.convertCid());
        http(this).cancel_other_radio_push(params);
    }

    //获得广播收藏数据列表
    private void requestData() {
        //http request
        HashMap<String, String> listParams = new HashMap<String, String>();
        listParams.put("pageSize", String.valueOf(limit));
        listParams.put("pageNo", String.valueOf(page));
        listParams.put("cid",CommonUtils.convertCid());
        // Uses page as it stands at call time, so each listener updates page before calling here.
        http(this,isFirst).get_other_radio_push_list(listParams);
    }

    @InHttp(Constant.HttpUrl.GET_OTHER_RADIO_PUSH_LIST_KEY)
    void RadioCollectListResult(App.Result r) {
        if(isFirst){
            progressDismis();
            isFirst=false;
        }
        // Both indicators are stopped because refresh and load-more replies share this handler.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();

        progressDismis();
        BaseActivity baseActivity= (BaseActivity) getActivity();
        // Parsing continues only when the activity reports success or empty. Any other result
        // leaves the current rows untouched.
        int resultCode = baseActivity.checkResponseForXRecyclerViewEmptyError(xRecyclerView, r);

        if (resultCode == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)|| resultCode==Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {
            HashMap<String, Object> map_t = (HashMap<String, Object>) JsonUtils.Handler_Json(r.object);
            String msg = map_t.get("msg").toString();
            String code = map_t.get("code").toString();
            // For code 0, page 1 starts the list over and later pages append. Example: 10 rows on
            // page 1 and then 3 on page 2 leave 13 rows.
            if (code.equalsIgnoreCase("0")) {
                if (page == 1) {
                    this.radiolist.clear();
                }
                Gson paramsSerializer = new Gson();
                RadioCollectEntity resultEntity = paramsSerializer.fromJson(r.object, RadioCollectEntity.class);
                if (resultEntity.getData()!=null){
                    // An empty first page shows the empty view. An empty later page adds nothing
                    // and re-sends the existing rows.
                    if (resultEntity.getData().size()==0 && page == 1){
                        xRecyclerView.showEmpty();
                    }else{
                        this.radiolist.addAll(resultEntity.getData());
                        adapter.setData(this.radiolist);
                    }
                }
            } else if(code.equalsIgnoreCase("404")){
                if (page == 1) {
                    this.radiolist.clear();
                }
                adapter.setData(this.radiolist);
                if (radiolist.size()==0){
                    xRecyclerView.showEmpty();
                }
            }else {
                this.radiolist.clear();
                adapter.setData(this.radiolist);
                showErrorToast(msg);
            }
        }
    }

    @InHttp(Constant.HttpUrl.CANCEL_OTHER_RADIO_PUSH_KEY)
    void detaleRadioCollectListResult(App.Result r) {
        progressDismis();
        if (checkResult(r)) {
            HashMap<String, Object> map_t = (HashMap<String, Object>) JsonUtils.Handler_Json(r.object);
            String msg = map_t.get("msg").toString();
            String code = map_t.get("code").toString();
            // Only a successful removal refreshes the list. A failure just shows the message and
            // leaves the rows as they are.
            if (code.equalsIgnoreCase("0")) {//取消收藏
                showToast("取消收藏成功 !");
                xRecyclerView.refresh();
            } else {
                showErrorToast(msg);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on the first call. Later calls hand back the same view, adapter and rows.
        if (xRecyclerView == null) {
            xRecyclerView = new XRecyclerView(getContext());
            xRecyclerView.setLoadingListener(this);
            xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            xRecyclerView.setHasFixedSize(true);

            xRecyclerView.setEmptyViewNeeded(true);
            View empty_radio = SimpleEmptyFactory.createEmptyPageWithState(4, getContext(), xRecyclerView, true);
            xRecyclerView.changeEmptyView(empty_radio);

            xRecyclerView.setRefreshProgressStyle(3);
            xRecyclerView.setLoadingMoreProgressStyle(17);
            adapter=new RadioCollectListAdapter(getActivity(),RadioCollectListAdapter.TYPE_CHILDREN);
            // Routes a row's delete tap to deleteRadioCollect.
            adapter.setOnDeletaListener(new OnDeleteListener() {
                @Override
                public void onDeletelistener(String showId) {
                    deleteRadioCollect(showId);
                }
            });
            xRecyclerView.setAdapter(adapter);
        }

        return xRecyclerView;
    }

    @Override
    public void onLoadMore() {
        // Advances from the last requested page, so a load-more that comes before any refresh
        // requests page 1.
        page++;
        isFirst=false;
        requestData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        isFirst=false;
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is null until onCreateView has run. After that, each resume triggers a refresh
        // of the list view.
        if (xRecyclerView != null) {
            xRecyclerView.refresh();
        }
    }
}
