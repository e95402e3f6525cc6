/*
 * Shows a paged, pull-to-refresh list of albums fetched from a server path given by the url extra,
 * under a title from the title extra. onCreate starts at page 1 and requests at once, and refresh
 * and load-more reuse the same request map with a new pageNo. getData parses each response, and
 * fillData creates the adapter on the first success and passes later pages to it.
 */
package com.jallario.kidstuff.radio;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.radio.adapter.MyAlbumAdapter;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotAlbumListActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView xRecyclerView;

    /**
     * Current pageNo: set to 1 on create and on refresh, raised by load-more, and stepped back
     * only when a response fails to parse.
     */
    private int page;
    private HashMap<String, Object> params;
    private static final int limit = 10;
    private boolean isFirst = true;
    private MyAlbumAdapter adapter;

    @Override
    public String getMyTitle() {
        String title = getIntent().getExtras().getString("title");
        return title;
    }

    @Override
    protected boolean showMusicFloat() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_album_list);
        registPlayWrapper();
        initViews();
        page = 1;
        requestData();
    }

    private void initViews() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.xrv);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setRefreshProgressStyle(3);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        // Sets the text and icon the list shows when it has no items.
        xRecyclerView.setEmptyStyle("暂时没有专辑", Utils.getDrawable(R.mipmap.emtpy_children_dynamic_ico));

    }

    @Override
    public void onRefresh() {
        page = 1;
        isFirst = false;
        requestData();
    }

    @Override
    public void onLoadMore() {
        page++;
        isFirst = false;
        requestData();
    }

    private void requestData() {
        if (params == null) {
            // The url extra is read only once and sent as urlDynamic, together with a page size of
            // 10, on every later request.
            params = new HashMap<>();
            //动态url
            String url = getIntent().getExtras().getString("url");

            params.put("pageSize", limit);
            params.put("urlDynamic", url);
        }
        params.put("pageNo", page);
        // cid is recomputed on each request rather than kept with the fixed fields.
        params.put("cid", CommonUtils.convertCid());
        http(this, isFirst).radio_dynamic(params);
    }

    @InHttp
    private void getData(App.Result result) {
        if (isFirst) {
            progressDismis(); // 只在第一次请求时显示了 Dialog
            isFirst = false; // 设置为false 不再显示dialog
        }
        // Both indicators are stopped first, because the same handler serves refresh and
        // load-more.
        xRecyclerView.loadMoreComplete();
        xRecyclerView.refreshComplete();
        try {
            JSONObject object = new JSONObject(result.object);
            boolean aBoolean = object.optBoolean("succeed");
            // A succeed value of false only shows the server's msg as a toast, and page is not
            // stepped back in that case.
            if (aBoolean == true) {
                JSONArray data = object.optJSONArray("data");
                fillData(data);
            } else {
                Utils.showToast(object.optString("msg"), 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse failure page is stepped back, e.g. a failed page 2 returns page to 1,
            // so the next load-more asks for page 2 again.
            if (page > 1) {
                page--;
            }
            Utils.showToast("数据加载失败", 0);
        }


    }

    private void fillData(JSONArray data) {
        // The adapter is created from the first successful page's data, so the list has no adapter
        // until a response succeeds; later calls pass page != 1 to tell page 1 from following
        // pages.
        if (adapter == null) {
            adapter = new MyAlbumAdapter(this, data);
            xRecyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(page != 1, data);
        }
    }

}
