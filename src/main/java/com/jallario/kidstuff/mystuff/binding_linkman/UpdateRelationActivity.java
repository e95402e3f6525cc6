/*
 * Screen for picking a family relation. It inflates its layout, wires the back button and holds a
 * recycler view, along with an adapter and an entity type for a checkable list of relation names.
 * RelationAdapter binds each RelationEntity's name and shows a check mark for checked entries.
 * Tapping a row flips that entry's flag and redraws the whole list, and since other entries are
 * never cleared, several can be checked at once.
 */
package com.jallario.kidstuff.mystuff.binding_linkman;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;

import java.util.List;

public class UpdateRelationActivity extends AppCompatActivity implements View.OnClickListener
{
	public final static String EXTRAS_KEY_USER_RELATION = "EXTRAS_KEY_USER_RELATION";
	public final static String EXTRAS_KEY_USER_ID = "EXTRAS_KEY_USER_ID";


	private String mRelation;
	private String mUserId;
	private ImageButton imb_back;
	private RecyclerView rv_list;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_relation);
		initView();
	}


	private void initView()
	{
		//获取控件对象
		imb_back  = (ImageButton) findViewById(R.id.imb_back);
		rv_list = (RecyclerView) findViewById(R.id.rv_list);

		//添加监听
		imb_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.imb_back://返回键
				onBackPressed();
				break;
		}
	}

	/**
	 * The body is empty and super is not called, so the default back behavior of finishing the
	 * activity does not run.
	 */
	@Override
	public void onBackPressed()
	{

	}


	/**
	 * Inner, non-static class, so creating one needs an enclosing UpdateRelationActivity instance;
	 * the same holds for RelationEntity.
	 */
	public class RelationAdapter extends RecyclerView.Adapter<RelationAdapter.ViewHolder> {
		private Context context;
		private List<RelationEntity> weeks;

		public RelationAdapter(Context context, List<RelationEntity> weeks)
		{
			this.context = context;
			// The list is kept by reference, so check toggles change the caller's entries
			// directly.
			this.weeks = weeks;
		}

		@Override
		public UpdateRelationActivity.RelationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_week_dialog, parent, false);
			return new UpdateRelationActivity.RelationAdapter.ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(UpdateRelationActivity.RelationAdapter.ViewHolder holder, int position) {
			final RelationEntity entry = weeks.get(position);
			holder.tv_week.setText(entry.getRelation());
			// iv_check is set in both branches because a recycled holder may still carry the
			// previous row's state.
			if (entry.isCheck())
				holder.iv_check.setVisibility(View.VISIBLE);
			else
				holder.iv_check.setVisibility(View.GONE);
			holder.rootView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Example: tapping an unchecked row sets its flag to true, and the full rebind
					// then shows iv_check on that row; a second tap clears it.
					boolean isCheck = entry.isCheck();
					entry.setCheck(!isCheck);
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return weeks == null ? 0 : weeks.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			private RelativeLayout rootView;
			private TextView tv_week;
			private ImageView iv_check;

			public ViewHolder(View itemView) {
				super(itemView);
				rootView = (RelativeLayout) itemView.findViewById(R.id.rl_root);
				tv_week = (TextView) itemView.findViewById(R.id.tv_week);
				iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
			}
		}
	}

	/**
	 * relation starts as null and isCheck as false until the setters run.
	 */
	public class RelationEntity
	{

		private String relation;
		private boolean isCheck;

		public String getRelation()
		{
			return relation;
		}

		public boolean isCheck()
		{
			return isCheck;
		}

		public void setCheck(boolean isCheck)
		{
			this.isCheck = isCheck;
		}

		public void setRelation(String relation)
		{
			this.relation = relation;
		}
	}
}
