/*
 * Shows the family members bound to the current child's device. The signed-in user appears in a
 * header block, and everyone else in a paged, pull-to-refresh list. getLinkmanList requests a page
 * for the device serial held in CacheData. httpResult merges each successful page into
 * contactsList, and initAdmininfo splits that list into the header and dataList, which backs the
 * adapter. pageNo and isFirst are shared by the loading listener, the request and the response
 * handler, so their updates must stay in step.
 */
package com.jallario.kidstuff.mystuff.binding_linkman;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.hardware.dialog.ConfirmDialogFragment;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.SettingBabyRelationActivity;
import com.jallario.kidstuff.mystuff.binding_linkman.adapter.BindingFamilyLinkmanListAdapter;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

@InLayer(R.layout.activity_binding_linkman)
public class BindingLinkmanActivity extends BaseActivity
{
	@InView
	XRecyclerView member_list;
	@InView
	PercentRelativeLayout admin_layout;
	@InView
	CircleImageView admin_icon;
	@InView
	TextView admin_ralation, admin_phone, tv_admin;
	@InView
	ImageView iv_right_arrow;

	BindingFamilyLinkmanListAdapter mAdapter;
	BindingContactsEntity.DataBean currentContacEntity;
	/**
	 * Snapshot of the current child's cached info; it is read again before every page request.
	 */
	HashMap<String, Object> kidInfo;
	/**
	 * All members collected across the loaded pages, the signed-in user included.
	 */
	List<BindingContactsEntity.DataBean> contactsList = new ArrayList<>();
	/**
	 * contactsList without the signed-in user; the adapter's positions index into this list.
	 */
	List<BindingContactsEntity.DataBean> dataList = new ArrayList<>();

	private int pageNo = 1;
	private int pageSize = 10;

	/**
	 * True only for the first load. It is passed with the request and tells httpResult to dismiss
	 * the progress indicator; refresh and load-more clear it before requesting.
	 */
	private boolean isFirst = true;

	@Override
	public String getMyTitle()
	{
		return "家庭成员";
	}

