/*
 * Hosts one of two bind-result fragments, chosen from the launching intent. A BIND_STATE of
 * SHOW_AS_FIREST_BIND gets the first-bind fragment with the cid. Any other value, including the -1
 * used when the extra is absent, gets the repeat-bind fragment with the admin and adminName
 * extras.
 */
package com.jallario.kidstuff.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;

public class BindDeviceResutInfoActivity extends BaseActivity {

    //绑定状态
    public static final String BIND_STATE = "bind-state";
    //管理员是谁
    public static final String ADMIN_IS = "admin_is";
    public static final String EXTRA_KEY_CID = "extra_key_cid";
    public static final int SHOW_AS_FIREST_BIND = 0;
    public static final int SHOW_AS_TIMES_BIND = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device_result);
        // The -1 default marks a missing extra and falls into the else branch, as
        // SHOW_AS_TIMES_BIND does.
        int bindState = getIntent().getIntExtra(BIND_STATE, -1);
        String admin = getIntent().getStringExtra(ADMIN_IS);

        String cid = getIntent().getStringExtra(EXTRA_KEY_CID);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment fragment = null;
        if (bindState==SHOW_AS_FIREST_BIND){
            Bundle bundle= new Bundle();
            bundle.putString("cid",cid);
            fragment = Fragment.instantiate(this, BindForFirstFragment.class.getName(), bundle);
        } else {
            Bundle bundle= new Bundle();
            bundle.putString("admin",admin);
            // The adminName key is a literal, not one of the constants above, and the repeat-bind
            // fragment reads the same literal.
            bundle.putString("adminName",getIntent().getStringExtra("adminName"));
            fragment = Fragment.instantiate(this, BindForTimesFragment.class.getName(), bundle);
        }
        if (fragment != null){
            transaction.add(R.id.bindFragmentContainer, fragment).commit();
        }
    }
}
