/*
 * Shows a list of teacher messages in a pull-to-refresh XRecyclerView, filled with fixed sample
 * entries rather than fetched data. onCreateView inflates or reuses the layout and calls init,
 * which configures the list, installs a MessageListAdapter over a fresh messageList and starts a
 * refresh. The refresh and load-more callbacks wait one second, append getData's three entries
 * (three times on refresh, once on load-more) and notify the adapter. Each entry is a map: its
 * "type" value picks the row layout and view holder, and its other keys fill that holder's text
 * views.
 */
package com.jallario.kidstuff.teacherindex.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.base.BaseFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * TeacherMessageFragment 教师消息
 *
 */

public class TeacherMessageFragment extends BaseFragment {
    private ArrayList<HashMap<String, Object>> data;
    //展示数据
    private ArrayList<HashMap<String, Object>> messageList;
    //布局类型
    private final static int TYPE_ONE = 201;
    /**
     * Together with TYPE_ONE and TYPE_THREE, these are the view-type ids stored under TYPE; the
     * adapter sends any other value to the type-two layout and holder.
     */
    private final static int TYPE_TWO = 100;
    private final static int TYPE_THREE = 200;

    /**
     * Map keys that getData writes and onBindViewHolder reads; getItemViewType looks up the
     * literal "type", so TYPE must keep that exact value.
     */
    private final static String TYPE = "type";
    private final static String TITLE = "title";
    private final static String CONTENT = "content";
    private final static String STATE = "state";
    private final static String TIME = "time";

    private MessageListAdapter messageListAdapter;

    /**
     * Root view kept across onCreateView calls, so the list, its divider and its header are built
     * only once.
     */
    private View mapLayout;
    XRecyclerView list_teacher_message;
    private int limit = 10;
    private String sort = "default";
    private String order = "asc";

    /**
     * Reset to 1 on refresh and incremented on each load-more; getData does not read it, so every
     * call appends the same three entries.
     */
    int page = 1;
    int current_tab_radio = -1;
    /**
     * Appends a type-one binding request, a type-three rejected binding and a type-two location
     * message, always in that order. The type-two entry has no STATE key, which matches its holder
     * having no state view. It only adds rows, so onRefresh calls the adapter's clear before it.
     */
    private void getData() {
                    //写死的数据
                    HashMap<String, Object> map0 = new HashMap<>();
                    map0.put(TYPE, TYPE_ONE);
                    map0.put(TITLE, "系统信息");
                    map0.put(CONTENT, "申请13888888关注智能学生卡AERDSDASDADADXASDAD");
                    map0.put(STATE, "绑定提醒：待处理");
                    map0.put(TIME, "12-31 16:43");
                    messageList.add(map0);

                    HashMap<String, Object> map11 = new HashMap<>();
                    map11.put(TYPE, TYPE_THREE);
                    map11.put(TITLE, "系统信息");
                    map11.put(CONTENT, "拒绝13888888关注智能学生卡AERDSDASDADADXASDAD");
                    map11.put(STATE, "绑定提醒：已拒绝");
                    map11.put(TIME, "12-31 16:43");
                    messageList.add(map11);

                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put(TYPE, TYPE_TWO);
                    map1.put(TITLE, "位置信息");
                    map1.put(CONTENT, "****当前位置：昆师路昆一中门口");
                    map1.put(TIME, "12-31 16:43");
                    messageList.add(map1);
        }