	@Init
	void initView()
	{
		member_list.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new BindingFamilyLinkmanListAdapter(this);
		member_list.setAdapter(mAdapter);
		kidInfo = CacheData.getCurrentKidInfoCollection();
		// Role "1" in the cached child info marks the current user as admin, and the adapter is
		// told so here.
		mAdapter.setCurrentUserIsAdmin(kidInfo.get("role").equals("1"));
		mAdapter.setDaletaLinstener(new BindingFamilyLinkmanListAdapter.OnDaledaLinstener()
		{
			@Override
			public void onDaledaLinstener(int postion)
			{
				// The position comes from the adapter, whose data is dataList, so it points to the
				// same member.
				relieveBinding(dataList.get(postion));
			}
		});

		mAdapter.setOnItemOperationListener(new BindingFamilyLinkmanListAdapter.OnItemOperationListener()
		{
			@Override
			public void onResult(BindingContactsEntity.DataBean item, int position)
			{
				showBottomDialog(item);
			}
		});



		admin_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// The child's serial number goes out as "CID", with type 3, to the relation
				// settings screen.
				intent.putExtra("CID", kidInfo.get("serialNumber").toString());
				intent.putExtra("type", 3);
				intent.setClass(BindingLinkmanActivity.this, SettingBabyRelationActivity.class);
				startActivity(intent);
			}
		});

		member_list.setLayoutManager(new LinearLayoutManager(this));
		member_list.setRefreshProgressStyle(3);
		member_list.setLoadingMoreProgressStyle(17);
		member_list.setLoadingListener(new XRecyclerView.LoadingListener()
		{
			@Override
			public void onRefresh()
			{
				// A refresh restarts from the first page; httpResult clears the collected lists
				// once page 1 succeeds.
				pageNo = 1;
				isFirst = false;
				getLinkmanList();
			}

			@Override
			public void onLoadMore()
			{
				// The page number moves forward before the request. httpResult then moves it back
				// and forth so that it ends on the page that actually loaded.
				pageNo++;
				isFirst = false;
				getLinkmanList();
			}
		});
		getLinkmanList();
	}

	private void getLinkmanList()
	{
		kidInfo = CacheData.getCurrentKidInfoCollection();
		HashMap<String ,String> map = new HashMap<>();
		map.put("cid", kidInfo.get("serialNumber").toString());
		map.put("pageNo",String.valueOf(pageNo));
		map.put("pageSize", String.valueOf(pageSize));
		http(this,isFirst).get_binding_contacts(map);
	}

	private void initAdmininfo()
	{
		// With no collected contacts, dataList is left as it is and handed to the adapter again.
		if (contactsList.size() > 0)
		{
			// dataList is rebuilt from every collected page each time, so earlier pages are not
			// added twice.
			dataList.clear();
			String account = CacheData.getPhone();
			for (int i = 0; i < contactsList.size(); i++)
			{
				// The member whose phone matches the signed-in account fills the header and is
				// kept out of the list. If several match, the header shows the last one.
				if (contactsList.get(i).getPhone().equals(account))
				{
					Glide.with(this).load(Uri.parse(CommonUtils.getImageUrl(contactsList.get(i).getAvatar()))).placeholder(R.mipmap.default_icon).into(admin_icon);
					currentContacEntity = contactsList.get(i);
					admin_ralation.setText(contactsList.get(i).getRelation() + "(自己)");
					admin_phone.setText(contactsList.get(i).getPhone());
					if (contactsList.get(i).getRole().equals("1"))
					{
						tv_admin.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					dataList.add(contactsList.get(i));
				}
			}
		}
		mAdapter.setdata(dataList);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (member_list != null)
		{
			// Returning to this screen reloads from page one; the null check skips the reload when
			// the list view was not injected.
			pageNo = 1;
			getLinkmanList();
		}
	}

	private void showBottomDialog(final BindingContactsEntity.DataBean item)
	{
		final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
		View sheetView = getLayoutInflater().inflate(R.layout.contact_dialog_operator_bottom_sheet, null);
		mBottomSheetDialog.setContentView(sheetView);
		TextView tvAction1 = (TextView) sheetView.findViewById(R.id.tv_action1);
		TextView tvAction2 = (TextView) sheetView.findViewById(R.id.tv_action2);
		TextView tvAction3 = (TextView) sheetView.findViewById(R.id.tv_action3);


		// Each action dismisses the sheet before its follow-up, so the confirm dialog appears on
		// its own.
		tvAction1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBottomSheetDialog.dismiss();
				changeAdminPermission(item);
			}
		});

		tvAction2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBottomSheetDialog.dismiss();
				delContact(item);
			}
		});
		tvAction3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBottomSheetDialog.dismiss();
			}
		});
		mBottomSheetDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void click(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
		}
	}

	private void changeAdminPermission(BindingContactsEntity.DataBean item)
	{
		ConfirmDialogFragment.newInstance("确定要转移管理员权限吗？", new ConfirmDialogFragment.ConfirmListener()
		{
			@Override
			public void onConfirm(boolean confirmed)
			{
			}
		}).show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
	}

	private void delContact(final BindingContactsEntity.DataBean item_binding)
	{
		ConfirmDialogFragment.newInstance("删除家庭成员会同时解除与孩子红卡的绑定，是否要删除？", "取消", "删除", new ConfirmDialogFragment.ConfirmListener()
		{
			@Override
			public void onConfirm(boolean confirmed)
			{
				// The member is unbound only on confirmation; cancelling leaves the binding as it
				// is.
				if (confirmed) relieveBinding(item_binding);
			}
		}).show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
	}


	@InHttp(Constant.HttpUrl.GET_BINDING_CONTACTS_KEY)
	void httpResult(App.Result result)
	{
		// Only the initial load dismisses the progress indicator, because later loads set isFirst
		// to false before requesting.
		if (isFirst)
		{
			progressDismis();
			isFirst = false;
		}
		// The page number echoed in the request params decides whether the refresh indicator or
		// the load-more indicator stops.
		if (result.params.get("pageNo").toString().equalsIgnoreCase("1"))
		{
			member_list.refreshComplete();
		} else
		{
			member_list.loadMoreComplete();
			// A load-more page counts only once it arrives, so step back until then.
			pageNo--;
		}
		if (checkResult(result))
		{
			HashMap<String, Object> json = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
			String message = json.get("msg").toString();
			String code = json.get("code").toString();
			if (code.equalsIgnoreCase("0"))
			{
				// Example: load-more with pageNo 2 sends page 2, the step back above makes it 1,
				// and success here returns it to 2, so the lists are kept and the page is
				// appended. On failure pageNo stays at 1, so the next load-more asks for page 2
				// again.
				if (!result.params.get("pageNo").toString().equalsIgnoreCase("1"))
				{
					pageNo++;
				}
				// After a successful first page the old members are dropped, so a refresh replaces
				// them instead of adding duplicates.
				if (pageNo == 1)
				{
					contactsList.clear();
					dataList.clear();
				}
				BindingContactsEntity entity = new Gson().fromJson(result.object, BindingContactsEntity.class);
				// An empty page changes nothing, not even the adapter's data.
				if (entity.getData().size() > 0)
				{
					contactsList.addAll(entity.getData());
					initAdmininfo();
				}
			} else if (code.equalsIgnoreCase("404"))
			{
				showErrorToast(message);
			} else
			{
				showErrorToast(message);
			}
		}
	}

	private void relieveBinding(BindingContactsEntity.DataBean item)
	{
		HashMap<String, String> params = new HashMap<>();
		// The unbind request is keyed by the member's device serial number and phone.
		params.put("serialNumber", item.getSerialNumber());
		params.put("phoneNumber", item.getPhone());
		http(this).relieve_binding(params);
	}

	@InHttp(24)
	void relieveBindingResult(App.Result result)
	{
		// The progress indicator is dismissed before the result is checked, whatever the outcome.
		progressDismis();
		if (checkResult(result))
		{
			HashMap<String, Object> json = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
			String message = json.get("msg").toString();
			String code = json.get("code").toString();
			if (code.equalsIgnoreCase("0"))
			{
				showToast("解绑成功!");
				isFirst = false;
				// On success the list is reloaded through the recycler view's own refresh.
				member_list.refresh();
			} else
			{
				showErrorToast(message);
			}
		}

	}
}
