/*
 * Shows the signal strength and connection speed of a network passed in as the "bean" extra, and
 * can delete it with del_wifi. On a "0" reply it returns RESULT_OK to the caller and closes. On
 * failure it shows the server's msg in a centered long toast.
 */
package com.jallario.kidstuff.hardware;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.hardware.bean.WifiStateBean;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;

import java.util.HashMap;

public class WifiStateActivity extends BaseActivity {

    private TextView tvSignal,tvSpeed;
    private WifiStateBean bean;

    @Override
    public String getMyTitle() {
        return "网络状态";
    }

    private void del(){
        progressLoading("删除wifi");
        HashMap<String, String> map = new HashMap<>();
        // The delete request identifies the network only by bean.id.
        map.put("id",bean.id);
        http(this,false).del_wifi(map);
    }

    private void initViews(){
        tvSignal=(TextView)findViewById(R.id.tv_signal);
        tvSpeed=(TextView)findViewById(R.id.tv_speed);
        // The starting Intent must carry extras with a WifiStateBean under "bean", since both are
        // dereferenced directly.
        bean=(WifiStateBean)getIntent().getExtras().get("bean");
        tvSignal.setText(String.valueOf(bean.strength));
        tvSpeed.setText(String.valueOf(bean.connectionSpeed));
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_del:
                del();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_state);
        initViews();
    }

    /**
     * Declared with no key, unlike the other result handlers, and reached after del().
     */
    @InHttp
    public void result(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            Object ent = JsonUtils.Handler_Json(result.object);
            HashMap<String, Object> hashMap = (HashMap<String, Object>) ent;
            String msg = hashMap.get("msg").toString();
            String code = hashMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                // RESULT_OK tells the caller that the delete succeeded.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
