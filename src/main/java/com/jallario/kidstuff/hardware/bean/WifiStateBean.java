/*
 * Carries one Wi-Fi entry as public mutable fields and is Serializable, so it can be passed whole.
 * getBean fills it from a JSON object, and WifiInfoListAdapter reads ssid, strength, state and
 * disPlayRight to draw a row.
 */
package com.jallario.kidstuff.hardware.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class WifiStateBean implements Serializable {

    /**
     * The three values WifiInfoListAdapter switches on to choose the row label and the tap
     * callback.
     */
    public static final int STATE_CONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_NONE = 2;
    public int state;
    public String ssid;
    public String id;
    public String serialNumber;
    public int strength;
    public boolean disPlayRight = true;
    public String psd;
    public String connectionSpeed;
    public int isAutoJoinCandidate;

    /**
     * optString and optInt give an empty string or 0 for a missing key instead of throwing; the
     * JSON "level" becomes strength and "SSID" becomes ssid.
     */
    public static WifiStateBean getBean(JSONObject object){
        WifiStateBean stateBean = new WifiStateBean();
        stateBean.id = object.optString("id");
        stateBean.serialNumber = object.optString("serialNumber");
        stateBean.ssid = object.optString("SSID");
        stateBean.psd = object.optString("psd");
        stateBean.strength = object.optInt("level");
        stateBean.connectionSpeed = object.optString("connectionSpeed");
        stateBean.isAutoJoinCandidate = object.optInt("isAutoJoinCandidate");
        stateBean.disPlayRight = true;
        String temp = object.optString("state");
        if("".equals(temp)){
            stateBean.state = STATE_CONNECTED;
        }else if("".equals(temp)){
            stateBean.state = STATE_CONNECTING;
        }else{
            stateBean.state = STATE_NONE;
        }

        return stateBean;
    }
}
