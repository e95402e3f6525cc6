/*
 * Shows one image in a zoomable Fresco view, loading the URL from the launching intent's
 * "avtralUrl" extra, and closes when the back view is tapped.
 */
package com.jallario.kidstuff.photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.samples.zoomable.NeoZoomSimpleDraweeView;
import com.jallario.kidstuff.R;

/**
 * 图库展示
 */
public class HugePhotoActivity extends AppCompatActivity implements View.OnClickListener {
    private View backBtn;
    private NeoZoomSimpleDraweeView zoomableDraweeView;

    @Override
    public void onClick(View view) {
        // Only the back view registers this activity as its listener, so this identity check is
        // the one path to finish().
        if (view == backBtn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image_dialog);
        this.zoomableDraweeView =  (NeoZoomSimpleDraweeView) findViewById(R.id.simple_image);
        this.backBtn = findViewById(R.id.back_view_image);
        this.backBtn.setOnClickListener(this);
        // getStringExtra returns null when the extra is absent, and that value is passed on
        // unchanged.
        String imageUrl = getIntent().getStringExtra("avtralUrl");
        this.zoomableDraweeView.setImageURI(imageUrl);
    }
}
