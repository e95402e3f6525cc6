/*
 * Builds one of several small dialogs chosen by a type string and passes the user's answer to an
 * OnDialogOnClick callback. The (title, activity, callback) constructor shows a centered message
 * with a single cancel button. The other two constructors store the type and call initView, which
 * builds a two-choice list for "宝贝性别", a cm or kg wheel for "宝贝身高" or "宝贝体重", a relation list for
 * "您和宝贝的关系" or a titled confirmation for "解除绑定". Selections write the shared result field, and
 * onClick dismisses the dialog and passes result to the callback.
 */
package com.jallario.kidstuff.index.baby_info.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class InfoDialog implements View.OnClickListener {
  private Dialog mDialog;
  private View view;
  private TextView cancel;
  private String type;
  private Activity mActivity;
  private OnDialogOnClick callBcak;
  /**
   * Holds the current answer; it stays null until an item is picked, so pressing OK first reports
   * null.
   */
  private String result = null;
  /**
   * Filled once by initPicker with the wheel items for the height or weight type.
   */
  private List<String> babyInfo = new ArrayList<>();
  /**
   * Set only for the height and weight types; initView then widens the dialog window to the
   * display width.
   */
  private boolean isFull = false;
  private String title, subTitle;

  //辅助信息
  String[] relation = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "舅舅", "叔叔", "阿姨", "家人"};

  public interface OnDialogOnClick {
    public void OnDialogClick(String result);
  }

  //单一提示信息
  public InfoDialog(String title, Activity activity, OnDialogOnClick callBcak) {
    this.callBcak = callBcak;
    this.title = title;
    this.mActivity = activity;

    mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
    view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_only_notifiction, null);
    TextView content = (TextView) view.findViewById(R.id.content);
    cancel = (TextView) view.findViewById(R.id.cancel);
    // Here cancel is the only button, so a tap reports null to the callback.
    cancel.setOnClickListener(this);

    mDialog.getWindow().setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置

    content.setText(title);

    if (view != null) {
      mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);  // 添加动画
      mDialog.setContentView(view);
      mDialog.setCancelable(true); // 是否可以按“返回键”消失
      mDialog.setCanceledOnTouchOutside(true); // 点击加载框以外的区域
      mDialog.show();
    }
  }

  public InfoDialog(Activity ctx, String type, String title, String subTitle, OnDialogOnClick callBcak) {
    this.type = type;
    this.mActivity = ctx;
    this.title = title;
    this.subTitle = subTitle;
    this.callBcak = callBcak;

    initView();
  }

  public InfoDialog(Activity ctx, String type, OnDialogOnClick callBcak) {
    this.callBcak = callBcak;
    this.type = type;
    this.mActivity = ctx;

    initView();
  }

  private void babyRelation() {
    mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
    view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_baby_setting_info_relation, null);
    ListView ll_center_container = (ListView) view.findViewById(R.id.ll_center_container);
    TextView cancel = (TextView) view.findViewById(R.id.cancel);
    TextView ok = (TextView) view.findViewById(R.id.ok);
    cancel.setOnClickListener(this);
    ok.setOnClickListener(this);

    RelationListAdapter adapter = new RelationListAdapter(mActivity, relation);
    ll_center_container.setAdapter(adapter);

    ll_center_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped row and redraws so only it shows the marker image; result becomes the
        // matching entry, which OK reports later.
        adapter.setSelectItem(position);
        adapter.notifyDataSetChanged();
        result = relation[position];
      }
    });
  }

  private void initPicker() {
    mDialog = new Dialog(mActivity, R.style.dialog_bg_match_with);
    view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_baby_setting_info_pickerdialog, null);
    TextView cancel = (TextView) view.findViewById(R.id.cancel);
    TextView title = (TextView) view.findViewById(R.id.title);
    TextView ok = (TextView) view.findViewById(R.id.ok);
    PickerUI picker = (PickerUI) view.findViewById(R.id.picker);

    mDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

    cancel.setOnClickListener(this);
    ok.setOnClickListener(this);

    // Any other type leaves babyInfo empty, giving an empty wheel.
    switch (type) {
      case "宝贝身高":
        title.setText("宝贝的身高");
        // 70 to 180 inclusive yields 111 entries such as "70cm".
        for (int i = 70; i <= 180; i++) {
          babyInfo.add(i + "cm");
        }
        break;
      case "宝贝体重":
        title.setText("宝贝的体重");
        // 20 to 70 inclusive yields 51 entries such as "20kg".
        for (int i = 20; i <= 70; i++) {
          babyInfo.add(i + "kg");
        }
        break;
    }

    picker.setSettings(new PickerUISettings.Builder().withItems(babyInfo).withBackgroundColor(R.color.white).withAutoDismiss(false).withItemsClickables(true).withUseBlur(false).build());

    picker.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
      @Override
      public void onItemClickPickerUI(int which, int position, String value) {
        picker.slide(position);
        // Strips the unit so the callback gets a bare number: "95cm" becomes "95". indexOf > 0
        // requires at least one character before the unit; values without a unit pass through
        // unchanged.
        if (value.indexOf("cm") > 0) {
          result = value.replace("cm", "");
        } else if (value.indexOf("kg") > 0) {
          result = value.replace("kg", "");
        } else {
          result = value;
        }
        Logger.e("Rx", "滚轮结果----------------------->" + value);
      }
    });
    picker.slide();
  }

  private void initView() {
    switch (type) {
      case "宝贝性别":
        mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
        view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_baby_setting_info_gander, null);
        TextView item_1 = (TextView) view.findViewById(R.id.item_1);
        TextView item_2 = (TextView) view.findViewById(R.id.item_2);
        cancel = (TextView) view.findViewById(R.id.cancel);

        mDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        item_1.setOnClickListener(this);
        item_2.setOnClickListener(this);
        cancel.setOnClickListener(this);

        item_1.setText("男");
        item_2.setText("女");
        cancel.setText("取消");
        break;
      case "宝贝身高":
      case "宝贝体重":
        isFull = true;
        initPicker();
        break;
      // No dialog is built for this type or for any unlisted type, so view stays null and nothing
      // is shown.
      case "生日":
        break;
      case "您和宝贝的关系":
        babyRelation();
        break;

      case "解除绑定":
        mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
        view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_baby_setting_relieve_binding, null);
        ListView ll_center_container = (ListView) view.findViewById(R.id.ll_center_container);
        cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);

        titleView.setText(title);
        content.setText(subTitle);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        break;
    }

    // mDialog is only touched when a branch above built a view, which skips the types that built
    // nothing.
    if (view != null) {
      mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);  // 添加动画
      mDialog.setContentView(view);
      mDialog.setCancelable(true); // 是否可以按“返回键”消失
      mDialog.setCanceledOnTouchOutside(true); // 点击加载框以外的区域
      mDialog.show();
    }

    //获取屏幕尺寸
    if (isFull) {
      // Runs after show() and only for the wheel types, setting the window width to the display's
      // full width.
      Display display = mActivity.getWindowManager().getDefaultDisplay();
      //获取dialog布局
      WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
      //调整宽度
      layoutParams.width = display.getWidth();
      //设置布局
      mDialog.getWindow().setAttributes(layoutParams);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.item_1:
        mDialog.dismiss();
        result = "男";
        break;
      case R.id.item_2:
        mDialog.dismiss();
        result = "女";
        break;
      case R.id.cancel:
        result = null;
        mDialog.dismiss();
        break;
      case R.id.ok:
        // Only "解除绑定" maps OK to the literal "OK"; it calls back and returns so the callback is
        // not invoked a second time below.
        switch (type) {
          case "解除绑定":
            result = "OK";
            mDialog.dismiss();
            callBcak.OnDialogClick(result);
            return;
          // Other types keep whatever an item tap stored, such as a relation name or a bare height
          // number.
          default:
            mDialog.dismiss();
            break;
        }
        break;
    }
    // Reached by every branch except the unbind OK, so each click calls the callback once: the
    // first item reports "男", the second "女", and cancel null.
    callBcak.OnDialogClick(result);
  }
}
