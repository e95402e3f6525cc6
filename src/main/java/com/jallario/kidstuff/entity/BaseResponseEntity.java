package com.jallario.kidstuff.entity;

import unnamed.FieldAlias;

public class BaseResponseEntity {

    /**
     * The annotation pairs msg with the alternate name message for this one field.
     */
    @FieldAlias(name = "msg",alternate = "message")
    public String msg;
    public String code;
    public String subCode;
    public boolean succeed;
}
