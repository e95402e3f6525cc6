/*
 * On start, init reads the child's code, shows it as text, and renders the same string as a square
 * QR bitmap. When there is no code, it shows a notice and leaves the image empty.
 */
package com.jallario.kidstuff.index.baby_info;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Logger;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;

/**
 * 红卡设备码
 * Shows the current child's red-card device code (its serial number) as text and as the QR code
 * that ScanDeviceActivity reads when a card is bound.
 */
@InLayer(R.layout.activity_equipment_rqcode)
public class EquipmentRQCodeActovity extends BaseActivity {

    @InView
    ImageView qr_code;
    @InView
    TextView serial_number;

    @Override
    public String getMyTitle() {
        return "红卡设备码";
    }

    @Init
    void init() {
        String cid = CommonUtils.convertCid();
        if (CommonUtils.isEmpty(cid)) {
            serial_number.setText("没有红卡设备码");
            return;
        }
        serial_number.setText(cid);
        try {
            // 220 dp is converted to pixels and used for both width and height, so the code stays
            // square at any screen density.
            int size = dip2px(220);
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(cid, BarcodeFormat.QR_CODE, size, size);
            qr_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Logger.e("Rx", "生成二维码失败:" + e.getMessage());
        }
    }
}
