/*
 * Lets a teacher compose a notice on one of two pager pages, voice or picture-and-text, and
 * publish it from a shared publish button. initTab, marked @Init, builds the publish dialog,
 * requests the record permission and creates a pager adapter that keeps the voice fragment once
 * the pager asks for position 0. The adapter is attached in SetAdapterTask's onPostExecute.
 * Publishing calls doPublish on the current page through IPublishNotice, with a confirm step when
 * the voice page reports state 1. Leaving asks for confirmation while the voice state is above 0,
 * and finish lets the voice fragment handle its media first.
 */
package com.jallario.kidstuff.teachermessage;

import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.runtimepermissions.PermissionsConstant;
import com.jallario.kidstuff.runtimepermissions.PermissionsManager;
import com.jallario.kidstuff.runtimepermissions.PermissionsResultAction;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.jallario.kidstuff.teachermessage.adapter.TeacherMessagePagerAdapter;
import com.jallario.kidstuff.teacherradio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.Logger;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

/**
 * TeacherAddNoticeActivity 新增通知界面
 *
 */
@InPLayer(R.layout.activity_teacher_add_notice)
public class TeacherAddNoticeActivity extends BaseTeacherActivity {
    private static final String TAG = TeacherAddNoticeActivity.class.getSimpleName();
    @InView
    TabLayout top_tab;

    @InView(binder = @InBinder(listener = OnClick.class, method = "back"))
    ImageView back;

    @InView()
    TextView publish;

    @InView
    ViewPager view_page_teacher_notice;

    private TeacherMessagePagerAdapter mAdapter;
    private String[] mTitles;

    private TeacherMessageVoiceRecordFrament teacherMessageVoiceRecordFrament;
    private ConfirmDialog mIssueDialog;

    private String[] mFragmentClassNames;

    private ConfirmDialog fileNotSavedDialog;

    @Init
    private void initTab() {
        // OK acts only while the voice fragment exists and is attached to an activity, then calls
        // record(null) before doPublish, in that order.
        mIssueDialog = new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {
            @Override
            public void OnDialogOKClick() {
                if (teacherMessageVoiceRecordFrament != null && teacherMessageVoiceRecordFrament .getActivity() != null){
                    teacherMessageVoiceRecordFrament.record(null);
                    teacherMessageVoiceRecordFrament.doPublish();
                }
            }

            @Override
            public void OnDialogCancleClick() {

            }
        });

        requestPermissions(PermissionsConstant.RECORD_PERMISSION);

        mTitles = new String[]{"语音通知", "图文通知"};

        top_tab.addTab(top_tab.newTab().setText(mTitles[0]));
        top_tab.addTab(top_tab.newTab().setText(mTitles[1]));

        // On the voice page with state 1, publishing goes through mIssueDialog. Otherwise the
        // current page's fragment is cast to IPublishNotice, so each pager fragment must implement
        // it or the cast throws ClassCastException. The voice reference is set only after the
        // pager has asked for position 0.
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 状态 1 表示正在录音
                if (view_page_teacher_notice .getCurrentItem() == 0 && teacherMessageVoiceRecordFrament.getState()
                        == 1) {
                    mIssueDialog.show("", "节目正在录制，是否发布？");
                }else{
                    ((IPublishNotice)mAdapter.getFragment(view_page_teacher_notice .getCurrentItem())).doPublish();
                }
            }
        });

        mFragmentClassNames = new String[]{
                TeacherMessageVoiceRecordFrament.class.getName(),
                TeacherMessageTextRecordFrament.class.getName()
        };

        // getItem is overridden to keep the position-0 fragment, which publish, back and finish
        // all need.
        mAdapter = new TeacherMessagePagerAdapter(getSupportFragmentManager(), mTitles, mFragmentClassNames) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = super.getItem(position);
                if (position == 0){
                    teacherMessageVoiceRecordFrament = (TeacherMessageVoiceRecordFrament) fragment;
                }
                return fragment;
            }
        };
        // The background step does nothing; onPostExecute then attaches the adapter on the main
        // thread.
        new SetAdapterTask().execute();
    }

    /**
     * Only logs the outcome; results reach PermissionsManager through onRequestPermissionsResult.
     */
    private void requestPermissions(String[] permissionsValue){
        PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(this, permissionsValue, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Logger.e(TAG, "同意权限 " );
                    }

                    @Override
                    public void onDenied(String permission) {
                        Logger.e(TAG, "拒绝权限 " );
                    }
                });
    }

    private class SetAdapterTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mAdapter != null) {
                // setupWithViewPager rebuilds the tab strip from the pager's adapter, replacing
                // the two tabs added in initTab, and keeps tab and page selection in step.
                view_page_teacher_notice.setAdapter(mAdapter);
                top_tab.setupWithViewPager(view_page_teacher_notice);
            }
        }
    }

    /**
     * Any voice state above 0 asks before leaving. One lazily built dialog, shared with
     * onBackPressed, calls finish on OK; every other case finishes at once.
     */
    public void back(View view) {
        if (view_page_teacher_notice .getCurrentItem() == 0){
            if (teacherMessageVoiceRecordFrament.getState() > 0){

                if (fileNotSavedDialog == null){
                    fileNotSavedDialog = new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {
                        @Override
                        public void OnDialogOKClick() {
                            finish();
                        }

                        @Override
                        public void OnDialogCancleClick() {

                        }
                    });
                }

                fileNotSavedDialog.show("提示", "录音文件尚未提交，是否退出?");
            }else {
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    public void finish() {

        // back, onBackPressed and the confirm dialog all end here, so the voice fragment handles
        // its media whenever the activity closes on page 0.
        if (view_page_teacher_notice.getCurrentItem() == 0){
            teacherMessageVoiceRecordFrament.dealWithMediaWhenPageStatusChange();
        }

        super.finish();
    }

    /**
     * Same rules as back; super is not called, so the activity closes only through finish.
     */
    @Override
    public void onBackPressed() {
        if (view_page_teacher_notice .getCurrentItem() == 0){
            if (teacherMessageVoiceRecordFrament.getState() > 0){

                if (fileNotSavedDialog == null){
                    fileNotSavedDialog = new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {
                        @Override
                        public void OnDialogOKClick() {
                            finish();
                        }

                        @Override
                        public void OnDialogCancleClick() {

                        }
                    });
                }

                fileNotSavedDialog.show("提示", "录音文件尚未提交，是否退出?");
            }else {
                finish();
            }
        }else{
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String s :permissions) {
            Logger.e(TAG, s);
        }
        Logger.e(TAG, "权限请求结束： ");
        // An empty permissions array means the request was interrupted, so nothing is forwarded to
        // the manager or the superclass in that case.
        if (permissions.length != 0){
            PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The publish button casts the current pager fragment to this type to publish it.
     */
    interface IPublishNotice{
        void doPublish();
    }
}
