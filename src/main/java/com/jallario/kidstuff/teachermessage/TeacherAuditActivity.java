/*
 * Shows the review progress of a teacher's published program or notice: a header icon and message
 * chosen from the status extra, and a vertical timeline of review steps fetched from the server.
 * onCreate sets the layout, then setup reads the intent extras, picks a request strategy, fills
 * the status-to-icon and status-to-color tables and binds the header views, and only then fires
 * the request, because the response handler needs both the tables and mProcessList. The strategy's
 * @InHttp method receives the response and hands it to the activity's bindData. bindData parses
 * the data array into AuditEntity rows and gives them to a SimpleAdapter whose AuditStatusProvider
 * draws each row.
 */
package com.jallario.kidstuff.teachermessage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.factory.GsonDataFactory;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.adapter.ItemViewProvider;
import com.jallario.kidstuff.widget.adapter.Items;
import com.jallario.kidstuff.widget.adapter.SimpleAdapter;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;
import com.structureandroid.pc.annotation.InHttp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师审核进展
 */
public class TeacherAuditActivity extends BaseActivity {

    /**
     * Any type value other than PARAM_VALUE_NOTICE, including a missing extra, selects the program
     * request.
     */
    public static final String PARAM_KEY_TYPE = "type";
    public static final String PARAM_VALUE_PROGRAM = "program";
    public static final String PARAM_VALUE_NOTICE = "notice";

    public static final String PARAM_KEY_ID = "id";

    /**
     * Only AUDIT_STATUS_FAILED changes the header, and a missing status extra defaults to WAIT.
     * The three status values are also the keys of the icon and color tables and are matched
     * against each row's auditStatus.
     */
    public static final String PARAM_KEY_STATUS = "status";
    public static final int AUDIT_STATUS_PASS = 4;
    public static final int AUDIT_STATUS_WAIT = 1;
    public static final int AUDIT_STATUS_FAILED = 5;

    private ImageView mAuditIcon;
    private TextView mAuditDescription;
    private RecyclerView mProcessList;
    /**
     * Both tables are keyed by audit status. SparseIntArray.get returns 0 for a key that was never
     * put, so a row with any other status gets resource id 0 and color 0, which is fully
     * transparent.
     */
    private SparseIntArray mStatusIcons = new SparseIntArray();
    private SparseIntArray mStatusColor = new SparseIntArray();

    /**
     * Chosen once in initMemberEntity, which must run before setup calls doRequest on it.
     */
    private IAuditOperation mAuditOperation;
    private String mDataId;
    private boolean isNotice;

