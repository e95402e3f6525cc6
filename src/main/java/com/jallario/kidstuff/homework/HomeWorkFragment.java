/*
 * Drives a screen whose header shows the current child's photo, name, balance and school, above a
 * two-tab pager holding an attendance page and a notice page. Each server call is sent through
 * http(this). Its reply arrives later at the @InHttp method with the matching key, which parses
 * the JSON and treats code "0" as success. Loading chains getChildOrg, getChildOrgResult and
 * setCurrentChildinfo. Tapping the header chains getOrgList, the organisation dialog and saveOrg,
 * and a successful save reloads the header. A photo is compressed, uploaded, then linked to the
 * child by renewalData. kidInfo, read from CacheData, supplies the child's serialNumber,
 * memberCode and money to these steps.
 */
package com.jallario.kidstuff.homework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.homework.adapter.ViewPageAdapter;
import com.jallario.kidstuff.homework.entity.ChildOrgEntity;
import com.jallario.kidstuff.homework.entity.OrgEntity;
import com.jallario.kidstuff.homework.fragment.WorkManageFragment_1;
import com.jallario.kidstuff.homework.fragment.WorkManageFragment_2;
import com.jallario.kidstuff.homework.setting_org.SettingOrgDialog;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.OnResultLintener;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

/**
 * 作业/财富页面
 */
@InLayer(R.layout.fragment_homework)
public abstract class HomeWorkFragment extends BaseFragment implements View.OnClickListener {

    @InView
    TabLayout tab_view;

    @InView
    ViewPager tab_viewpage;

    /**
     * The photo, name and school views all send their clicks to onClick, which opens the
     * organisation picker.
     */
    @InView(binder = {@InBinder(listener = OnClick.class,method = "onClick")})
    SimpleDraweeView icon;

    @InView(binder = {@InBinder(listener = OnClick.class,method = "onClick")})
    TextView name;

    @InView
    TextView balance;

    @InView(binder = {@InBinder(listener = OnClick.class,method = "onClick")})
    TextView org_name;

    /**
     * Kept as fields so that onHiddenChanged can stop the notice page's voice playback and
     * animation.
     */
    private WorkManageFragment_1 mFragment_1;
    private WorkManageFragment_2 mFragment_2;

    private ViewPageAdapter mPageAdapter;

    /**
     * Pages and their titles are parallel lists: index 0 is attendance and index 1 is notices.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> title = new ArrayList<>();
    /**
     * Request codes that setPhotoResult matches: 0 for a gallery pick and 1 for a camera shot.
     */
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_PHOTOGRAPH = 1;
    /**
     * Path of the camera photo that setPhotoResult compresses when the request code is
     * REQUEST_PHOTOGRAPH.
     */
    private String mImageFileName;

    /**
     * The current child's cached data. Requests read its serialNumber and memberCode, and the
     * header reads its money.
     */
    private HashMap<String, Object> kidInfo;
    /**
     * The last CacheData index seen. It is -1 until init reads it, and onHiddenChanged compares
     * against it to notice a change.
     */
    private int currentIndex = -1;
    private SettingOrgDialog mSettingOrgDialog;

    @Init
    void init() {
        // Tabs are added by hand here, but setupWithViewPager later clears the strip and refills
        // it from the pager's adapter.
        tab_view.setTabMode(TabLayout.MODE_FIXED);
        title.add("宝贝考勤");
        title.add("通知");
        tab_view.addTab(tab_view.newTab().setText("宝贝考勤"));
        tab_view.addTab(tab_view.newTab().setText("通知"));
        mFragment_1 = new WorkManageFragment_1();
        mFragment_2 = new WorkManageFragment_2();
        mFragmentList.add(mFragment_1);
        mFragmentList.add(mFragment_2);

        mPageAdapter = new ViewPageAdapter(getChildFragmentManager(),mFragmentList, title);
        tab_viewpage.setAdapter(mPageAdapter);
        tab_view.setupWithViewPager(tab_viewpage);

        kidInfo = CacheData.getCurrentKidInfoCollection();
        // A missing cache yields an empty map, which makes getChildOrg skip its request instead of
        // failing on serialNumber.
        if(kidInfo == null)kidInfo = new HashMap<>();
        mSettingOrgDialog = new SettingOrgDialog(getActivity());
        // The dialog reports the chosen grade, class and student name, and saveOrg sends them to
        // the server.
        mSettingOrgDialog.setOnResultLintener(new OnResultLintener() {
            @Override
            public void result(String gradeOrgCode, String classOrgCode, String stuName) {
                saveOrg(gradeOrgCode,classOrgCode,stuName);
            }
        });
        // The header is filled later, when the reply reaches getChildOrgResult.
        getChildOrg();
        currentIndex = CacheData.getCurrentIndex();

    }


