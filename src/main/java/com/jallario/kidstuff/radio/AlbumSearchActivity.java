/*
 * Searches albums by title and lists the results page by page. The search mode from the intent
 * extra picks the hint text and which of two HTTP endpoints fetchData calls. Pressing Enter with
 * non-empty text resets pageNo to 1 and submits; scrolling to the end calls onLoadMore for the
 * next page. result_activity receives each page, replaces or appends the adapter's items, marks
 * the list finished on a short page, advances pageNo and updates the album count.
 */
package com.jallario.kidstuff.radio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.radio.author.AlbumItemViewProvider;
import com.jallario.kidstuff.radio.author.AuthorAlbumEntry;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.MyItemDecoration;
import com.jallario.kidstuff.widget.adapter.Items;
import com.jallario.kidstuff.widget.adapter.SimpleAdapter;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class AlbumSearchActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener{

    private TextView tv_cancel;
    private EditText et_context;
    private ImageView iv_cancel;
    private TextView tv_count_program;

    private XRecyclerView xRecyclerView;
    private SimpleAdapter simpleAdapter;
    private Items items = new Items();
    /**
     * pageNo is the next page to request, starting at 1; it advances only after a non-empty page
     * arrives, so a failed or empty load requests the same page again.
     */
    private int pageNo = 1, pageSize = 20;
    /**
     * 0 selects search_album and the first hint; any other value selects tp_search_album and the
     * second hint.
     */
    private int searchModel = 0;
    public static final String EXTRA_KEY_SEARCH_MODEL = "extra_key_search_model";

    /**
     * Called only after a page was added, moving pageNo to the page that follows.
     */
    private void calculatePageOffset() {
        ++pageNo;
    }

    /**
     * Request parameters are the trimmed search text as title, the fixed page size 20, the current
     * pageNo and cid from CommonUtils.convertCid().
     */
    private void fetchData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageSize", pageSize);
        hashMap.put("title", et_context.getText().toString().trim());
        hashMap.put("pageNo", pageNo);
        hashMap.put("cid", CommonUtils.convertCid());
        if (searchModel == 0)
            http(this, true).search_album(hashMap);
        else
            http(this, true).tp_search_album(hashMap);
    }

    private void hiddenKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_context.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initView() {
        Bundle extras = getIntent().getExtras();
        // Without extras or without the key, searchModel stays 0.
        if (extras != null) {
            if (extras.containsKey(EXTRA_KEY_SEARCH_MODEL)) {
                searchModel = extras.getInt(EXTRA_KEY_SEARCH_MODEL);
            }
        }
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_context = (EditText) findViewById(R.id.et_context);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        tv_count_program = (TextView) findViewById(R.id.tv_count_program);
        tv_cancel.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        xRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setEmptyViewNeeded(true);
        xRecyclerView.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(4096,
                this, xRecyclerView, true));
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setRefreshProgressStyle(3);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.addItemDecoration(new MyItemDecoration(Utils.dip2px(1)));
        simpleAdapter = new SimpleAdapter(this, items);
        simpleAdapter.register(AuthorAlbumEntry.class, new AlbumItemViewProvider());
        xRecyclerView.setAdapter(simpleAdapter);
        xRecyclerView.setLoadingListener(this);
        // Pull-to-refresh is off, so a new search starts from the Enter key and further pages come
        // from load more.
        xRecyclerView.setPullRefreshEnabled(false);
        if (searchModel == 0) {
            et_context.setHint(String.format("搜索%s专辑", getString(R.string.type_1_red_scarf_radio_station)));
        }
        else {
            et_context.setHint(String.format("搜索%s专辑", getString(R.string.type_2_red_card)));
        }
        et_context.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only an Enter key release with non-empty text starts a search; the key-down
                // event and all other keys return false, so the EditText still handles them.
                if (!TextUtils.isEmpty(et_context.getText().toString().trim())) {
                    // 回车键
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                        // A new search starts again from page 1 and hides the old count until
                        // results arrive.
                        pageNo = 1;
                        tv_count_program.setVisibility(View.GONE);
                        submit();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void setProgramCount(int size) {
        tv_count_program.setVisibility(View.VISIBLE);
        tv_count_program.setText(String.format("共%s个专辑", size));
    }

    private void submit() {
        // Trimming means text made only of spaces counts as empty and is rejected with a toast.
        if (TextUtils.isEmpty(et_context.getText().toString().trim())) {
            showErrorToast("请输入搜索关键字");
        }
        else {
            hiddenKeyboard();
            fetchData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                hiddenKeyboard();
                finish();
                break;
            case R.id.iv_cancel:
                et_context.setText("");
                et_context.requestFocus();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_search);
        initView();
    }

    @Override
    public void onLoadMore() {
        fetchData();
    }

    @Override
    public void onRefresh() {
        // Restarts paging at page 1 before fetching.
        pageNo = 1;
        fetchData();
    }

    /**
     * Handles a search response. The pageNo sent with the request, not the current field, decides
     * whether the refresh or the load-more indicator is finished.
     */
    @InHttp
    void result_activity(App.Result result) {
        progressDismis();
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1"))
            xRecyclerView.refreshComplete();
        else
            xRecyclerView.loadMoreComplete();
        // Only a success or empty result code from the shared check goes on to parse the body.
        int empty_code = checkResponseForXRecyclerViewEmptyError(xRecyclerView, result, true);
        if (empty_code == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)
                || empty_code == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {
            try {
                JSONObject jsonObject = new JSONObject(result.object);
                String message = jsonObject.optString("msg");
                String code = jsonObject.optString("code");
                if (code.equalsIgnoreCase("0")) {
                    // A null data field empties the backing items and shows the empty view.
                    if (jsonObject.isNull("data")) {
                        items.clear();
                        xRecyclerView.showEmpty();
                    }
                    else {
                        String data = jsonObject.getJSONArray("data").toString();
                        List<AuthorAlbumEntry> listData = JsonUtils.fromJson(data, new TypeToken<List<AuthorAlbumEntry>>() {
                        });
                        if (listData != null && !listData.isEmpty()) {
                            tv_count_program.setVisibility(View.VISIBLE);
                            // pageNo still equals 1 for the first page, so the adapter replaces
                            // its data; later pages append to it.
                            if (pageNo == 1) {
                                simpleAdapter.addNewData(new Items(listData));
                            }
                            else {
                                simpleAdapter.addMoreData(new Items(listData));
                            }
                            // A page shorter than pageSize marks the end; for example, pages of 20
                            // and then 7 results set no-more after the second page and leave
                            // pageNo at 3.
                            if (listData.size() < pageSize){
                                xRecyclerView.setNoMore(true);
                            }
                            calculatePageOffset();
                            setProgramCount(simpleAdapter.getItemCount());
                            showToast("共搜索到" + simpleAdapter.getItemCount() + "个专辑");
                        }
                    }
                }
                else {
                    // Any non-zero code stops further load-more requests.
                    xRecyclerView.setNoMore(true);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; the indicators were already completed above.
                e.printStackTrace();
            }
        }
    }
}
