/*
 * Shows the phone's address book as a letter-sorted list, marks contacts the caller has already
 * chosen, and lets the user add one as a family linkman over HTTP. initView builds the adapter and
 * the letter bar first, then queryContacts reads contacts on a worker thread. The worker gives
 * each contact a sort letter, sorts the list with PinyinComparator and hands it to the adapter on
 * the UI thread. An add tap stores currentAddContact and posts it. A success reply marks that row
 * and sets hasChanged, which onBackPressed turns into RESULT_OK or RESULT_CANCELED.
 */
package com.jallario.kidstuff.mystuff.linkman;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.mystuff.linkman.adapter.SelectContactsAdapter;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyContactsEntity;
import com.jallario.kidstuff.util.CharacterParser;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.PinyinComparator;
import com.jallario.kidstuff.view.LetterView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.validator.Regex;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 选择家人联系人
 */
@InLayer(R.layout.activity_select_contacts)
public class SelectContactsActivity extends BaseActivity {

    @Override
    public String getMyTitle() {
        return "手机通讯录";
    }

    @InView
    ListView lv_contacts;
    /**
     * Starts empty so the adapter has a list at creation. queryContacts later replaces the
     * reference with the loaded contacts.
     */
    List<FamilyContactsEntity.DataBean> friends = new ArrayList<>();
    SelectContactsAdapter userAdapter;
    @InView
    LetterView right_letter;

    @InView
    TextView dialog;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Contacts chosen before this screen opened, parsed from the intent's JSON extra. Stays null
     * when that extra is empty.
     */
    List<FamilyContactsEntity.DataBean> hasSelect;

    public static final String KEY_PARAM_HAS_SELECT_COCTACT = "KEY_PARAM_HAS_SELECT_COCTACT";

    @Init
    void initView() {
        hasChanged = false;
        // The parser must exist before initListView, which uses it to give sort letters to
        // hasSelect.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        imbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Order matters: initListView parses hasSelect and creates userAdapter, and queryContacts
        // reads both.
        initListView();
        initRightLetterView();
        queryContacts();
    }

    /**
     * 查询通讯录
     */
    private void queryContacts() {
        // Matched by progressDismis on the UI thread once the sorted list is ready.
        progressLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading the address book runs off the main thread, and the result is only handed
                // to views through runOnUiThread.
                List<FamilyContactsEntity.DataBean> dataInfo= GetContactsUtils.getAllContacts(SelectContactsActivity.this);


                if(hasSelect!=null&&hasSelect.size()>0){
                    for (FamilyContactsEntity.DataBean bean:hasSelect){
                        // contains and indexOf depend on how DataBean defines equality. Only the
                        // first equal entry is marked selected.
                        if(dataInfo.contains(bean)){
                           dataInfo.get(dataInfo.indexOf(bean)).setSelected(true);
                        }
                    }
                }
                friends=dataInfo;
                for (FamilyContactsEntity.DataBean sortDetail : friends) {
                    if (sortDetail.getName()!=null) {
                        //汉字转换成拼音
                        String pinyin = characterParser.getSelling(sortDetail.getName());
                        // The first pinyin character decides the section, e.g. a name whose pinyin
                        // starts with "z" gets "Z", while one starting with a digit gets "#".
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            sortDetail.setSortLetters(sortString.toUpperCase());
                        } else {
                            sortDetail.setSortLetters("#");
                        }
                    } else {
                        sortDetail.setSortLetters("#");
                    }
                }
                if (friends != null) {
                    Collections.sort(friends, pinyinComparator);
                    // userAdapter.updateListView touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressDismis();
                            userAdapter.updateListView(friends);
                        }
                    });
                }


            }
        }).start();


    }

    private void initRightLetterView() {
// 设置右侧[A-Z]快速导航栏触摸监听
        right_letter.setTextView(dialog);
        right_letter.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        String str = getIntent().getExtras().getString(KEY_PARAM_HAS_SELECT_COCTACT);
        if(!TextUtils.isEmpty(str)){
            // A TypeToken keeps the generic element type, so Gson builds a list of DataBean rather
            // than plain maps.
            Type type = new TypeToken<List<FamilyContactsEntity.DataBean>>(){}.getType();
            hasSelect = (List<FamilyContactsEntity.DataBean>) new Gson().fromJson(str, type);
        }

        // The already-chosen contacts get sort letters by the same rule queryContacts applies.
        if(hasSelect!=null&&hasSelect.size()>0){
            for (FamilyContactsEntity.DataBean sortDetail : hasSelect) {
                if (sortDetail.getName()!=null) {
                    //汉字转换成拼音
                    String pinyin = characterParser.getSelling(sortDetail.getName());
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortDetail.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortDetail.setSortLetters("#");
                    }
                } else {
                    sortDetail.setSortLetters("#");
                }
            }
        }
        // The adapter starts with the empty friends list. Real rows arrive through updateListView
        // after the query.
        userAdapter = new SelectContactsAdapter(this, friends);
        lv_contacts.setAdapter(userAdapter);
        userAdapter.setOnAddContactListener(new SelectContactsAdapter.OnAddContactListener() {
            @Override
            public void addContact(FamilyContactsEntity.DataBean dataBean) {
                // Remembered so httpResult knows which row to update when the reply comes back.
                currentAddContact = dataBean;
                addLinkman(dataBean);
            }
        });
    }

    boolean hasChanged = false;
    FamilyContactsEntity.DataBean currentAddContact;
    /**
     * 添加常用家庭成员
     */
    private void addLinkman(FamilyContactsEntity.DataBean dataBean) {
        String phone = dataBean.getPhone();
        // Spaces are removed before checking and sending, e.g. "138 0013 8000" becomes
        // "13800138000".
        phone = phone.replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
            showErrorToast("请输正确的电话号码");
        } else {
            // Accepts exactly 11 digits starting with 1. "13800138000" passes, while
            // "075512345678" gets the same toast as an empty number.
            if (!Regex.Regular(phone, "^(1[0-9])\\d{9}$")) {
                showErrorToast("请输正确的电话号码");
            } else {
                String fielname = dataBean.getName();
                HashMap<String, String> params = new HashMap<>();
                params.put("cid", CommonUtils.convertCid());
                // The contact's name is sent as the relation field.
                params.put("relation", fielname);
                params.put("phone", phone);
                this.http(this).add_linkman(params);
            }
        }
    }

    /**
     * Turns a touch on the side letter bar into a jump to the first contact in that section.
     */
    private class LetterListViewListener implements LetterView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
//该字母首次出现的位置
            int position = userAdapter.getPositionForSection(s.charAt(0));
            // -1 means no contact has that letter, so the list is left where it is.
            if (position != -1) {
                lv_contacts.setSelection(position);
            }
        }
    }

    @InHttp
    void httpResult(App.Result result) {
        progressDismis();
        if (this.checkResult(result)) {
            HashMap data = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = data.get("msg").toString();
            // A code of "0" means success. Any other code shows the server's msg text.
            if(data.get("code").toString().equalsIgnoreCase("0")){
                showToast("添加成功");
                userAdapter.updateListView(currentAddContact);
                hasChanged =true;
            }else {
                showErrorToast(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // hasChanged is true only after at least one successful add since initView.
        if(hasChanged){
            setResult(RESULT_OK);
        }else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

}
