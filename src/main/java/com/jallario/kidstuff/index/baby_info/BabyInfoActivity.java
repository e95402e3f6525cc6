/*
 * Shows and edits the current child's profile. init reads the cached kid map and requests details;
 * resultGetBabyInfo parses the JSON with Gson into babyEntity, and initBabyInfo builds the list
 * rows from it. Every edit goes through renewalData: a row change, a new phone number, or a new
 * avatar fileId from an upload. Its callback then refetches the details, so the screen redraws
 * from server data. Unbinding removes the child from the cached device list and returns the
 * remaining count to the caller.
 */
package com.jallario.kidstuff.index.baby_info;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.entity.DeviceInfo;
import com.jallario.kidstuff.index.baby_info.adapter.InfoAdapter;
import com.jallario.kidstuff.index.baby_info.dialog.InfoDialog;
import com.jallario.kidstuff.index.baby_info.dialog.PhotoDialog;
import com.jallario.kidstuff.index.baby_info.dialog.SettingPhoneDialog;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoDEtailsEntity;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoEntity;
import com.jallario.kidstuff.index.baby_info.medal.MedalActivity;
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

import me.nereo.multi_image_selector.utils.TimeUtils;

import com.google.gson.Gson;

@InLayer(R.layout.activity_baby_info)
public class BabyInfoActivity extends BaseActivity {
    /**
     * Request codes checked in onActivityResult. A gallery result carries its path in the result
     * intent, while a photograph result relies on mImageFileName being set beforehand.
     */
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_PHOTOGRAPH = 1;
    /**
     * Full avatar URL. It is set in initBabyInfo and passed to MedalActivity, and stays null until
     * the details arrive.
     */
    String icon_url;
    /**
     * Path of the image to compress and upload. For a camera result it must already hold a path
     * when onActivityResult runs, since new File(null) throws NullPointerException.
     */
    private String   mImageFileName;
    /**
     * Cached map for the current child. Its serialNumber and memberCode values are read with
     * toString, so both keys must be present.
     */
    HashMap<String,Object>kidInfo;
    /**
     * Each view bound this way sends its clicks to click(View), which switches on the view id.
     */
    @InView(binder = @InBinder(  listener = OnClick.class, method = "click" ))
    ImageButton back;
    @InView(binder = @InBinder(  listener = OnClick.class, method = "click" ))
    LinearLayout ll_growth_layout;
    @InView(binder = @InBinder(  listener = OnClick.class, method = "click" ))
    LinearLayout ll_medal_layout;
    @InView(binder = @InBinder(  listener = OnClick.class, method = "click" ))
    SimpleDraweeView icon;
    @InView
    TextView name;
    @InView
    RecyclerView info_list;
    private InfoAdapter infoAdapter;
    /**
     * Null until the first details response arrives; any code that reads it on a click must check
     * for that.
     */
    private BabyInfoDEtailsEntity babyEntity;
    @InView(binder = @InBinder(  listener = OnClick.class, method = "click" ))
    TextView relieve_binding;
    @Override
    public String getMyTitle() {
        return "宝贝信息";
    }


    @Init
    void init() {
        info_list.setLayoutManager(new LinearLayoutManager(this));
        infoAdapter = new InfoAdapter(this);
        info_list.setAdapter(infoAdapter);
        // kidInfo must be assigned before getBabyDetails, which reads serialNumber from it.
        kidInfo = CacheData.getCurrentKidInfoCollection();
        getBabyDetails();
    }



