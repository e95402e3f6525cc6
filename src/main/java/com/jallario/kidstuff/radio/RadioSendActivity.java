/*
 * Lets the user tick programs from a list handed over as JSON in the "programList" intent extra
 * and push the ticked ones to the current kid's device. init parses the extra, shows the count and
 * attaches RadioSendListAdapter, which keeps the ticked positions in a SparseBooleanArray. Row
 * taps, checkbox taps and the select-all button all update that array and then call changeStyle,
 * which restyles both buttons depending on whether anything is ticked. onSend turns the ticked
 * items into a download_device request, and resultOfDownLoad closes the screen on success.
 */
package com.jallario.kidstuff.radio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.message.divider.DividerItemDecoration;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InPLayer(R.layout.activity_send_radio)
public class RadioSendActivity extends BaseActivity {

    @InView
    XRecyclerView list_send_radio;
    @InView
    TextView count_send_radio;
    /**
     * The method names given as strings must match onSelectAll and onSend below, which is why they
     * stay public and take a View.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "onSelectAll"))
    Button button_select_all_radio;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onSend"))
    Button button_send_radio;

    private RadioSendListAdapter radioSendListAdapter;

    private int limit = 10;
    private String sort = "default";
    private String order = "asc";
    int page = 1;
    int current_tab_radio = -1;

    private ArrayList<HashMap<String, Object>> data;
    /**
     * Snapshot of the ticked items, taken afresh from the adapter on each send.
     */
    private ArrayList<HashMap<String, Object>> selectItemList = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> programList = new ArrayList<>();

    /**
     * Toggled by select-all, but row taps also set it to whether anything is ticked; after ticking
     * one row it is true, so the next select-all press clears every row.
     */
    boolean isAllSelect = false;

    @Init
    private void init() {
        list_send_radio.setLayoutManager(new LinearLayoutManager(this));
        Drawable drawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.divider_onedp_gray);
        list_send_radio.addItemDecoration(new DividerItemDecoration(drawable));
        // getData replaces the programList reference, so it must run before the adapter is
        // created; the adapter built afterwards holds the parsed list.
        getData();

