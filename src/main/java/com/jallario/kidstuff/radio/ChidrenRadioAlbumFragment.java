/*
 * Loads and pages a list of albums for the type id given to newInstance. onCreateView builds the
 * list once and calls refresh, so onRefresh and onLoadMore set page and call requestData, which
 * sends album_list_by_type with a params map kept between calls. getData handles the response: it
 * checks the state, steps page back on failure and passes the "data" array to fillData.
 */
package com.jallario.kidstuff.radio;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.radio.adapter.MyAlbumAdapter;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChidrenRadioAlbumFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView xRecyclerView;
    /**
     * Stays true until the first response arrives, so progressDismis runs only once.
     */
    private boolean isFirst = true;
    private static final int limit = 10;
    private MyAlbumAdapter adapter;

    /**
     * Starts at 0. onRefresh sets it to 1 before the first request, onLoadMore raises it, and
     * getData lowers it again after a failed page.
     */
    private int page;

    public ChidrenRadioAlbumFragment() {

    }

    /**
     * Built on the first request. typeId, pageSize, status and flag are kept, while pageNo and cid
     * are rewritten on every call.
     */
    private HashMap<String, Object> params;

    @InHttp
    private void getData(App.Result result) {
        if (isFirst) {
            progressDismis();
            isFirst = false;
        }
        if (getActivity() != null) {
            int state = ((BaseActivity) getActivity()).checkResponseForXRecyclerViewEmptyError(xRecyclerView, result, true);
            // Any state other than 0 with page above 1 undoes the load-more step: if page went
            // from 2 to 3 and the call fails, page returns to 2 and the next load-more asks for 3
            // again.
            if (state != 0 && page > 1) {
                page--;
            }
            // Spinners are only stopped on success. An empty state shows the empty view and turns
            // off further paging instead.
            if (state == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS) || state == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {
                if (state == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {
                    xRecyclerView.showEmpty();
                    xRecyclerView.setNoMore(true);
                } else {
                    xRecyclerView.loadMoreComplete();
                    xRecyclerView.refreshComplete();
                    String json = result.object;
                    try {
                        JSONObject jo = new JSONObject(json);
                        boolean succeed = jo.optBoolean("succeed");
                        if (succeed) {
                            JSONArray jsonArray = jo.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                fillData(jsonArray);
                            } else {
                                xRecyclerView.showEmpty();
                                xRecyclerView.setNoMore(true);
                            }
                        } else {
                            // When succeed is false the list is left as it was and only the server
                            // message is shown.
                            Utils.showToast(jo.optString("msg"), 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * The type travels as the "id" argument, which requestData reads as typeId. A fragment built
     * with the plain constructor has no arguments, so getArguments() is null there.
     */
    public static ChidrenRadioAlbumFragment newInstance(String type) {
        ChidrenRadioAlbumFragment fragment = new ChidrenRadioAlbumFragment();
        Bundle args = new Bundle();
        args.putString("id", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestData() {
        if (params == null) {
            params = new HashMap<>();
            params.put("typeId", getArguments().getString("id"));
            params.put("pageSize", limit);
            params.put("status", 0);
            params.put("flag", 1);
        }
        params.put("pageNo", String.valueOf(page));

        params.put("cid", CommonUtils.convertCid());

        http(this, false).album_list_by_type(params);
    }

    /**
     * The adapter is normally already made in onCreateView, so the else branch runs. It passes
     * false for page 1 and true for every later page.
     */
    private void fillData(JSONArray array) {
        if (adapter == null) {
            adapter = new MyAlbumAdapter(getActivity(), array);
            xRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.refresh(page != 1, array);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once; the same instance is returned when the fragment's view is recreated, so
        // list and page state survive.
        if (xRecyclerView == null) {
            xRecyclerView = new XRecyclerView(getContext());
            xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            xRecyclerView.setHasFixedSize(true);
            xRecyclerView.setLoadingListener(this);
            xRecyclerView.setRefreshProgressStyle(3);
            xRecyclerView.setLoadingMoreProgressStyle(17);
            xRecyclerView.setEmptyStyle("暂时没有专辑", Utils.getDrawable(R.mipmap.emtpy_children_dynamic_ico));
            adapter = new MyAlbumAdapter(getActivity());
            xRecyclerView.setAdapter(adapter);
            // Starts the pull-to-refresh flow, which reaches onRefresh and sends the first request
            // with page 1.
            xRecyclerView.refresh();
        }
        return xRecyclerView;
    }

    @Override
    public void onLoadMore() {
        ++page;
        requestData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestData();
    }

}
