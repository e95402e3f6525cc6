/*
 * Shows the paged voice comments for one radio program and lets the user like or unlike them. init
 * reads the intent extras, wires the XRecyclerView and CommentAdapter, and asks for page 1;
 * sourceType picks the child or the other endpoints, both for listing and for liking. Each list
 * response goes through disposeCommentResultData, which merges the page into myChildComment and
 * commentList and rebuilds tempCommentList, the list the adapter holds: child comments, then a
 * divider row, then other comments. A like tap stores the row in currentPosition and sends the
 * request. On success, disposeLike flips that comment locally and rebuilds the same list.
 */
package com.jallario.kidstuff.radio.radio_comment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.radio.radio_comment.adapter.CommentAdapter;
import com.jallario.kidstuff.radio.radio_comment.entity.CommentEntity;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.OnResultListener;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

/**
 * 收音机播放器 评论 子类 聊天列表
 */
@InLayer(value = R.layout.activity_radio_comment)
public class RadioCommentActivity extends BaseActivity {

    /**
     * Pull-to-refresh list; a refresh goes back to page 1 and load-more asks for the next page.
     */
    @InView
    XRecyclerView comment_list;

    private CommentAdapter mCommentAdapter;

    /**
     * Current page, starting at 1. It is raised before a load-more request and lowered again if
     * that request fails, so the next load-more retries the same page.
     */
    private int pageNo = 1;
    private int pageSize = 7;

    /**
     * Other people's comments, gathered across pages; each is tagged type 2 after a load.
     */
    private List<CommentEntity.DataBean.ChildrenCommentListBean> commentList = new ArrayList<>();

    @Override
    public String getMyTitle() {
        return "听后感";
    }

    @InView
    RecyclerView my_child;//孩子列表

    /**
     * The child's comments, gathered across pages; each is tagged type 1 after a load.
     */
    List<CommentEntity.DataBean.ChildrenCommentListBean> myChildComment = new ArrayList<>();
    /**
     * The same list object the adapter keeps after setData, so clearing and refilling it here
     * changes what the adapter shows. Positions the adapter reports index into this list, divider
     * row included.
     */
    List<CommentEntity.DataBean.ChildrenCommentListBean> tempCommentList = new ArrayList<>();//适配器实际显示的集合

    /**
     * Row in tempCommentList of the last like tap, -1 until the first one. The like response
     * carries no row, so disposeLike reads it from here.
     */
    private int currentPosition = -1;
    private String programId;//评论程序id
    /**
     * True until the first list response arrives. Only requests sent before then pass true to the
     * http helper, and the first response clears it.
     */
    private boolean isFirst =true;//是否第一次

    /**
     *
     * 1，孩子
     * 2,别人评论
     */
    private String sourceType;

    @Init
    void init(){
        // Any value other than "2", including a missing extra that defaults to "1", selects the
        // child-comment endpoints.
        sourceType = getIntent().getStringExtra("sourceType");
        Log.e("Rx", "电台来源--------------------------->"+sourceType );
        if (sourceType==null){
             sourceType="1";//默认孩子的评论
        }
        // Tells the adapter the radio was playing when this screen opened, so a voice clip pauses
        // the radio and resumes it afterwards.
        boolean isPlaying = getIntent().getBooleanExtra("isPlaying",false);
        programId = getIntent().getStringExtra("programId");
        my_child.setLayoutManager(new LinearLayoutManager(this));
        comment_list.setLayoutManager(new LinearLayoutManager(this));
        comment_list.setHasFixedSize(true);
        comment_list.setEmptyViewNeeded(true);
        // Empty page shown by showEmpty when page 1 comes back with no rows at all.
        comment_list.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(8, this, comment_list));

        mCommentAdapter =new CommentAdapter(RadioCommentActivity.this);
        comment_list.setAdapter(mCommentAdapter);
        if (isPlaying){
            mCommentAdapter.setPlaying(isPlaying);
        }