    /**
     * Returns the last three '/'-separated segments by cutting at the last slash three times. For
     * "a/b/c/d" the cuts fall at indices 5, 3 and 1, so lastNum ends at 1 and the result is
     * "b/c/d". The input needs at least three slashes, because with fewer lastIndexOf returns -1
     * and substring throws.
     */
    private String getStr(String string){
        int count = 3;
        String temp = string;
        int lastNum = 0;
        for(int i = 0;i < count;i++){
            lastNum = temp.lastIndexOf("/",temp.length());
            temp = temp.substring(0,lastNum);
        }
        return string.substring(lastNum+1,string.length());
    }


    /**
     * 获取孩子的信息
     */
    private void getChildOrg(){
        // Without kid data no request is sent, and the header keeps whatever it showed before.
        if(kidInfo == null || kidInfo.isEmpty())return;
        HashMap<String,String> params = new HashMap<>();
        params.put("cid", kidInfo.get("serialNumber").toString());
        http(this).get_child_org(params);
    }

    @InHttp(Constant.HttpUrl.GET_CHILD_ORG_KEY)
    void getChildOrgResult(App.Result result){
        progressDismis();
        if(checkResult(result)){
            HashMap<String,Object> map = (HashMap<String,Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            if(map.get("code").toString().equalsIgnoreCase("0")){
                ChildOrgEntity orgEntity = new Gson().fromJson(result.object,ChildOrgEntity.class);
                if(orgEntity.isSucceed()){
                    setCurrentChildinfo(orgEntity);
                }else{
                    showToast(msg);
                }
            }else{
                showErrorToast(msg);
            }
        }

    }

    /**
     * 获取当前账号所属组织列表
     */
    private void getOrgList(){
        // Expects kidInfo to hold serialNumber.
        HashMap<String,String> params = new HashMap<>();
        params.put("cid",kidInfo.get("serialNumber").toString());
        http(this).get_org_list(params);
    }

    @InHttp(Constant.HttpUrl.GET_ORG_LIST_KEY)
    void getOrgResult(App.Result result){
        progressDismis();
        if(checkResult(result)){
            HashMap<String,Object> map = (HashMap<String,Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            if(map.get("code").toString().equalsIgnoreCase("0")){
                OrgEntity orgEntity = new Gson().fromJson(result.object,OrgEntity.class);
                if(orgEntity.isSucceed()){
                    mSettingOrgDialog.show(orgEntity,name.getText().toString());
                }else{
                    showErrorToast(msg);
                }
            }else{
                showErrorToast(msg);
            }
        }
    }

    @InHttp(Constant.HttpUrl.SAVE_ORG_KEY)
    void saveOrgResult(App.Result result){
        progressDismis();
        if(checkResult(result)){
            HashMap<String,Object> map = (HashMap<String,Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            if(map.get("code").toString().equalsIgnoreCase("0")){
                showToast("修改成功，请退出并重新登录再使用 ! ");
                // After a successful save the header is reloaded, even though the toast asks the
                // user to log in again.
                getChildOrg();
            }else{
                showErrorToast(msg);
            }
        }
    }

    /**
     * Sends the dialog's choices for the child identified by serialNumber, and saveOrgResult
     * handles the reply.
     */
    private void saveOrg(String gradeOrgCode, String classOrgCode, String struName){
        HashMap<String,String> params = new HashMap<>();
        params.put("cid",kidInfo.get("serialNumber").toString());
        params.put("gradeOrgCode",gradeOrgCode);
        params.put("classOrgCode",classOrgCode);
        params.put("stuName",struName);
        http(this).save_org(params);
    }

    /**
     * Takes an activity result passed in by the caller. Both branches compress the image with
     * BitmapUtil and hand the compressed file to updataImage. For REQUEST_IMAGE the image comes
     * from the picked list, and for REQUEST_PHOTOGRAPH it comes from mImageFileName. Any other
     * code, or a result other than RESULT_OK, is ignored.
     */
    public void setPhotoResult(int requestCode,int resultCode,Intent data){
        if(requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK){
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            Logger.e("Rx","返回的照片路径是----------->"+path);
            // Only the first selected path is uploaded, so the intent must carry a non-empty
            // "select_result" list.
            String url = path.get(0);
            String compress_url = BitmapUtil.compress(getActivity(), url);
            File file = new File(compress_url);
            Logger.e("Rx", "压缩后的体积是-------------------------->" + file.length());
            updataImage(file);

        }

        if(requestCode == REQUEST_PHOTOGRAPH && resultCode == Activity.RESULT_OK){
            String url = mImageFileName;
            String compress_url = BitmapUtil.compress(getActivity(), url);
            File file = new File(compress_url);
            Logger.e("Rx", "压缩后的体积是-------------------------->" + file.length());
            updataImage(file);
        }
    }


    @Override
    public void onClick(View v) {
        // All three header views lead to the same organisation list request.
        switch (v.getId()){
            case R.id.icon:
                getOrgList();
                break;
            case R.id.name:
                getOrgList();
                break;
            case R.id.org_name:
                getOrgList();
                break;
        }
    }


    /**
     * 将上传的图片信息与图片ID对应起来
     * @param fileId
     */
    private void renewalData(String fileId){
        // Links an uploaded file id to the child's photo using memberCode and serialNumber. A null
        // id sends nothing.
        if(fileId != null ){
            HashMap<String,Object> params = new HashMap<>();
            params.put("memberCode",kidInfo.get("memberCode").toString());
            params.put("cid",kidInfo.get("serialNumber").toString());
            params.put("iconId",fileId);
            http(this).renewal_icon(params);

        }
    }

    @InHttp(Constant.HttpUrl.RENEWAL_ICON_KEY)
    void renewalIconResult(App.Result result){
        progressDismis();
        if(checkResult(result)){
            HashMap<String,Object> map = (HashMap<String,Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            if(map.get("code").toString().equalsIgnoreCase("0")){
                // The icon id is read back from result.params. If CommonUtils gives an empty URL
                // for it, the default head image is shown instead.
                String iconId = result.params.get("iconId").toString();
                String url = CommonUtils.getImageUrl(iconId);
                if(CommonUtils.isEmpty(url)){
                    url = CommonUtils.getDefaultHeadImage();
                }
                icon.setImageURI(Uri.parse(url));
                // Records in the setting cache that the current head image has changed.
                CacheData.setSettingData("refreshCurrentHeadImage","1");
            }else{
                showErrorToast(msg);
            }
        }
    }

    /**
     *
     * @param file
     * 上传图片
     */
    private void updataImage(File file){
        HashMap<String,File> files = new HashMap<>();
        HashMap<String,String> params = new HashMap<>();
        // Uploads the single file under the form key "123" with no other parameters, and
        // httpResult handles the reply.
        files.put("123",file);
        http(this).upload_file(params, files);
    }


    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result){
        progressDismis();
        if(checkResult(result)){
            HashMap<String,Object> map = (HashMap<String,Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            if(map.get("code").toString().equalsIgnoreCase("0")){
                // A non-zero code, a missing data key, or data that is not a list all end here
                // without any message.
                if(map.containsKey("data")){
                    Object data = map.get("data");
                    if(data instanceof ArrayList){
                        ArrayList<Object> entities = (ArrayList)data;
                        // Only the first entry's fileId is used, and it is passed to renewalData
                        // to attach it to the child.
                        HashMap<String,Object> o = (HashMap<String,Object>)entities.get(0);
                        String fileId = o.get("fileId").toString();
                        renewalData(fileId);
                        showToast("上传成功");
                    }
                }
            }
        }
    }


    /**
     * Fills the header from the server entity and the cached balance. The school line depends on
     * orgType. An empty type shows a no-school text. Type "2" keeps the last three segments of
     * orgAllName and type "0" keeps only the last, so "x/y/z/w" becomes "y/z/w" or "w". Any other
     * type leaves the previous text in place.
     */
    public void setCurrentChildinfo(ChildOrgEntity orgEntity){
        String iconId = orgEntity.getData().getIconId();
        String url = CommonUtils.getImageUrl(iconId);
        if(CommonUtils.isEmpty(url)){
            url = CommonUtils.getDefaultHeadImage();
        }
        icon.setImageURI(Uri.parse(url));
        Logger.e("Rx","当前孩子的头像地址----------------------------------->"+url);
        // The balance comes from the cached kidInfo rather than the server reply, so that map
        // needs a money entry.
        balance.setText(kidInfo.get("money").toString());
        if(TextUtils.isEmpty(orgEntity.getData().getName())){
            name.setText("宝贝");
        }else {
            name.setText(orgEntity.getData().getName());
        }
        if(TextUtils.isEmpty(orgEntity.getData().getOrgType())){
            org_name.setText("没有匹配学校");
        }else {
            String orgName = orgEntity.getData().getOrgAllName();
            if(orgEntity.getData().getOrgType().equals("2")){
                org_name.setText(getStr(orgName));
            }else if(orgEntity.getData().getOrgType().equals("0")){
                orgName = orgName.substring(orgName.lastIndexOf("/",orgName.length())+1,orgName.length());
                org_name.setText(orgName);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it rereads the cached child and requests fresh
        // header data.
        if(!hidden){
            kidInfo = CacheData.getCurrentKidInfoCollection();
            getChildOrg();
            // When the cached index differs from the one last seen, the same adapter is set again
            // and the tabs are relinked to the pager.
            if(currentIndex != CacheData.getCurrentIndex()){
                currentIndex = CacheData.getCurrentIndex();
                tab_viewpage.setAdapter(mPageAdapter);
                tab_view.setupWithViewPager(tab_viewpage);
            }
        }else{
            if(mFragment_2 != null){
                mFragment_2.pauseVoice();
                mFragment_2.stopAnimation();
            }
        }
    }
}
