/*
 * Shows the current kid's numbered key contacts in a list and reloads them from the server each
 * time the screen resumes. getQueryFamilyInfo reads userKey, terminalId and role from the cached
 * kid info, tells the adapter whether the user is an admin, and sends the query. httpResult then
 * fills the adapter from the response. When the server returns no family entries, or a non-zero
 * code, the adapter gets four blank rows so each key still has a row.
 */
package com.jallario.kidstuff.mystuff.linkman;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.mystuff.linkman.adapter.LinkmanAdapter;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyNumberEntity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

@InLayer(R.layout.activity_linkman)
public class LinkmanActivity extends BaseActivity {

    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    ImageButton back;

    @InView
    RecyclerView member_list;
    private LinkmanAdapter mAdapter;

    @Override
    public String getMyTitle() {
        return "数字红卡通讯录";
    }

    private void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Init
    void init() {
        member_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LinkmanAdapter(this);

        member_list.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the query in onResume instead of init means returning from an edit screen shows
        // fresh data.
        getQueryFamilyInfo();
    }

    private void getQueryFamilyInfo() {
        HashMap<String, Object> collection = CacheData.getCurrentKidInfoCollection();
        // Only a role of "1" marks the user as admin for the adapter.
        mAdapter.setAdmin(collection.get("role").toString().equals("1"));
        HashMap<String, String> map = new HashMap<>();
        map.put("userKey", collection.get("userKey").toString());
        map.put("terminalId", collection.get("terminalId").toString());
        http(this).get_query_family_info(map);
    }

    @InHttp
    void httpResult(App.Result result) {
        progressDismis();
        // If checkResult fails, the adapter keeps whatever rows it already had.
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String strTips = map.get("msg").toString();
            if (map.get("code").toString().equalsIgnoreCase("0")) {
                FamilyNumberEntity numberEntity = new Gson().fromJson(result.object, FamilyNumberEntity.class);
                if (numberEntity.getData().getFamily().size() > 0) {
                    mAdapter.setData(numberEntity.getData().getFamily());
                } else {
                    List<FamilyNumberEntity.DataBean.FamilyBean> list = new ArrayList<>();
                    // Placeholders use idx 1 to 4 with an empty name and number; for example, the
                    // third bean has idx 3.
                    for (int i = 0; i < 4; i++) {
                        FamilyNumberEntity.DataBean.FamilyBean bean = new FamilyNumberEntity.DataBean.FamilyBean();
                        bean.setIdx(i + 1);
                        bean.setPhonename("");
                        bean.setPhonenumber("");
                        list.add(bean);
                    }
                    mAdapter.setData(list);
                }
            } else {
                // A non-zero code gets the same four placeholders and shows no error toast.
                List<FamilyNumberEntity.DataBean.FamilyBean> list = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    FamilyNumberEntity.DataBean.FamilyBean bean = new FamilyNumberEntity.DataBean.FamilyBean();
                    bean.setIdx(i + 1);
                    bean.setPhonename("");
                    bean.setPhonenumber("");
                    list.add(bean);
                }
                mAdapter.setData(list);
            }
        }
    }
}
