/*
 * Lists the current kid's family contacts in a pull-to-refresh list, lets the user delete one, and
 * assigns the selected contact to a numbered key on the device. Requests go out through http(this)
 * with the kid's serialNumber as cid, and the responses arrive in the @InHttp methods, which
 * update memberlist and the adapter. memberlist is the shared state: the adapter is handed that
 * list, and the delete and key-assignment paths both index it by adapter position, so its order
 * must match the rows on screen. The key number comes from the "index" intent extra.
 */
package com.jallario.kidstuff.mystuff.linkman;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.index.baby_info.dialog.YesOrNoDialong;
import com.jallario.kidstuff.mystuff.binding_linkman.adapter.BindingFamilyLinkmanListAdapter;
import com.jallario.kidstuff.mystuff.linkman.adapter.FamilyLinkmanListAdapter;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyContactsEntity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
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

@InLayer(R.layout.activity_family_linkman)
public class FamilyLinkmanActivity extends BaseActivity {

    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    ImageButton back;

    @InView
    XRecyclerView member_list;

    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    RelativeLayout admin_layout;

    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    Button confirm;

    private List<FamilyContactsEntity.DataBean> memberlist = new ArrayList<>();

    /**
     * Page sent with each list request; it is reset to 1 on refresh, which also makes httpResult
     * clear memberlist before adding rows.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Row of the pending delete request, recorded so daleteContactsResult knows which entry to
     * remove; it stays -1 until a delete is requested.
     */
    private int deletePosition = -1;

    private void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.admin_layout:
                // 添加卡通讯录
                Intent intent = new Intent(getApplicationContext(), AddDiverLinkmanActivity.class);
                startActivity(intent);
                break;
            case R.id.confirm:
                // Only opens the confirm dialog; the save request is sent from its yes branch.
                showDialog();
                break;
        }
    }

    private FamilyLinkmanListAdapter mAdapter;
    private int index;
    HashMap<String, Object> kidInfo;

    @Init
    void init() {
        // Key number sent as idx when saving and shown in the dialog text; it is -1 if the caller
        // did not pass it.
        index = getIntent().getIntExtra("index",-1);
        // Must hold a serialNumber entry, which every request this screen sends reads as cid.
        kidInfo = CacheData.getCurrentKidInfoCollection();
        member_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FamilyLinkmanListAdapter(this);
        member_list.setAdapter(mAdapter);
        member_list.setRefreshProgressStyle(3);
        member_list.setLoadingMoreProgressStyle(17);
        member_list.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                pageNo = 1;
                getLinkmanList();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                member_list.loadMoreComplete();
            }
        });

        mAdapter.setDeleteLinstener(new BindingFamilyLinkmanListAdapter.OnDaledaLinstener() {
            @Override
            public void onDaledaLinstener(int positon) {
                // The position is saved before the request because the result handler receives
                // only the server response, not the row.
                deletePosition = positon;
                deleteContacts(memberlist.get(positon));
            }
        });
    }

    /**
     * 删除联系人
     */
    private void deleteContacts(FamilyContactsEntity.DataBean data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", kidInfo.get("serialNumber").toString());
        map.put("phone", data.getPhone());
        http(this).delete_contacts(map);
    }

    @InHttp(Constant.HttpUrl.DELETE_CONTACTS_KEY)
    void daleteContactsResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String strTips = map.get("msg").toString();
            // A code of "0" means success; any other code shows the server's msg as a toast.
            if (map.get("code").toString().equalsIgnoreCase("0")) {
                if (map.get("data") != null && !TextUtils.isEmpty(map.get("data").toString())) {
                    // Only a non-empty data field removes the row. For example, with 5 rows and
                    // deletePosition 2, row 2 is removed and size becomes 4, so rows 2 to 3 are
                    // re-bound to keep their positions current. Deleting the last row (position 4)
                    // leaves a size of 4, equal to the position, so no range update is needed.
                    memberlist.remove(deletePosition);
                    mAdapter.notifyItemRemoved(deletePosition);
                    if (deletePosition != memberlist.size()) {
                        mAdapter.notifyItemRangeChanged(deletePosition, memberlist.size() - deletePosition);
                    }
                }
                // Runs on every success, even when data was empty and nothing was removed, so the
                // whole list is re-bound.
                mAdapter.notifyDataSetChanged();
            } else {
                showErrorToast(strTips);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // refresh() on the XRecyclerView calls onRefresh, so each return to this screen, including
        // after adding a contact, reloads page 1.
        member_list.refresh();
    }

    private void getLinkmanList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", kidInfo.get("serialNumber").toString());
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        http(this).get_family_list(map);
    }

    @InHttp
    void httpResult(App.Result result) {
        progressDismis();
        // Cleared before the result is checked, so a failed first-page load leaves an empty list
        // rather than stale rows. The adapter is told, as it may hold memberlist already.
        if (pageNo == 1) {
            memberlist.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Uses the pageNo that was sent with this request, so the indicator that is closed matches
        // the refresh or load-more that started it.
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            member_list.refreshComplete();
        } else {
            member_list.loadMoreComplete();
        }
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String strTips = map.get("msg").toString();
            if (map.get("code").toString().equalsIgnoreCase("0")) {
                if (map.get("data") != null && !TextUtils.isEmpty(map.get("data").toString())) {
                    FamilyContactsEntity familyNumberEntity = new Gson().fromJson(result.object, FamilyContactsEntity.class);
                    // Parent entries are added ahead of data entries, which fixes the row order
                    // that the delete and key-assignment paths index into.
                    memberlist.addAll(familyNumberEntity.getAdditionalProperties().getParentList());
                    memberlist.addAll(familyNumberEntity.getData());
                    mAdapter.setData(memberlist);
                }
            } else {
                // On a non-zero code the list, already cleared for page 1, is still handed to the
                // adapter before the toast.
                mAdapter.setData(memberlist);
                showErrorToast(strTips);
            }
        }
    }




    private void showDialog() {
        // -1 means no row is selected; the adapter's selection is the only input checked before
        // the dialog opens.
        if (mAdapter.getSelectposition() != -1) {
            new YesOrNoDialong(FamilyLinkmanActivity.this, "提示", "是否将选中的联系人设为按键" + index, new YesOrNoDialong.YesOrNo() {
                @Override
                public void yes_no(boolean isYes) {
                    if (isYes) {
                        setDriveContacts();
                    } else {
                        // Declining closes the whole screen rather than just dismissing the
                        // dialog.
                        finish();
                    }

                }
            });

        } else {
            showErrorToast("请选择联系人 !");
        }
    }




    /**
     * 设置key按键
     */
    private void setDriveContacts() {
        // The adapter position indexes memberlist directly, which holds because the adapter was
        // given that same list.
        int selectPositon = mAdapter.getSelectposition();
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", kidInfo.get("serialNumber").toString());
        map.put("idx", String.valueOf(index));
        map.put("relation", memberlist.get(selectPositon).getRelation());
        map.put("phoneNumber", memberlist.get(selectPositon).getPhone());
        http(this).save_family_number(map);
    }

    @InHttp(Constant.HttpUrl.SAVE_FAMILY_NUMBER_KEY)
    void savePhoneNumber(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String strTips = map.get("msg").toString();
            if (map.get("code").toString().equalsIgnoreCase("0")) {
                if (map.get("data") != null && !TextUtils.isEmpty(map.get("data").toString())) {
                    // The screen closes only when the response carries non-empty data; a success
                    // with empty data leaves it open with no message.
                    finish();
                }
            } else {
                showErrorToast(strTips);
            }
        }
    }
}