    @Override
    public String getMyTitle() {
        return "审核";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_audit);
        setup();
    }

    private void setup() {
        initMemberEntity();
        initView();
        // The request goes last so the views and status tables already exist when the response
        // arrives.
        mAuditOperation.doRequest(mDataId);
    }

    private void initMemberEntity(){
        mDataId = getIntent().getStringExtra(PARAM_KEY_ID);
        // TextUtils.equals accepts null, so an intent without a type extra falls to the program
        // operation.
        isNotice = TextUtils.equals(getIntent().getStringExtra(PARAM_KEY_TYPE), PARAM_VALUE_NOTICE);
        mAuditOperation = isNotice ? new NoticeAuditOperation() : new ProgramAuditOperation();
        mStatusIcons.put(AUDIT_STATUS_PASS, R.mipmap.review);
        mStatusIcons.put(AUDIT_STATUS_WAIT, R.mipmap.under_review);
        mStatusIcons.put(AUDIT_STATUS_FAILED, R.mipmap.review_failed);
        mStatusColor.put(AUDIT_STATUS_PASS, Color.parseColor("#07D195"));
        mStatusColor.put(AUDIT_STATUS_WAIT, Color.parseColor("#999999"));
        mStatusColor.put(AUDIT_STATUS_FAILED, Color.parseColor("#FA5042"));
    }

    private void initView(){
        mAuditIcon = (ImageView)findViewById(R.id.icon);
        mAuditDescription = (TextView)findViewById(R.id.description);
        mProcessList = (RecyclerView)findViewById(R.id.list);

        // Only 5 is tested, so status 4 (pass) still shows the waiting icon and text, exactly like
        // 1.
        boolean isAuditFailed = getIntent().getIntExtra(PARAM_KEY_STATUS, AUDIT_STATUS_WAIT) == AUDIT_STATUS_FAILED;

        mAuditIcon.setImageResource(isAuditFailed ? R.mipmap.auditing_failed : R.mipmap.auditing);
        mAuditDescription.setText(isAuditFailed ? "很抱歉，您发布的通知未能通过审核" : "您发布的通知已提交，请等待审核");
    }

    /**
     * A malformed body throws JSONException, which is only logged, so the list is left without an
     * adapter. The provider gets the same list instance as the adapter so it can find each row's
     * position in it.
     */
    private void bindData(App.Result result){
        try {
            JSONObject res = new JSONObject(result.object);

            ArrayList<AuditEntity> list = GsonDataFactory.jsonToArrayList(res.optString("data"), AuditEntity.class);

            SimpleAdapter adapter = new SimpleAdapter(this, new Items(list));

            adapter.register(AuditEntity.class, new AuditStatusProvider(list));

            // A new layout manager and adapter are set on each response, replacing any earlier
            // ones.
            mProcessList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mProcessList.setAdapter(adapter);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    private interface IAuditOperation {

        void doRequest(String id);

        void bindData(App.Result result);
    }

    private class ProgramAuditOperation implements IAuditOperation{

        @Override
        public void doRequest(String id) {
            HashMap<String, String> parames = new HashMap<>();
            parames.put("dataId", mDataId);
            // The operation object, not the activity, is passed as the receiver, so its
            // @InHttp(PROGRAM_AUDIT_STATUS_KEY) method takes the result.
            http(this, false).program_audit_status(parames);
        }

        @Override
        @InHttp(Constant.HttpUrl.PROGRAM_AUDIT_STATUS_KEY)
        public void bindData(App.Result result) {
            TeacherAuditActivity.this.bindData(result);
        }
    }

    private class NoticeAuditOperation implements IAuditOperation{

        @Override
        public void doRequest(String id) {
            HashMap<String, String> parames = new HashMap<>();
            parames.put("dataId", mDataId);
            http(this, false).notice_audit_status(parames);
        }

        @Override
        @InHttp(Constant.HttpUrl.NOTICE_AUDIT_STATUS_KEY)
        public void bindData(App.Result result) {
            TeacherAuditActivity.this.bindData(result);
        }
    }

    /**
     * Gson fills these fields by name from each element of the data array; an element without
     * auditStatus leaves it at the int default 0, which matches no table key.
     */
    private class AuditEntity{
        private String taskName;
        private String taskFinishTime;
        private String statusName;
        private String auditOpinion;
        private int auditStatus;

        public String getAuditOpinion() {
            return auditOpinion;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTaskFinishTime() {
            return taskFinishTime;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setAuditOpinion(String auditOpinion) {
            this.auditOpinion = auditOpinion;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setTaskFinishTime(String taskFinishTime) {
            this.taskFinishTime = taskFinishTime;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }
    }

    /**
     * Draws one timeline step: a status icon, connector lines above and below it, and texts tinted
     * by the row's status color.
     */
    private class AuditStatusProvider extends ItemViewProvider<AuditEntity>{

        ArrayList<AuditEntity> dataSource;

        AuditStatusProvider(ArrayList<AuditEntity> dataSource){
            this.dataSource = dataSource;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_teacher_audit;
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, AuditEntity items) {
            ImageView statusIcon = (ImageView)holder.getView(R.id.audit_status_icon);
            View highLine = holder.getView(R.id.high_line);
            View lowLine = holder.getView(R.id.low_line);
            TextView status = (TextView)holder.getView(R.id.audit_level);
            TextView statusDesc = (TextView)holder.getView(R.id.audit_status_description);
            TextView auditTime = (TextView)holder.getView(R.id.time);
            TextView auditContent = (TextView)holder.getView(R.id.content);

            // indexOf compares with equals, which AuditEntity does not override, so this finds the
            // row's own position. Example with rows [pass, pass, wait]: row 0 hides its upper
            // line, rows 1 and 2 show an upper line in their own color, and row 2 hides its lower
            // line.
            if(dataSource.indexOf(items) == 0){
                highLine.setVisibility(View.GONE);
            }else {
                highLine.setVisibility(View.VISIBLE);
                highLine.setBackgroundColor(mStatusColor.get(items.getAuditStatus()));
            }

            if(dataSource.indexOf(items) == dataSource.size() - 1){
                lowLine.setVisibility(View.GONE);
            }else {
                // A failed step hides its lower line even when later rows follow, so the timeline
                // is broken below it.
                lowLine.setVisibility(items.getAuditStatus() == TeacherAuditActivity.AUDIT_STATUS_FAILED ? View.GONE : View.VISIBLE);
                lowLine.setBackgroundColor(mStatusColor.get(items.getAuditStatus()));
            }

            statusIcon.setImageResource(mStatusIcons.get(items.getAuditStatus()));
            status.setText(items.getTaskName());
            auditTime.setText(items.getTaskFinishTime());
            statusDesc.setText(items.getStatusName());
            statusDesc.setTextColor(mStatusColor.get(items.getAuditStatus()));
            auditContent.setText(items.getAuditOpinion());
        }
    }
}