        count_send_radio.setText("共" + programList.size() + "集");
        // Pull-to-refresh is off because the rows come from the intent extra rather than from a
        // request.
        list_send_radio.setPullRefreshEnabled(false);
        radioSendListAdapter = new RadioSendListAdapter(this, programList);
        list_send_radio.setAdapter(radioSendListAdapter);
    }

    private void getData() {
        String dataJson = getIntent().getStringExtra("programList");
        Object codeJson = JsonUtils.Handler_Json(dataJson);
        // A missing extra or JSON that is not an array leaves programList as the empty list,
        // giving a count of zero and no rows.
        if (codeJson instanceof ArrayList<?>) {
            programList = (ArrayList<HashMap<String, Object>>) codeJson;
        }
    }

    @Override
    public String getMyTitle() {
        return "批量推送";
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    public void onSelectAll(View view) {
        // setSelectedAll writes every position, so this toggles between all ticked and all
        // cleared, whatever was ticked before.
        isAllSelect = !isAllSelect;
        radioSendListAdapter.setSelectedAll(isAllSelect);
        changeStyle();
    }

    public void onSend(View view) {
        // With nothing ticked only a toast is shown; otherwise each ticked item becomes one entry
        // of reqFiles under the kid's serialNumber as cid.
        selectItemList = radioSendListAdapter.getSelectedItem();
        if (selectItemList.size() == 0) {
            showErrorToast("请选择要推送的歌曲！");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("cid", CacheData.getCurrentKidInfoCollection().get("serialNumber").toString());
            List<HashMap<String, Object>> list = new ArrayList<>();

            for (int i = 0; i < selectItemList.size(); i++) {
                HashMap<String, Object> hashParams = new HashMap<>();
                // The item id fills both id and programId; url is built from filePath, type comes
                // from fileExt, programType from sourceType, and group is always "0".
                hashParams.put("id", selectItemList.get(i).get("id").toString());
                hashParams.put("url", CommonUtils.getMusicUrl(selectItemList.get(i).get("filePath").toString()));
                hashParams.put("group", "0");
                hashParams.put("type", selectItemList.get(i).get("fileExt").toString());
                hashParams.put("name", selectItemList.get(i).get("name").toString());
                hashParams.put("programId", selectItemList.get(i).get("id").toString());
                hashParams.put("programType", selectItemList.get(i).get("sourceType").toString());
                // tips is forwarded only when the key exists and its value is not the text "null".
                if(selectItemList.get(i).containsKey("tips") && !selectItemList.get(i).get("tips").equals("null")){
                    hashParams.put("tips",selectItemList.get(i).get("tips"));
                }
                list.add(hashParams);
            }
            params.put("reqFiles", list);

            // The loading indicator shown here is dismissed at the start of resultOfDownLoad.
            progressLoading("开始批量推送");
            http(this, false).download_device(params);
        }
    }

    @InHttp(Constant.HttpUrl.DOWNLOAD_DEVICE_KEY)
    public void resultOfDownLoad(App.Result result) {
        // Dismisses the progress before checking the result; code "0" closes the screen, and any
        // other code shows the server's msg and keeps the selection.
        progressDismis();
        if (checkResult(result)) {
            HashMap param = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = param.get("msg").toString();
            String code = param.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                finish();
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * Styling depends on whether any row is ticked, not on isAllSelect, so it matches the adapter
     * even after single-row taps.
     */
    public void changeStyle() {
        if (radioSendListAdapter.getSelectedItem().size() != 0) {
            button_select_all_radio.setText("取消");
            button_select_all_radio.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.font_color_basic_on));
            button_select_all_radio.setBackgroundResource(R.drawable.blue_corner_boder_style_five);
            button_send_radio.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.push_text));
            button_send_radio.setBackgroundResource(R.drawable.blue_corner_boder_style_five);
        } else {
            button_select_all_radio.setText("全选");
            button_select_all_radio.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black_333));
            button_select_all_radio.setBackgroundResource(R.drawable.white_corner_boder_style_five);
            button_send_radio.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black_333));
            button_send_radio.setBackgroundResource(R.drawable.white_corner_boder_style_five);
        }
    }

    /**
     * Selection is stored by position, not by item, which holds because the list is loaded once
     * from the intent and never reordered here.
     */
    public class RadioSendListAdapter extends BaseAdapter<HashMap<String, Object>> {
        /**
         * Positions never written read as false, so a fresh adapter starts with nothing ticked.
         */
        private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

        public RadioSendListAdapter(Context context, List<HashMap<String, Object>> data) {
            super(context, data);
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder hld, HashMap<String, Object> bean, int position) {

            if (hld instanceof ItemViewHolder) {
                ((ItemViewHolder) hld).title.setText(mBeans.get(position).get("name").toString());
                // String.valueOf turns a missing or null clickTimes into "null", which is shown as
                // a zero count, like an empty value.
                String play_total = String.valueOf(mBeans.get(position).get("clickTimes"));
                ((ItemViewHolder) hld).count.setText((play_total.equalsIgnoreCase("null") || CommonUtils.isEmpty(play_total)) ? "0次" : (play_total + "次"));
                String time = mBeans.get(position).get("timeLength").toString();
                // A non-empty timeLength must be an integer string for parseInt and is formatted
                // by convertTime; an empty one shows the item's content instead.
                if (!CommonUtils.isEmpty(time)) {
                    int timeLong = Integer.parseInt(time);
                    ((ItemViewHolder) hld).time.setText(CommonUtils.convertTime(timeLong));
                } else {
                    ((ItemViewHolder) hld).time.setText(mBeans.get(position).get("content").toString());
                }
                ((ItemViewHolder) hld).image.setImageURI(Uri.parse(CommonUtils.getImageUrl(mBeans.get(position).get("icon").toString())));

                ((ItemViewHolder) hld).select.setChecked(isItemChecked(position));
                ((ItemViewHolder) hld).select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isItemChecked(position)) {
                            setItemChecked(position, false);
                        } else {
                            setItemChecked(position, true);
                        }
                        // isAllSelect is set to whether any row is ticked, matching what
                        // changeStyle will show.
                        if(radioSendListAdapter.getSelectedItem().size() != 0){
                            isAllSelect = true;
                        }else{
                            isAllSelect = false;
                        }
                        changeStyle();
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Always returns an ItemViewHolder, so the instanceof check in onBindDataToView passes
            // for rows created here.
            View view = LayoutInflater.from(mContext).inflate(this.getItemLayoutID(viewType), parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.radio_send_list_item;
        }

        @Override
        protected void onItemClick(int position) {
            // Toggles the row and restyles the buttons without rebinding, so the checkbox on
            // screen is not updated by this overload.
            if (isItemChecked(position)) {
                setItemChecked(position, false);
            } else {
                setItemChecked(position, true);
            }
            if(radioSendListAdapter.getSelectedItem().size() != 0){
                isAllSelect = true;
            }else{
                isAllSelect = false;
            }
            changeStyle();
        }

        /**
         * Same toggle as onItemClick(int) but also syncs the tapped row's checkbox directly, since
         * no notify call rebinds it.
         */
        protected void onItemClick(int position, View view) {
            if (isItemChecked(position)) {
                setItemChecked(position, false);
            } else {
                setItemChecked(position, true);
            }
            if(radioSendListAdapter.getSelectedItem().size() != 0){
                isAllSelect = true;
            }else{
                isAllSelect = false;
            }
            changeStyle();
            ((CheckBox) view.findViewById(R.id.check_item_send_radio)).setChecked(isItemChecked(position));
        }


        private boolean isItemChecked(int i) {
            return mSelectedPositions.get(i);
        }

        private void setItemChecked(int i, boolean isChecked) {
            mSelectedPositions.put(i, isChecked);
        }

        /**
         * Scans positions in list order; with positions 0 and 2 of three ticked it returns [item0,
         * item2], and with nothing ticked an empty list.
         */
        public ArrayList<HashMap<String, Object>> getSelectedItem() {
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < mBeans.size(); i++) {
                if (isItemChecked(i)) {
                    list.add(mBeans.get(i));
                }
            }
            return list;
        }

        /**
         * Writes every position, then notifyDataSetChanged rebinds the rows so each checkbox shows
         * the new state.
         */
        public void setSelectedAll(boolean isAll) {
            for(int i=0;i<mBeans.size();i++){
                mSelectedPositions.put(i,isAll);
            }
            notifyDataSetChanged();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView count;
            TextView time;
            SimpleDraweeView image;

            CheckBox select;

            View itemView;

            ItemViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title_item_send_radio);
                count = (TextView) itemView.findViewById(R.id.count_item_send_radio);
                time = (TextView) itemView.findViewById(R.id.time_item_send_radio);
                image = (SimpleDraweeView) itemView.findViewById(R.id.image_item_send_radio);
                select = (CheckBox) itemView.findViewById(R.id.check_item_send_radio);
                this.itemView = itemView;
                // A tap on the row reads its position from the view's tag, which must hold an
                // Integer or the cast fails.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick((Integer) v.getTag(), v);
                    }
                });
            }
        }
    }
}