    private void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //成长记录
            case R.id.ll_growth_layout:
                startActivity(new Intent(this,GrowUpRecordActivity.class));
                break;
            case R.id.ll_medal_layout:
                // Details may not have loaded yet, and the medal page needs the child's name, so
                // the tap is ignored until they have.
                if (babyEntity == null) {
                    break;
                }
                Intent intent = new Intent(this,MedalActivity.class);
                intent.putExtra("icon_url",icon_url);
                intent.putExtra("name",babyEntity.getData().getName());
                startActivity(intent);
                break;
            case R.id.icon:
                // The dialog's callback stores its string in mImageFileName, which the
                // REQUEST_PHOTOGRAPH branch of onActivityResult later compresses and uploads.
                new PhotoDialog(this).setResultOnListener(new InfoDialog.OnDialogOnClick() {
                    @Override
                    public void OnDialogClick(String data) {
                        mImageFileName = data;
                    }
                });
                break;
            case R.id.relieve_binding:
                new InfoDialog(this, "解除绑定", "是否解除绑定", "解除绑定后将无法获取宝贝定位,也不能和宝贝聊天", new InfoDialog.OnDialogOnClick() {
                    @Override
                    public void OnDialogClick(String data) {
                        // Only the exact string "OK" confirms the unbind; null or any other value
                        // does nothing.
                        if(data != null){
                            if(data.equals("OK")){
                                //解除绑定
                                relieveBinding();
                            }
                        }
                    }
                });
                break;
        }
    }

    /*
    * 获取宝贝信息
    * */
    private  void getBabyDetails(){
        HashMap<String,String> params = new HashMap<>();
        // The details request is keyed "cid" with the child's serialNumber; the reply is handled
        // by resultGetBabyInfo, bound to GET_BABY_DETAILS_KEY.
        params.put("cid",kidInfo.get("serialNumber").toString());
        http(this).get_baby_details(params);
    }

    /* 手机修改的点击事件*/
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new SettingPhoneDialog(BabyInfoActivity.this, new OnResultLintener() {
                @Override
                public void result(String result, String str, String s) {
                    if(result!=null){
                        if(!TextUtils.isEmpty(result)){
                            renewalData("devicePhone",result);
                        }
                    }

                }
            });
        }
    };


    /**
     * Rebuilds every row from babyEntity, which must be non-null. It runs after each details
     * response, so after an edit the list is replaced rather than patched.
     */
    private void initBabyInfo(){
        icon_url = CommonUtils.getImageUrl( babyEntity.getData().getIconId());
        Logger.e("Rx","头像图片地址----------------->"+icon_url);
        icon.setImageURI(Uri.parse(icon_url));
        name.setText(babyEntity.getData().getName());
        // Row order matters: the change callback below maps a position back to its row through
        // mData.get(pos) and sends that row's key.
        final List mData = new ArrayList<>();
       String height = babyEntity.getData().getHeight();
       String weight = babyEntity.getData().getWeight();
       // One intent instance carries icon_url and name for both the medal row and the
       // growth-record row.
       Intent intent = new Intent();
        intent.putExtra("icon_url",icon_url);
        intent.putExtra("name",babyEntity.getData().getName());

        mData.add(new BabyInfoEntity().setIcon(R.mipmap.baby_info_medal).setTitle("雏鹰争章").setSubTitle("").setmClass(MedalActivity.class).setIntent(intent));
        mData.add(new BabyInfoEntity().setIcon(R.mipmap.baby_info_grow_up).setTitle("成长记录").setDispayDiv(true).setSubTitle("").setmClass(GrowUpRecordActivity.class).setIntent(intent));
        // This row sets no key; its taps go through mListener rather than the DataEchange
        // callback.
        mData.add(new BabyInfoEntity().setIcon(R.mipmap.baby_info_1).setTitle("数字红卡手机号").setSubTitle(babyEntity.getData().getDevicePhone()).setOnClickListener(mListener));
        mData.add(new BabyInfoEntity().setIcon(R.mipmap.baby_info_2).setTitle("数字红卡二维码").setDispayDiv(true).setSubTitle("").setmClass(EquipmentRQCodeActovity.class));
        mData.add(new BabyInfoEntity().setIcon(R.mipmap.baby_info_3).setTitle("您和宝贝的关系").setSubTitle(babyEntity.getData().getRelation()).setKey("relation"));
        mData.add(new BabyInfoEntity().setIcon(R.mipmap.baby_info_4).setTitle("宝贝性别").setSubTitle(babyEntity.getData().getSex()).setKey("sex"));
        String time = null;
        // The date is formatted from birthday (epoch ms); birthdayStr is the same date as text.
        // Null shows "未设置" instead.
        if( babyEntity.getData().getBirthdayStr()!=null){
            time   = TimeUtils.formatPhotoDate(babyEntity.getData().getBirthday());
        }else{
            time =  "未设置";
        }
        mData.add(new BabyInfoEntity().setIcon(R.mipmap.baby_info_5).setTitle("宝贝生日").setSubTitle(time).setKey("birthday"));
        // An empty height shows "0cm"; otherwise the unit is appended to the raw string, so "105"
        // becomes "105cm". Weight works the same way with "kg".
        mData.add(new BabyInfoEntity().setIcon(R.mipmap.baby_info_6).setTitle("宝贝身高").setSubTitle(TextUtils.isEmpty(height)?"0cm":height +"cm").setKey("height"));
        mData.add(new BabyInfoEntity().setIcon(R.mipmap.baby_info_7).setTitle("宝贝体重").setDispayDiv(true).setSubTitle(TextUtils.isEmpty(weight)?"0kg":weight +"kg").setKey("weight"));


        infoAdapter.setData(mData);
        // The adapter reports a changed value with its row position. That row's key (relation,
        // sex, birthday, height or weight) names the field sent to renewalData.
        infoAdapter.onDataEchange(new InfoAdapter.DataEchange() {
            @Override
            public void DataEchange(int pos, Object data) {
                renewalData(((BabyInfoEntity) mData.get(pos)).getKey(),data);
            }
        });
    }
    /*
    * 修改头像
    * */
   @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result){
            // Handles the upload reply. With code "0" and a list under data, the first entry's
            // fileId becomes the new iconId through renewalData; a data value that is not an
            // ArrayList is ignored.
            progressDismis();
            if( checkResult(result)){
                HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
                String msg = map.get("msg").toString();
                if ((map.get("code").toString()).equalsIgnoreCase("0")) {
                    if(map.containsKey("data")){
                        Object o = map.get("data");
                     if(o instanceof ArrayList){
                         ArrayList<Object> data = (ArrayList<Object>) o;
                         // Only the first entry is read, which matches the single file that
                         // updataImage sends.
                         HashMap<String, Object>obj = (HashMap<String, Object>) data.get(0);
                         renewalData("iconId",obj.get("fileId").toString());
                     }
                    }
                } else {
                    showErrorToast(msg);
                }
            }
    }
    /*
    * 上传文件
    * */
    private  void updataImage(File  file){
        // Sends one file under the form key "123" with no extra text fields. httpResult, bound to
        // UPLOAD_FILE_KEY, handles the reply.
        HashMap<String, File> map = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        map.put("123", file);
        http(this).upload_file(data, map);
    }
    /**
     * 点击图片拍照
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches compress the image to a new path before the upload, so the compressed copy
        // is sent rather than the original.
        if (requestCode ==REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The selector returns a list of paths under "select_result"; only the first one is
            // used.
            mImageFileName = data.getStringArrayListExtra("select_result").get(0);
            File file = new File(mImageFileName);
            String newPath = BitmapUtil.compress(getBaseContext(),mImageFileName);
            File  newFile = new File(newPath);
            Logger.e("Rx","相册照片压缩后的体积是-------------------------->"+newFile.length());
            updataImage(newFile);
        }

        if (requestCode ==REQUEST_PHOTOGRAPH  && resultCode == RESULT_OK) {
            File file = new File(mImageFileName);
            String newPath = BitmapUtil.compress(getBaseContext(),mImageFileName);
            File  newFile = new File(newPath);
            Logger.e("Rx","压缩后的体积是-------------------------->"+newFile.length());
            updataImage(newFile);
        }
    }

    /*
    *解除绑定
    * */
    private void relieveBinding(){
        // Unbinding is keyed by serialNumber; the reply is handled by relieveBindingResult, bound
        // to key 24.
        HashMap<String,String>params = new HashMap<>();
        params.put("serialNumber",kidInfo.get("serialNumber").toString());
        http(this).relieve_binding(params);
    }
    @InHttp(24)
    void relieveBindingResult(App.Result result){
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            if ((map.get("code").toString()).equalsIgnoreCase("0")) {
                showToast(msg);
                CacheData.setSettingData("resetChildrenInfo","1");
                Intent data = new Intent();
                List<DeviceInfo> devicesList = CacheData.getAllDevicesInfo();
                if(devicesList!=null){
                    // Removes the first device whose id matches this child's id and stops at once.
                    // Removing inside the for-each works only because the loop breaks right after
                    // the removal.
                    for (DeviceInfo item: devicesList) {
                       if(item.getId().equals(babyEntity.getData().getId())){//删除自己所在的宝贝
                           devicesList.remove(item);
                           break;
                       }
                    }
                }
                CacheData.saveAllDevicesInfos(devicesList);
                // The caller receives the number of devices left: for example, 3 cached devices
                // with one match gives 2, and no cached list gives 0.
                data.putExtra("originChildrenSize",devicesList != null ? devicesList.size() : 0);
                setResult(RESULT_OK,data);
                finish();
            } else {
                showErrorToast(msg);
            }
        }
    }


   /*
 * 修改宝贝信息
 * @param :key
 * @param value:value
 * */
   private void renewalData(String key,Object value){
        // Each change sends memberCode and cid plus the one changed field, for example key
        // "height" with "110"; a null value sends nothing. renewalIconResult handles the reply.
        if(value!=null){
            HashMap<String,Object>params = new HashMap<>();
            params.put("memberCode",kidInfo.get("memberCode").toString());
            params.put("cid",kidInfo.get("serialNumber").toString()) ;
            params.put(key,value);
            http(this).renewal_icon(params);
        }
    }

    /*
    * 修改头像的回调
    *
    * */
    @InHttp(Constant.HttpUrl.RENEWAL_ICON_KEY)
    void renewalIconResult(App.Result result){
        progressDismis();
        if( checkResult(result)){
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            if ((map.get("code").toString()).equalsIgnoreCase("0")) {
                // Refetching makes resultGetBabyInfo rebuild the icon and every row from the saved
                // data.
                getBabyDetails();
              // 刷新头像列表头像
                CacheData.setSettingData("refreshCurrentHeadImage","1");
            } else {
                showErrorToast(msg);
            }
        }
    }

    /*
   * 获取宝贝信息
   *
   * */
    @InHttp(Constant.HttpUrl.GET_BABY_DETAILS_KEY)
    void resultGetBabyInfo(App.Result result){
        progressDismis();
        if( checkResult(result)){
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            // Both msg and code must be present, since toString is called on the looked-up values.
            String msg = map.get("msg").toString();
            String code =  map.get("code").toString();
            String object =  result.object.toString();
            if ((code).equalsIgnoreCase("0")) {
                // The raw response text is parsed again into the typed entity; the map was used
                // only to read code and msg.
                babyEntity = new Gson().fromJson(object,BabyInfoDEtailsEntity.class);
                initBabyInfo();
            } else {
                showErrorToast(msg);
            }
        }
    }
}
