/*
 * Shows a paged timeline of attendance records in a pull-to-refresh list. Refresh resets pageNo to
 * 1 and load-more increments it, and each then requests that page through get_attends. httpResult
 * recovers the page number from the request parameters it receives back. It then replaces or
 * extends attendList, which the adapter holds by reference. When a request beyond the first page
 * fails, pageNo is rolled back so the next load-more asks for the same page again. Each row shows
 * a date label, a timeline dot and one sub-row per record on that day.
 */
package com.jallario.kidstuff.campus;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.campus.data.AttendentEntity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CampusAttendanceActivity extends BaseActivity {
    private XRecyclerView campus_attendance_list;
    private CampusAttendanceAdapter mAdapter;
    /**
     * Passed to the adapter through setData, so the clear and addAll calls in httpResult change
     * what the list displays once notifyDataSetChanged runs.
     */
    private ArrayList<AttendentEntity> attendList=new ArrayList<>();
    /**
     * Page of the most recent request, counted from 1. The loading listener changes it before each
     * request, and httpResult rolls it back on failure.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private List<String> attendDate= new ArrayList<>();

    @Override
    public String getMyTitle() {
        return "考勤";
    }

    private void getAttends() {
        CacheData.getCurrentKidInfoCollection();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", CommonUtils.convertCid());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // The answer arrives in httpResult, the @InHttp method, with these parameters attached;
        // that is how it learns which page it is handling.
        http(this, false).get_attends(params);
    }


    @InHttp
    void httpResult(App.Result result){
        // Read from the request rather than the field, because pageNo may already have moved on if
        // another load started in the meantime.
        int reqPageNo = Integer.parseInt(result.params.get("pageNo").toString());
        // Page 1 comes from a refresh and later pages from load-more. The matching spinner is
        // stopped before the response is checked, so it also stops when the request fails.
        if(result.params.get("pageNo").toString().equalsIgnoreCase("1")){
            campus_attendance_list.refreshComplete();
        }else{
            campus_attendance_list.loadMoreComplete();
        }
        // The list is touched only when this check returns the success code from Constants.
        if(checkResponseForXRecyclerViewEmptyError(campus_attendance_list,result)== Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)) {
            // A first page replaces the list; any later page is appended to it.
            if (reqPageNo == 1) {
                attendList.clear();
                attendDate.clear();
            }

            Map<String, Object> map = (Map<String, Object>) JsonUtils.Handler_Json(result.object);
            String code = map.get("code").toString();
            String msg = map.get("msg").toString();
            // A code of "0" in the JSON body means success; any other code shows msg as a toast.
            if (code.equalsIgnoreCase("0")) {
                try {
                    JSONObject object = new JSONObject(result.object);
                    if(object.isNull("data")){
                        if (pageNo == 1) {
                            campus_attendance_list.showEmpty();
                        } else {
                            campus_attendance_list.setNoMore(true);
                        }
                    }
                    String data = object.optString("data");
                    Gson ps =new Gson();
                    // The TypeToken keeps the element type for Gson. A null result or an empty
                    // list is handled as the end of the data.
                    ArrayList<AttendentEntity> attendentEntityList= ps.fromJson(data,new TypeToken<ArrayList<AttendentEntity>>(){}.getType());

                    // An empty first page shows the empty view; an empty later page marks that
                    // there are no more pages.
                    if (null == attendentEntityList || attendentEntityList.size()==0) {
                        if (pageNo == 1) {
                            campus_attendance_list.showEmpty();
                        } else {
                            mAdapter.setData(attendList);
                            campus_attendance_list.setNoMore(true);
                        }
                    }else {
                        attendList.addAll(attendentEntityList);
                        mAdapter.setData(attendList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                showErrorToast(msg);
                // The rollback applies only when this response is for the latest page requested
                // beyond the first. For example, load-more moves pageNo from 2 to 3 and page 3
                // fails, so pageNo returns to 2 and the next load-more asks for 3 again. If a
                // refresh has set pageNo to 1 in the meantime, the old failure leaves it alone.
                if (reqPageNo > 1 && reqPageNo == pageNo) {
                    pageNo--;
                }
            }
        } else if (reqPageNo > 1 && reqPageNo == pageNo) {
            pageNo--;
        }
    }

    private void initViews(){
        campus_attendance_list=(XRecyclerView)findViewById(R.id.campus_attendance_list);
        campus_attendance_list.setLayoutManager(new LinearLayoutManager(this));
        campus_attendance_list.setHasFixedSize(true);
        campus_attendance_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // pageNo is changed before the request because getAttends sends its current value.
                pageNo = 1;
                getAttends();
            }
            @Override
            public void onLoadMore() {
                pageNo++;
                getAttends();
            }
        });
        campus_attendance_list.setRefreshProgressStyle(3);
        campus_attendance_list.setLoadingMoreProgressStyle(17);
        campus_attendance_list.setEmptyViewNeeded(true);
        campus_attendance_list.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(256,CampusAttendanceActivity.this,campus_attendance_list,true));
        mAdapter=new CampusAttendanceAdapter(this);
        campus_attendance_list.setAdapter(mAdapter);
        // The adapter now shares attendList, so later changes to the list show up after each
        // setData call.
        mAdapter.setData(attendList);
        // Starts the first load through the onRefresh callback above.
        campus_attendance_list.refresh();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_attendance);
        initViews();
    }


    /**
     * Holds a reference to the activity's list, not a copy, from setData onward; until then
     * getItemCount reports 0.
     */
    public class CampusAttendanceAdapter extends RecyclerView.Adapter<CampusAttendanceAdapter.CampusAttendance>{
        private Context mContext;
        private ArrayList<AttendentEntity> attendList;
        public CampusAttendanceAdapter(Context context) {
            mContext=context;
        }

        @Override
        public CampusAttendance onCreateViewHolder(ViewGroup parent, int viewType) {
            CampusAttendance campusAttendance=new CampusAttendance(LayoutInflater.from(mContext).inflate(R.layout.campus_attendance_item,parent,false));
            return campusAttendance;
        }

        @Override
        public void onBindViewHolder(CampusAttendance holder, int position) {
            AttendentEntity attendentEntity=attendList.get(position);
            // The top row gets a red dot and a hidden upper line, and every other row gets a grey
            // dot and a visible line. Both branches set all three values because holders are
            // recycled.
            if (position!=0) {
                holder.node_img.setImageResource(R.mipmap.dot_gray);
                holder.high_line.setVisibility(View.VISIBLE);
                holder.high_line.setBackgroundColor(Color.parseColor("#d8d8d8"));

            } else {
                holder.node_img.setImageResource(R.mipmap.dot_red);
                holder.high_line.setVisibility(View.INVISIBLE);
                holder.high_line.setBackgroundColor(Color.parseColor("#fa5042"));
            }
            String time = attendentEntity.getDate();
            // The date text must contain 日, otherwise substring throws. Everything from the first
            // 日 onward is dropped, leaving "yyyy年MM月dd" for the parser.
            String temp = time.substring(0, time.indexOf("日"));
            SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd");
            // If parsing fails, timestamp stays at 0, which falls before this year's start and
            // outside today, so the full date text is shown.
            long timestamp = 0;
            try {
                Date date = sf.parse(temp);
                timestamp = date.getTime();

            } catch(ParseException e) {
                e.printStackTrace();
            }


            Calendar todayDate = Calendar.getInstance();
            // Midnight on January 1 of the current year; the milliseconds field keeps its value
            // from now.
            todayDate.set(todayDate.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
            // Dates after the start of this year drop the year. For temp "yyyy年MM月dd", the month
            // label becomes "MM月" and the day label "dd".
            if (todayDate.getTimeInMillis() < timestamp) {
                //去除年份
                holder.date_month.setText(temp.substring(temp.indexOf("年")+ 1, temp.indexOf("月") + 1));
                holder.date_day.setText(temp.substring(temp.indexOf("月") + 1, temp.length()));
            } else {
                //如果是今天
                        if (com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()<timestamp && com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getEndTime()>timestamp) {
                            holder.date_month.setText("");
                            holder.date_month.setVisibility(View.GONE);
                            holder.date_day.setText("今天");
                        } else {
                            //年月日都显示
                            holder.date_month.setVisibility(View.VISIBLE);
                            holder.date_month.setText(temp.substring(0, temp.indexOf("月") + 1));
                            holder.date_day.setText(temp.substring(temp.indexOf("月") + 1, temp.length()));
                        }
                    }
                    // Holders are recycled, so sub-rows left from an earlier binding are removed
                    // before one sub-row is added per record.
                    holder.info.removeAllViews();
                    for(AttendentEntity.AttendListBean attendListBean: attendentEntity.getAttendList()){
                        // The inflated view takes layout params from holder.info but is not
                        // attached by inflate; it is added explicitly below.
                        View viewChild = getLayoutInflater().inflate(R.layout.item_attend_sub,  holder.info,false);
                            TextView timeView = (TextView) viewChild.findViewById(R.id.time);
                            TextView contentView = (TextView) viewChild.findViewById(R.id.content);
                            timeView.setText(attendListBean.getTime());
                            contentView.setText(attendListBean.getStatusStr());
                            holder.info.addView(viewChild);
                    }
            // The last row stretches to the parent height and every other row wraps its content.
            // Both cases are set because a recycled holder keeps the height from its earlier
            // position.
            if (position == attendList.size() -1) {
                holder.root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                holder.root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }


        }

        @Override
        public int getItemCount() {
            return attendList!=null?attendList.size():0;
        }

        /**
         * Keeps the given list itself, not a copy, and redraws the whole list.
         */
        public void setData(ArrayList<AttendentEntity> dataList) {
            this.attendList=dataList;
            notifyDataSetChanged();
        }

        class CampusAttendance extends RecyclerView.ViewHolder{
            View root;
            TextView date_month;
            TextView date_day;
            ImageView node_img;
            View high_line;
            View low_line;
            LinearLayout info;
            public CampusAttendance(View itemView) {
                super(itemView);
                root=itemView.findViewById(R.id.root);
                 date_month=(TextView)itemView.findViewById(R.id.date_month);
                 date_day=(TextView)itemView.findViewById(R.id.date_day);
                 node_img=(ImageView)itemView.findViewById(R.id.node_img);
                 high_line=itemView.findViewById(R.id.high_line);
                 low_line=itemView.findViewById(R.id.low_line);
                 info=(LinearLayout)itemView.findViewById(R.id.info);
            }
        }
    }
}