    //初始化
    private void init() {
        list_teacher_message.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        // The decoration count marks whether the divider and header are already in place; init
        // runs again whenever the cached layout is reused, and without this check each run would
        // stack another divider and header.
        if (list_teacher_message.getItemDecorationCount() == 0) {
            //通过构造，创造分割线
            Drawable myDrawable = ContextCompat.getDrawable(getActivity(),R.drawable.divider_onedp_gray);
            list_teacher_message.addItemDecoration(new XRecyclerView.DividerItemDecoration(myDrawable));

            //添加HeadView
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.message_list_header, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
            list_teacher_message.addHeaderView(header);
        }

        list_teacher_message.setRefreshProgressStyle(3);
        list_teacher_message.setLoadingMoreProgressStyle(17);

        // Both callbacks delay their work by one second through a Handler on the calling thread's
        // looper. Each ends with loadMoreComplete or refreshComplete so the list leaves its
        // loading state.
        list_teacher_message.setLoadingListener(new XRecyclerView.LoadingListener() {

            //加载更多
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getData();
                        messageListAdapter.notifyDataSetChanged();
                        list_teacher_message.loadMoreComplete();
                    }
                }, 1000);
            }

            //下拉刷新
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        messageListAdapter.clear();
                        // Three calls give nine rows after a refresh (3 × 3), and each later
                        // load-more adds three more, e.g. 9, 12, 15.
                        getData();
                        getData();
                        getData();
                        messageListAdapter.notifyDataSetChanged();
                        list_teacher_message.refreshComplete();
                    }
                }, 1000);

            }
        });
        // Created after the listener is registered, which works because the callbacks only reach
        // messageList and the adapter through the fields when their delayed runnables run; each
        // init replaces both.
        messageList = new ArrayList<>();
        messageListAdapter = new MessageListAdapter(getActivity(), messageList);
        // Attaching the adapter before the refresh call that follows matters: refresh starts a
        // programmatic pull-refresh, which goes through onRefresh to fill the list after its
        // one-second delay.
        list_teacher_message.setAdapter(messageListAdapter);
        //加载数据
        list_teacher_message.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the list looked up only on the first call. Later calls first
        // detach the cached view from its old parent, because a view can have only one parent and
        // adding it again would throw.
        if (mapLayout == null) {
            mapLayout = inflater.inflate(R.layout.fragment_message_teacher, null);
            list_teacher_message= (XRecyclerView) mapLayout.findViewById(R.id.list_teacher_message);
        } else {
            ViewGroup parent = (ViewGroup) mapLayout.getParent();
            if (parent != null) {
                parent.removeView(mapLayout);
            }
        }
        // init runs on every call, including when the cached layout is reused. Each run replaces
        // messageList and the adapter; the divider and the header are added only once.
        init();
        return mapLayout;
    }

    //Adapter
    public class MessageListAdapter extends BaseAdapter<HashMap<String, Object>> {
        /**
         * Read by isItemChecked; SparseBooleanArray.get returns false for any position never set.
         */
        private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();


        public MessageListAdapter(Context context, List<HashMap<String, Object>> beans) {
            super(context, beans);
        }

        @Override
        protected void onItemClick(int position) {

        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String, Object> bean, int position) {

        }

        /**
         * Dispatches on the holder's class, which onCreateViewHolder chose from the entry's type.
         * Type-one rows also get agree and reject buttons that show a toast. Only the type-one and
         * type-three branches read STATE, because type-two entries have no such key and toString
         * on the missing value would throw.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemOneViewHolder) {
                ((ItemOneViewHolder) holder).title.setText(mBeans.get(position).get(TITLE).toString());
                ((ItemOneViewHolder) holder).content.setText(mBeans.get(position).get(CONTENT).toString());
                ((ItemOneViewHolder) holder).state.setText(mBeans.get(position).get(STATE).toString());
                ((ItemOneViewHolder) holder).time.setText(mBeans.get(position).get(TIME).toString());
                ((ItemOneViewHolder)holder).image.setBackgroundResource(R.mipmap.mes);
                ((ItemOneViewHolder) holder).oneB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("点击同意");
                    }
                });
                ((ItemOneViewHolder) holder).twoB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("点击拒绝");
                    }
                });

            } else if (holder instanceof ItemThreeViewHolder) {
                ((ItemThreeViewHolder) holder).title.setText(mBeans.get(position).get(TITLE).toString());
                ((ItemThreeViewHolder) holder).content.setText(mBeans.get(position).get(CONTENT).toString());
                ((ItemThreeViewHolder) holder).state.setText(mBeans.get(position).get(STATE).toString());
                ((ItemThreeViewHolder) holder).time.setText(mBeans.get(position).get(TIME).toString());
                ((ItemThreeViewHolder)holder).image.setBackgroundResource(R.mipmap.mes);
            } else if (holder instanceof ItemTwoViewHolder) {
                ((ItemTwoViewHolder) holder).title.setText(mBeans.get(position).get(TITLE).toString());
                ((ItemTwoViewHolder) holder).content.setText(mBeans.get(position).get(CONTENT).toString());
                ((ItemTwoViewHolder) holder).time.setText(mBeans.get(position).get(TIME).toString());
                ((ItemTwoViewHolder)holder).image.setBackgroundResource(R.mipmap.address);
            }
        }

        private boolean isItemChecked(int position) {
            return mSelectedPositions.get(position);
        }

        @Override
        public int getItemViewType(int position) {

            // Parses the stored Integer through its string form, e.g. 201 becomes "201" and then
            // 201 again; an entry with no "type" or a non-numeric one throws here.
            return Integer.parseInt(mBeans.get(position).get("type").toString());
        }

        @Override
        public int getItemCount() {
            return mBeans.size();
        }

        /**
         * Must agree case by case with getItemLayoutID. Both send TYPE_ONE and TYPE_THREE to their
         * own holder and layout, and every other value, TYPE_TWO included, to the type-two pair,
         * so each holder finds the view ids it looks up.
         */
        private RecyclerView.ViewHolder getItemViewHoder(View view, int viewType) {
            if (viewType == TYPE_ONE) {
                return new ItemOneViewHolder(view);
            } else if (viewType == TYPE_TWO) {
                return new ItemTwoViewHolder(view);
            } else if (viewType == TYPE_THREE) {
                return new ItemThreeViewHolder(view);
            } else {
                return new ItemTwoViewHolder(view);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against parent without attaching, since RecyclerView attaches item views
            // itself, and pairs the layout with the holder for the same viewType.
            View view = LayoutInflater.from(mContext).inflate(getItemLayoutID(viewType), parent, false);
            return getItemViewHoder(view, viewType);
        }


        @Override
        public int getItemLayoutID(int viewType) {
            if (viewType == TYPE_ONE) {
                return R.layout.message_type_one_list_item;
            } else if (viewType == TYPE_TWO) {
                return R.layout.message_type_two_list_item;
            } else if (viewType == TYPE_THREE) {
                return R.layout.message_type_three_list_item;
            } else {
                return R.layout.message_type_two_list_item;
            }
        }

    }

    /**
     * 系统信息
     */
    public class ItemOneViewHolder extends RecyclerView.ViewHolder {
        TextView title, state, time, content;
        Button oneB, twoB;
        SimpleDraweeView image;

        ItemOneViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_item_message_one);
            state = (TextView) itemView.findViewById(R.id.content_state_item_message_one);
            time = (TextView) itemView.findViewById(R.id.time_item_message_one);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image_item_message_one);
            content = (TextView) itemView.findViewById(R.id.content_item_message_one);
            oneB = (Button) itemView.findViewById(R.id.operation_one_item_message_button_one);
            twoB = (Button) itemView.findViewById(R.id.operation_two_item_message_button_one);
        }
    }

    /**
     * 位置信息
     */
    public class ItemTwoViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, content;
        SimpleDraweeView image;

        ItemTwoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_item_message_two);
            time = (TextView) itemView.findViewById(R.id.time_item_message_two);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image_item_message_two);
            content = (TextView) itemView.findViewById(R.id.content_item_message_two);
        }
    }

    /**
     * 绑定提醒
     */
    public class ItemThreeViewHolder extends RecyclerView.ViewHolder {
        TextView title, state, time, content;
        SimpleDraweeView image;

        ItemThreeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_item_message_three);
            state = (TextView) itemView.findViewById(R.id.content_state_item_message_three);
            time = (TextView) itemView.findViewById(R.id.time_item_message_three);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image_item_message_three);
            content = (TextView) itemView.findViewById(R.id.content_item_message_three);
        }
    }

}
