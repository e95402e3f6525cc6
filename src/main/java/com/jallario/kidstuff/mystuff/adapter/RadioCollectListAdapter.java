/*
 * Renders collected radio programs as swipeable rows, each with a remote icon, a title, a
 * description, an episode count and a flow of tag labels. setData replaces the list and redraws
 * all rows. The delete button on each row only reports the program's id to the listener given
 * through setOnDeletaListener. Removing the item and reloading the list are left to that caller.
 */
package com.jallario.kidstuff.mystuff.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.entity.RadioCollectEntity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.OnDeleteListener;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.FlowLayout;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class RadioCollectListAdapter extends RecyclerView.Adapter<RadioCollectListAdapter.FamilyMemberItem>
{
	public static final int TYPE_SHAOXIANDUI = 1;
	public static final int TYPE_CHILDREN = 2;
	private int type;
	private Context mContext;
	private List<RadioCollectEntity.DataBean> radiolist;
	/**
	 * Receives program ids from delete taps; it must be set before any row's delete button is
	 * pressed.
	 */
	private OnDeleteListener mListener;

	public RadioCollectListAdapter(Context context, int type)
	{
		this.mContext = context;
		this.type = type;
	}

	@Override
	public FamilyMemberItem onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new FamilyMemberItem(LayoutInflater.from(mContext).inflate(R.layout.item_radio_collect_list_item, parent,
				false));
	}

	@Override
	public void onBindViewHolder(FamilyMemberItem holder, int position)
	{
		final RadioCollectEntity.DataBean bean = radiolist.get(position);
		// The icon field is turned into a full image address by CommonUtils.getImageUrl before
		// Fresco loads it.
		holder.icon.setImageURI(Uri.parse(CommonUtils.getImageUrl(bean.getIcon())));
		holder.title.setText(bean.getTitle());
		holder.content.setText(bean.getContent());
		holder.swipe_layout.setSwipeEnable(true);
		// The count is joined with the "集" suffix, so a program count of 12 shows as "12集".
		holder.tv_episode.setText(bean.getProgramCount()+"集");
		// Rows are recycled, so the old tag views must be cleared first. Without this, a reused
		// row would keep the previous program's tags and add the new ones after them.
		holder.fl_tags.removeAllViews();
		// A null or empty tip list leaves the flow empty. Otherwise each tip becomes a 10sp grey
		// label with the tag background, added in list order.
		if(bean.getTips()!=null&&bean.getTips().size()>0){
			for (int j = 0; j < bean.getTips().size(); j++){
				TextView textView = new TextView(mContext);
				textView.setText(bean.getTips().get(j).getTipName());
				textView.setTextColor(Utils.getColor(R.color.gray_999));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
				textView.setBackgroundResource(R.drawable.shape_tag);
				holder.fl_tags.addView(textView);
			}
		}

		holder.content_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the id is passed on; the list and the adapter are not changed here.
				mListener.onDeletelistener(bean.getId());
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return radiolist != null ? radiolist.size() : 0;
	}

	class FamilyMemberItem extends RecyclerView.ViewHolder
	{

		private TextView title,tv_episode;
		private TextView content, delete;
		private SimpleDraweeView icon;
		private RelativeLayout content_layout;
		private SwipeMenuLayout swipe_layout;
		private FlowLayout fl_tags;

		public FamilyMemberItem(View itemView)
		{
			super(itemView);
			icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
			title = (TextView) itemView.findViewById(R.id.title);
			tv_episode = (TextView) itemView.findViewById(R.id.tv_episode);
			content = (TextView) itemView.findViewById(R.id.content);
			delete = (TextView) itemView.findViewById(R.id.delete);
			content_layout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
			swipe_layout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_layout);
			fl_tags = (FlowLayout) itemView.findViewById(R.id.fl_tags);
		}
	}

	/**
	 * Keeps the caller's list by reference and rebinds every row.
	 */
	public void setData(List<RadioCollectEntity.DataBean> radiolist)
	{
		this.radiolist = radiolist;
		notifyDataSetChanged();
	}

	public void setOnDeletaListener(OnDeleteListener listener)
	{
		this.mListener = listener;
	}
}
