/*
 * Builds a tabbed pager of album lists for one children's radio category, given by the id and
 * title extras. initViews requests the category's sub-types, and initData turns each returned type
 * into a tab titled by typeName and a ChidrenRadioAlbumFragment for that type's id. When no
 * sub-types come back, the tab bar is hidden and a single page for the category's own id and title
 * is shown.
 */
package com.jallario.kidstuff.radio;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.radio.adapter.MyAlbumPagerAdapter;
import com.jallario.kidstuff.util.Utils;
import com.structureandroid.pc.annotation.InHttp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenRadioAlbumActivity extends BaseActivity {
    private ViewPager vp;
    private TabLayout tabLayout;

    @Override
    public String getMyTitle() {
        // The launching Intent must carry extras; its title extra becomes the screen title.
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
        setContentView(R.layout.activity_radio_children_album);
        registPlayWrapper();
        initViews();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        vp = findViewById(R.id.vp);
        HashMap<String, Object> params = new HashMap<>();
        // The category id from the Intent is the only request parameter, and initData handles the
        // response.
        params.put("id", getIntent().getExtras().getString("id"));
        http(this, false).radio_children_type(params);
    }

    @InHttp
    private void initData(App.Result result) {
        String json = result.object;

        try {
            JSONObject Response = new JSONObject(json);
            // Only a response with succeed set to true builds pages; otherwise the server's msg is
            // shown as a toast and the pager stays empty.
            boolean aBoolean = Response.optBoolean("succeed");
            if (aBoolean == true) {
                JSONArray data = Response.optJSONArray("data");

                ArrayList<String> list = new ArrayList<>();

                ArrayList<BaseFragment> fragments = new ArrayList<>();

                // list and fragments are filled at the same index, so page i belongs to the
                // sub-type named at position i.
                if (data.length() > 0) {
                    for (int l = 0; l < data.length(); l++) {
                        JSONObject object = data.optJSONObject(l);
                        TabLayout.Tab tab = tabLayout.newTab().setText(object.optString("typeName"));
                        tabLayout.addTab(tab);
                        list.add(object.optString("typeName"));
                        fragments.add(ChidrenRadioAlbumFragment.newInstance(object.optString("id")));
                    }
                } else {
                    // With no sub-types, one page is shown for the category itself, reusing its
                    // own title and id.
                    tabLayout.setVisibility(View.GONE);
                    list.add(getIntent().getExtras().getString("title"));
                    fragments.add(ChidrenRadioAlbumFragment.newInstance(getIntent().getExtras().getString("id")));
                }
                vp.setAdapter(new MyAlbumPagerAdapter(getSupportFragmentManager(), fragments, list));
                // Called after the adapter is set, so the tab bar follows the pager's pages.
                tabLayout.setupWithViewPager(vp);
            } else {
                Utils.showToast(Response.optString("msg"), 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON shows a general load-failure toast.
            Utils.showToast("数据加载失败", 0);
        }


    }

}
