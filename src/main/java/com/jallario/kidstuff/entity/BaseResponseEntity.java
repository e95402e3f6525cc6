/*
 * Status fields; Gson fills msg from a JSON key named either msg or message.
 */
package com.jallario.kidstuff.entity;

import com.google.gson.annotations.SerializedName;

public class BaseResponseEntity {

    @SerializedName(value = "msg",alternate = "message")
    public String msg;
    public String code;
    public String subCode;
    public boolean succeed;
}
