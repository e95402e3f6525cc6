/*
 * Shows the current kid's family contact list in a pull-to-refresh list and lets an admin add and
 * delete entries. initViews wires up the list, reads the kid's cid and role from CacheData, and
 * starts the first load. requestData sends the page request, and httpResult rebuilds mData, the
 * list the adapter draws. Adding goes either to AddDiverLinkmanActivity or, once contact
 * permissions are granted, to SelectContactsActivity; both use request code 1001, and a RESULT_OK
 * return reloads the list. A delete sends a request whose successful reply also reloads the whole
 * list.
 */
package com.jallario.kidstuff.mystuff.linkman;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.mystuff.linkman.adapter.ContactMultiTypeAdapter;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyContactsEntity;
import com.jallario.kidstuff.runtimepermissions.PermissionsManager;
import com.jallario.kidstuff.runtimepermissions.PermissionsResultAction;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

@InLayer(R.layout.activity_contacts)
public class ContactsActivity extends BaseActivity implements
        View.OnClickListener {

    @InView(R.id.rv_list_cotact)
    private XRecyclerView recyclerView;
    @InView(R.id.rl_manual_layout)
    RelativeLayout rl_manual_layout;
    @InView(R.id.rl_contacts_layout)
    RelativeLayout rl_contacts_layout;
    @InView(R.id.ll_add_contact_layout)
    LinearLayout ll_add_contact_layout;
    private ContactMultiTypeAdapter multiTypeAdapter;

    /**
     * mData is the list handed to the adapter and may end with a placeholder row. dataFromNet
     * holds only the rows parsed from the last successful reply, and it is what goNext passes on.
     */
    List<FamilyContactsEntity.DataBean> mData = new ArrayList<>();
    List<FamilyContactsEntity.DataBean> dataFromNet = new ArrayList<>();
    /**
     * pageNo is reset to 1 on every refresh and nothing increments it, so each load requests the
     * first 20 rows.
     */
    private int pageNo = 1, pageSize = 20;
    private int deletePosition = -1;
    private String kidCid;
    /**
     * True only when the cached role is exactly "1"; it is passed to the adapter and controls
     * whether the add options are shown.
     */
    private boolean isAdmin = false;
    /**
     * The same pair that selectContactsWrapper checks; they are requested together.
     */
    private static String[] PERMISSIONS = {"android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS"};

    @Override
    public String getMyTitle() {
        return "红卡通讯录";
    }

    @Init
    public void initViews() {
        imbBack.setOnClickListener(this);
        multiTypeAdapter = new ContactMultiTypeAdapter(ContactsActivity.this, mData);
        recyclerView.setAdapter(multiTypeAdapter);
        recyclerView.setRefreshProgressStyle(3);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, so httpResult clears mData before adding
                // rows.
                pageNo = 1;
                Logger.e("ConstactsActivity", "debug for no item before request");

                requestData();
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches nothing and only ends the loading indicator.
                recyclerView.loadMoreComplete();
            }
        });


        rl_manual_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactsActivity.this, AddDiverLinkmanActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
        rl_contacts_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectContactsWrapper();

            }
        });

        multiTypeAdapter.setOnDelListener(new ContactMultiTypeAdapter.OnDelListener() {
            @Override
            public void onDel(int position) {
                // position indexes mData, the same list the adapter was built with.
                deletePosition = position;
                FamilyContactsEntity.DataBean contactEntity = mData.get(position);
                deleteContacts(contactEntity);
            }
        });
        multiTypeAdapter.setItemOperationListener(new ContactMultiTypeAdapter.OnItemOperationListener() {
            @Override
            public void onResult(FamilyContactsEntity.DataBean dataBean,int idx) {
                // Tapping an item opens the bottom sheet for that contact; the index is not used.
                showBottomDialog(dataBean);
            }
        });

        // kidCid must be set before the refresh at the end, because requestData sends it as cid.
        // With no cached info, kidCid stays null and the add options stay hidden.
        HashMap<String, Object> children = CacheData.getCurrentKidInfoCollection();
        if (children != null)
        {
            kidCid = children.get("serialNumber").toString();
            String role = children.get("role").toString();
            if (!TextUtils.isEmpty(role) && role.equals("1")){
                ll_add_contact_layout.setVisibility(View.VISIBLE);
                isAdmin = true;
            }
        }

        multiTypeAdapter.setAdmin(isAdmin);

        // Starts the first load through the refresh listener, after the adapter, the listeners and
        // kidCid are in place.
        recyclerView.refresh();
    }

    private void selectContactsWrapper() {
        // The request is skipped only when both contact permissions are already granted. If either
        // is missing, both are requested and onRequestPermissionsResult carries on from there.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            goNext();
        } else {
            requestReadContactsPermissions();
        }
    }

    private FamilyContactsEntity.DataBean genFakeData(String type){
        FamilyContactsEntity.DataBean bean = new FamilyContactsEntity.DataBean();
        bean.setName(type);
        bean.setViewTpe(1);
        return bean;
    }

    /**
     * A view-type 2 row that is appended only when the first page fails to load.
     */
    private FamilyContactsEntity.DataBean genFooterFakeData(){
        FamilyContactsEntity.DataBean bean = new FamilyContactsEntity.DataBean();
        bean.setViewTpe(2);
        return bean;
    }


    private void requestPermissions(String[] permissions, PermissionsResultAction action) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
    }

    /**
     * 请求通讯录权限
     */
    private void requestReadContactsPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)) {

            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_READ_CONTACTS);
        } else {
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS,
                    REQUEST_READ_CONTACTS);
        }
    }

    private void goNext() {
        Intent intent = new Intent(ContactsActivity.this, SelectContactsActivity.class);
        // The current server list is serialized with Gson and passed as JSON under this key.
        intent.putExtra("KEY_PARAM_HAS_SELECT_COCTACT",new Gson().toJson(dataFromNet));
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 together with RESULT_OK reloads, so a cancelled add screen leaves
        // the list unchanged.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            recyclerView.refresh();
        }
    }

    private void requestData() {
        HashMap<String, String> params= new HashMap<>();
        params.put("cid", kidCid);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));


        // The reply is processed in httpResult.
        http(this,false).get_family_list(params);
    }

    @InHttp
    void httpResult(App.Result r) {
        progressDismis();
        // mData is cleared before any check, so a failed first-page load leaves only the
        // placeholder row added below.
        if (pageNo == 1) {
            mData.clear();
        }
        // Which loading indicator to stop is read from the request's own pageNo parameter, not
        // from the field.
        if (r.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
        if (!checkResult(r)) {
            if (pageNo == 1) {
                mData.add(genFooterFakeData());
                multiTypeAdapter.addNewData(mData);
            }
            return;
        }
        try {
            JSONObject object = new JSONObject(r.object);
            String msg = object.optString("msg");
            if (object.optString("code").equalsIgnoreCase("0")) {
                if (object != null) {
                    FamilyContactsEntity entity = JsonUtils.fromJson(object.toString(),
                            FamilyContactsEntity.class);
                    // Cleared on each successful reply so that it matches only the latest rows.
                    dataFromNet.clear();
                    // 家庭组成员
                    if (entity.getAdditionalProperties().getParentList().size() > 0) {
                        List<FamilyContactsEntity.DataBean> parentList = entity.getAdditionalProperties().getParentList();
                        for (FamilyContactsEntity.DataBean bean : parentList) {
                            bean.setFamily(true);
                        }
                        dataFromNet.addAll(parentList);
                        mData.addAll(parentList);
                    }
                    if (entity.getData() != null && entity.getData().size() > 0) {
                        dataFromNet.addAll(entity.getData());
                        mData.addAll(entity.getData());
                    }
                    Logger.e("ConstactsActivity", "debug for no item before refresh");
                    multiTypeAdapter.addNewData(mData);
                }
            } else {
                showErrorToast(msg);
                // The placeholder is added only on page 1, after the clear above.
                if (pageNo == 1) {
                    mData.add(genFooterFakeData());
                    multiTypeAdapter.addNewData(mData);
                }
            }
        } catch (JSONException e) {
            // A body that cannot be parsed as JSON is only logged.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // imbBack is bound to this listener in initViews, and any other id is ignored.
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            default:
                break;
        }
    }

    private static final int REQUEST_READ_CONTACTS = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code is handled here; all others go to the base class.
        if (requestCode == REQUEST_READ_CONTACTS) {
            if (verifyPermissions(grantResults)) {
                goNext();
            } else {
                    Toast.makeText(this, "未授予读取通讯录的权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true only when at least one result exists and every result is granted. An empty
     * array, which Android delivers when the request is interrupted, counts as denied, and
     * {GRANTED, DENIED} returns false.
     */
    public boolean verifyPermissions(int[] grantResults) {
        // 至少要有一个权限结果.
        if (grantResults.length < 1) {
            return false;
        }

        // 验证所有的权限是否被授予.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Bound to the delete key. A successful delete reloads the whole list from page 1 instead of
     * removing the row locally.
     */
    @InHttp(Constant.HttpUrl.DELETE_CONTACTS_KEY)
    void daleteContactsResult(App.Result r) {
        progressDismis();
        if (checkResult(r)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(r.object);
            String msg = map.get("msg").toString();
            if (map.get("code").toString().equalsIgnoreCase("0")) {
                 recyclerView.refresh();
            } else {
                showErrorToast(msg);
            }
        }
    }
    /**
     * Bound to the save-number key. On code "0" it finishes the activity only when data is
     * non-empty; otherwise the activity stays open and shows no message.
     */
    @InHttp(Constant.HttpUrl.SAVE_FAMILY_NUMBER_KEY)
    void savePhoneNumber(App.Result r) {
        progressDismis();
        if (checkResult(r)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(r.object);
            String msg = map.get("msg").toString();
            if (map.get("code").toString().equalsIgnoreCase("0")) {
                Object o = map.get("data");
                if (o == null || TextUtils.isEmpty(o.toString())) return;
                finish();
            } else {
                showErrorToast(msg);
            }
        }
    }


    /**
     * Only the tv_action3 entry is wired, and it closes the sheet before sending the delete.
     */
    private void showBottomDialog(FamilyContactsEntity.DataBean dataBean) {
        final BottomSheetDialog  mBottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.contact_dialog_setting_bottom_sheet, null);
        mBottomSheetDialog.setContentView(view);
        TextView tv_action3 = (TextView) view.findViewById(R.id.tv_action3);

        // 删除
        tv_action3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                deleteContacts(dataBean);
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * The contact is identified by its phone plus the cid from CommonUtils.convertCid(), not
     * kidCid, and the reply goes to daleteContactsResult.
     */
    private void deleteContacts(FamilyContactsEntity.DataBean dataBean) {
        HashMap<String, String> params= new HashMap<>();
        params.put("cid", CommonUtils.convertCid());
        params.put("phone", dataBean.getPhone());
        http(this).delete_contacts(params);
    }

    private void editorContact(FamilyContactsEntity.DataBean dataBean) {
        Intent intent = new Intent(this,AddDiverLinkmanActivity.class);
        intent.putExtra(AddDiverLinkmanActivity.KEY_PARAMS_CONTACTS_NAME,dataBean.getRelation());
        intent.putExtra(AddDiverLinkmanActivity.KEY_PARAMS_CONTACTS_PHONE,dataBean.getPhone());
        startActivity(intent);
    }

    private void setContactAsFirst(FamilyContactsEntity.DataBean dataBean) {
        HashMap<String, String> params= new HashMap<>();
        params.put("cid", CommonUtils.convertCid());
        params.put("idx", String.valueOf(1));
        params.put("relation", dataBean.getRelation());
        params.put("phoneNumber", dataBean.getPhone());
        http(this).save_family_number(params);
    }



}