        //设置下拉和上拉监听
        comment_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getComment();
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request; disposeCommentResultData steps
                // it back if the request fails.
                pageNo++;
                getComment();
            }
        });
        //点赞
        mCommentAdapter.setListener(new OnResultListener() {
            @Override
            public void onItemClickListener(int position) {
                // Stored before the request goes out so disposeLike can find which row the
                // response belongs to.
                currentPosition = position;
                clickLike(tempCommentList.get(position));
            }
        });
        getComment();
    }

    //点击喜欢
    private void clickLike(CommentEntity.DataBean.ChildrenCommentListBean childrenCommentListBean) {
        HashMap<String,String> params  = new HashMap<>();
        String actionType;
        // Action "0" removes an existing like and "1" adds one, based on the comment's current
        // local status.
        if (childrenCommentListBean.isLikeStatus()) {
            actionType = "0";
        } else {
            actionType = "1";
        }
        params.put("commentId",childrenCommentListBean.getCommentId());
        params.put("actionType",actionType);
        if(sourceType.equals("2")) {//别人评论
            http(RadioCommentActivity.this).comment_other_click_like(params);
        }else {//孩子评论
            http(RadioCommentActivity.this).comment_click_like(params);
        }
    }

    //获取评论信息
    private void getComment(){
        HashMap<String,String> params = new HashMap<>();
        // The three parameters are the same for both endpoints; sourceType only chooses which one
        // is called.
        params.put("programId",programId);
        params.put("pageNo",pageNo+"");
        params.put("pageSize",pageSize+"");
        if (sourceType.equals("2")){//别人评论
            http(RadioCommentActivity.this,isFirst).get_other_comment_list(params);
        }else {//孩子评论
            http(RadioCommentActivity.this,isFirst).get_comment_list(params);
        }
    }

    /**
     *  评论信息
     */
    @InHttp(value = Constant.HttpUrl.GET_COMMENT_LIST_KEY)
    void commentResult(App.Result result) {
        // Both list endpoints share one handler, so child and other listings are merged the same
        // way.
        disposeCommentResultData(result);
    }

    /**
     * 得到别人评论信息
     * @param result
     */
    @InHttp(value = Constant.HttpUrl.GET_OTHER_COMMENT_LIST_KEY)
    void commentOtherResult(App.Result result) {
        disposeCommentResultData(result);
    }

    /**
     * 处理评论数据
     * @param result
     */
    private void disposeCommentResultData(App.Result result){
        if (isFirst){
            progressDismis();
            isFirst = false;
        }
        // Ends both the refresh and the load-more indicators, whichever one started the request.
        comment_list.refreshComplete();
        comment_list.loadMoreComplete();
        progressDismis();
        if (!checkResult(result)) {
            // A failed load-more page is undone so that the next load-more requests it again; page
            // 1 stays at 1.
            if (pageNo > 1) {
                pageNo--;
            }
            return;
        }
        // Page 1 replaces everything. Later pages append to the gathered lists.
        if (pageNo==1){
            commentList.clear();
            myChildComment.clear();
            tempCommentList.clear();
        }
        HashMap resultdata = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = resultdata.get("msg").toString();
        String code = resultdata.get("code").toString();
        if (code.equalsIgnoreCase("0")) {
            CommentEntity commentEntity = new Gson().fromJson(result.object.toString(), CommentEntity.class);
            // The tagging loops run over the whole gathered list, so rows from earlier pages are
            // tagged again as well.
            if (commentEntity.getData().getChildrenCommentList().size()>0) {
                myChildComment.addAll(commentEntity.getData().getChildrenCommentList());
                //1 是孩子评论
                for (int i = 0; i <myChildComment.size(); i++) {
                    myChildComment.get(i).setType(1);
                }
            }
            if (commentEntity.getData().getOtherCommentList().size()>0) {
                commentList.addAll(commentEntity.getData().getOtherCommentList());
                //2 是别人评论
                for (int i = 0; i <commentList.size() ; i++) {
                    commentList.get(i).setType(2);
                }
            }
            // tempCommentList is rebuilt from scratch after every page, so positions always follow
            // child rows, then the divider, then other rows.
            tempCommentList.clear();
            tempCommentList.addAll(myChildComment);
            //有孩子评论时 在孩子评论和别人评论之间添加分割
            if (myChildComment.size()>0&&tempCommentList.size() <= myChildComment.size()){
                CommentEntity.DataBean.ChildrenCommentListBean childrenCommentListBean = new CommentEntity.DataBean.ChildrenCommentListBean();
                childrenCommentListBean.setShowDiv(true);
                tempCommentList.add(childrenCommentListBean);
            }
            tempCommentList.addAll(commentList);
            mCommentAdapter.setData(tempCommentList);
            // The empty state is shown only on page 1, so an empty later page leaves the loaded
            // rows on screen.
            if (tempCommentList.size()==0){
                if(pageNo==1){
                    comment_list.showEmpty();
                }
            }
        }else{
            if (pageNo > 1) {
                pageNo--;
            }
            showErrorToast(msg);
        }
    }

    /**
     *  喜欢我点赞信息
     */
    @InHttp(value = Constant.HttpUrl.COMMENT_CLICK_LIKE_KEY)
    void clickLikeResule(App.Result result) {
        // Both like endpoints share one handler.
        clickLikeResult(result);
    }

    /**
     * 得到别人喜欢信息
     * @param result
     */
    @InHttp(value = Constant.HttpUrl.COMMENT_OTHER_CLICK_LIKE_KEY)
    void clickOtherLikeResule(App.Result result) {
        clickLikeResult(result);
    }

    /**
     * 喜欢操作
     */
    private void clickLikeResult(App.Result result){
        progressDismis();
        if (!checkResult(result)) {
            return;
        }
        HashMap resultdata = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = resultdata.get("msg").toString();
        String code = resultdata.get("code").toString();
        result.object.toString();
        if(code.equalsIgnoreCase("0")){
            // Local state changes only when the server sends succeed as "true"; otherwise the row
            // keeps its old like state.
            if (resultdata.get("succeed").equals("true")){
                disposeLike();
            }
        }else{
            showErrorToast(msg);
        }
    }

    /**
     * 点赞操作之后 更新数据源
     */
    private void disposeLike(){
        if (currentPosition!=-1){
            // The type tells which backing list holds the tapped comment. The match is by
            // commentId because positions in tempCommentList are shifted by the child rows and the
            // divider.
            int type = tempCommentList.get(currentPosition).getType();
            if (type == 1) {
                for (int i = 0; i <myChildComment.size(); i++) {
                    if (myChildComment.get(i).getCommentId().equals(tempCommentList.get(currentPosition).getCommentId())) {
                        CommentEntity.DataBean.ChildrenCommentListBean childrenCommentListBean = myChildComment.get(currentPosition);
                        Long likeNum =  Long.parseLong(childrenCommentListBean.getLikeNum());
                        if (childrenCommentListBean.isLikeStatus()) {
                            childrenCommentListBean.setLikeStatus(false);
                            childrenCommentListBean.setLikeNum(String.valueOf(likeNum - 1));
                        }else {
                            childrenCommentListBean.setLikeStatus(true);
                            childrenCommentListBean.setLikeNum(String.valueOf((likeNum + 1)));
                        }
                        myChildComment.set(currentPosition,childrenCommentListBean);
                    }
                }
            } else if (type == 2) {
                for (int i = 0; i <commentList.size(); i++) {
                    if (commentList.get(i).getCommentId().equals(tempCommentList.get(currentPosition).getCommentId())) {
                        CommentEntity.DataBean.ChildrenCommentListBean childrenCommentListBean = commentList.get(i);
                        // The count moves by one in the same direction as the status flip. For
                        // example, a liked comment with "5" becomes unliked with "4".
                        Long likeNum =  Long.parseLong(childrenCommentListBean.getLikeNum());
                        if (childrenCommentListBean.isLikeStatus()) {
                            childrenCommentListBean.setLikeStatus(false);
                            childrenCommentListBean.setLikeNum(String.valueOf(likeNum - 1));
                        }else {
                            childrenCommentListBean.setLikeStatus(true);
                            childrenCommentListBean.setLikeNum(String.valueOf((likeNum + 1)));
                        }
                        commentList.set(i,childrenCommentListBean);
                    }
                }
            }
            // Rebuilt in the same order as after a load, so adapter positions still point to the
            // same comments.
            tempCommentList.clear();
            tempCommentList.addAll(myChildComment);
            if (myChildComment.size()>0) {
                CommentEntity.DataBean.ChildrenCommentListBean childrenCommentListBean = new CommentEntity.DataBean.ChildrenCommentListBean();
                childrenCommentListBean.setShowDiv(true);
                tempCommentList.add(childrenCommentListBean);
            }
            tempCommentList.addAll(commentList);
            mCommentAdapter.setData(tempCommentList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the adapter's shared MediaPlayer when the screen is destroyed.
        mCommentAdapter.releaseMedieaPlayer();
    }
}
