/*
 * Shows a list of menu entries, each with an icon, a title and either a divider block or a thin
 * line below it. setData swaps in the list and redraws every row. onBindViewHolder then picks each
 * row's tap action: the entry's own click listener when it has one, and otherwise a start of the
 * entry's target activity. That fallback depends on the device bind state kept in CacheData.
 */
package com.jallario.kidstuff.mystuff.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.mystuff.entity.FunctionEntity;
import com.jallario.kidstuff.util.CacheData;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionItem>
{
	private Context mContext;
	private List<FunctionEntity> mDatas;

	public FunctionAdapter(Context context)
	{
		this.mContext = context;
	}


	@Override
	public FunctionAdapter.FunctionItem onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new FunctionItem(LayoutInflater.from(mContext).inflate(R.layout.item_function_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(FunctionAdapter.FunctionItem holder, int position)
	{
		final FunctionEntity entity = mDatas.get(position);
		holder.icon.setImageResource(entity.getIcon());
		holder.title.setText(entity.getTitle());
		// An entry's own listener takes priority; the activity launch below applies only when that
		// listener is null.
		if (entity.getOnClickListener() != null)
		{
			holder.item.setOnClickListener(entity.getOnClickListener());
		}
		else
		{
			holder.item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (entity.getOpenClass() != null)
					{
						// Only the entry titled "设置" opens without a bound device; any other
						// target shows a toast instead. The toast path casts mContext to
						// BaseActivity, so the adapter must be built with such an activity.
						if (CacheData.getUserBindStat() || entity.getTitle().equals("设置"))
						{
							Intent intent = new Intent();
							intent.setClass(mContext, entity.getOpenClass());
							mContext.startActivity(intent);
						}
						else
						{
							((BaseActivity) mContext).showErrorToast("请先绑定设备");
						}

					}
				}
			});
		}

		// div and line never show together: an entry marked as a division shows div and hides
		// line, and any other entry does the reverse.
		if (entity.isDivision())
		{
			holder.div.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.div.setVisibility(View.GONE);
		}
		holder.line.setVisibility((entity.isDivision() ? View.GONE : View.VISIBLE));
	}

	@Override
	public int getItemCount()
	{
		// The list is null until setData runs, so the adapter reports zero rows until then.
		return mDatas != null ? mDatas.size() : 0;
	}

	class FunctionItem extends RecyclerView.ViewHolder
	{

		ImageView icon;
		TextView title;
		RelativeLayout item;
		View div, line;

		public FunctionItem(View itemView)
		{
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			title = (TextView) itemView.findViewById(R.id.title);
			item = (RelativeLayout) itemView.findViewById(R.id.item);
			div = itemView.findViewById(R.id.div);
			line = itemView.findViewById(R.id.v_line);
		}
	}

	public void setData(List<FunctionEntity> datas)
	{
		this.mDatas = datas;
		notifyDataSetChanged();
	}
}
