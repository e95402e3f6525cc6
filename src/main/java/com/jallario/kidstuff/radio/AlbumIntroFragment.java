/*
 * Shows an album's introduction: body text, the author's name, avatar and click count, the album's
 * tag chips, and optionally a rich introduction made of text paragraphs and images. onCreateView
 * inflates the layout once, keeps it in rootView, detaches it from any old parent on later calls,
 * then fills it through initView from the fragment arguments. initView stores the author id and
 * photo id that the author row's click handler passes to AuthorActivity. tp_get_author_clicktimes,
 * an HTTP callback, can overwrite the click count afterwards.
 */
package com.jallario.kidstuff.radio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.entity.SummaryEntity;
import com.jallario.kidstuff.entity.TipsEntity;
import com.jallario.kidstuff.radio.author.AuthorActivity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.BlurDraweeView;
import com.jallario.kidstuff.view.FlowLayout;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class AlbumIntroFragment extends BaseFragment {
    private SimpleDraweeView image_icon_author;
    private TextView tv_context, name_author, click_times_author;
    private FlowLayout fl_album_tips;
    private View rootView;
    private RelativeLayout rl_author_layout;
    private LinearLayout ll_tips_layout;
    /**
     * Last intro list read from the arguments; if a later call lacks EXTRA_KEY_INTRO, the previous
     * list is still rendered.
     */
    private ArrayList<SummaryEntity> summarys;
    /**
     * Filled by initView and read by goAuthorDetail; authroPhotoId stays null when the arguments
     * have no photo key.
     */
    String mAuthroId, authroPhotoId;
    private LinearLayout ll_intro_layout;

    /**
     * Builds one image block for the rich intro: full width, wrap height, 16dp margin above and
     * below. Its layout weight is 92% of the screen width in pixels; for example, 1080 px gives
     * 993.6.
     */
    private ImageView generatorImage(String url) {
        BlurDraweeView view = new BlurDraweeView(getActivity());
        view.setAdjustViewBounds(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = (float) (getResources().getDisplayMetrics().widthPixels * 0.92);
        int margin_bottom = Utils.dip2px(16);
        layoutParams.setMargins(0, margin_bottom, 0, margin_bottom);
        view.setLayoutParams(layoutParams);
        view.displayThumbnail(url);
        return view;
    }

    /**
     * Builds one text paragraph with 1.5x line spacing, full width and wrap height.
     */
    private TextView generatorText(String content) {
        TextView view = new TextView(getActivity());
        view.setLineSpacing(0, 1.5f);
        view.setText(content);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Opens AuthorActivity with the ids captured by initView; either extra is null if the
     * arguments lacked it.
     */
    private void goAuthorDetail() {
        Intent intent = new Intent(getActivity(), AuthorActivity.class);
        intent.putExtra("extra_key_author_id", mAuthroId);
        intent.putExtra("EXTRA_KEY_AUTHOR_icon_id", authroPhotoId);
        startActivity(intent);
    }

    /**
     * Despite its parameter name, this receives the fragment arguments from onCreateView.
     * KEY_FROM_WHERE 1 hides the author row and the tag area; 2 is the only value that renders the
     * rich intro; a missing key reads as 0, which does neither.
     */
    public void initView(Bundle savedInstanceState) {
        int key_from_where = savedInstanceState.getInt("KEY_FROM_WHERE");
        if (key_from_where == 1) {
            rl_author_layout.setVisibility(View.GONE);
            ll_tips_layout.setVisibility(View.GONE);

        }
        String content = savedInstanceState.getString("content");
        String name = savedInstanceState.getString("name");
        String tips = savedInstanceState.getString("tips");

        mAuthroId = savedInstanceState.getString("extra_key_author_id");

        tv_context.setText(content);
        name_author.setText("null".equals(name) ? "" : name);
        // Skips parsing when the tags JSON is null, empty, "[]" or the text "null"; otherwise each
        // parsed tag becomes a gray 14sp chip in the flow layout.
        if (tips != null && !"[]".equals(tips) && !"".equals(tips) && !"null".equals(tips)) {
            List<TipsEntity> entities = JsonUtils.fromJson(tips, new TypeToken<ArrayList<TipsEntity>>() {
            });
            if (!entities.isEmpty()) {
                // Cleared first because the cached root view is refilled on every onCreateView,
                // which would otherwise repeat the chips.
                fl_album_tips.removeAllViews();
                for (TipsEntity entry : entities) {
                    TextView textView = new TextView(getActivity());
                    textView.setText(entry.getTipName());
                    textView.setTextColor(Utils.getColor(R.color.gray_999));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setBackgroundResource(R.drawable.shape_tag);
                    fl_album_tips.addView(textView);
                }
            }
        }

        String photo;
        // The avatar is loaded, and the photo id kept for the author screen, only when a photo key
        // exists.
        if (savedInstanceState.containsKey("photo")) {
            photo = savedInstanceState.getString("photo");
            authroPhotoId = photo;
            image_icon_author.setImageURI(Uri.parse(CommonUtils.getImageUrl(photo)));
        }

        if (savedInstanceState.containsKey("authorClickTimes")) {
            String click_times = savedInstanceState.getString("authorClickTimes");
            // An absent or empty count leaves the text as laid out; "null" shows 0次, and, for
            // example, "12" shows 12次.
            if (!TextUtils.isEmpty(click_times)) {
                click_times_author.setText(
                        (click_times.equalsIgnoreCase("null")
                                || CommonUtils.isEmpty(click_times))
                                ? "0次" : (click_times + "次"));
            }
        }
        if (savedInstanceState.containsKey("EXTRA_KEY_INTRO")) {
            summarys = savedInstanceState.getParcelableArrayList("EXTRA_KEY_INTRO");
        }
        // Entries of type 1 become paragraphs; any other type treats the summary string as an
        // image URL. The container is emptied first, for the same refill reason as the chips.
        if (summarys != null && !summarys.isEmpty() && key_from_where == 2) {
            ll_intro_layout.removeAllViews();
            for (SummaryEntity entity : summarys) {
                if (entity.getType() == 1) {// context
                    TextView textView = generatorText(entity.getSummary());
                    ll_intro_layout.addView(textView);
                }
                else {// image
                    ImageView imageView = generatorImage(entity.getSummary());
                    ll_intro_layout.addView(imageView);
                }
            }
        }
        rl_author_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAuthorDetail();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent; this view is reused each time the fragment's view is
            // recreated.
            rootView = inflater.inflate(R.layout.fragment_album_intro, null);
            tv_context = (TextView) rootView.findViewById(R.id.tv_context);
            name_author = (TextView) rootView.findViewById(R.id.name_author);
            click_times_author = (TextView) rootView.findViewById(R.id.click_times_author);
            image_icon_author = (SimpleDraweeView) rootView.findViewById(R.id.image_icon_author);
            fl_album_tips = (FlowLayout) rootView.findViewById(R.id.fl_album_tips);
            rl_author_layout = (RelativeLayout) rootView.findViewById(R.id.rl_author_layout);
            ll_tips_layout = (LinearLayout) rootView.findViewById(R.id.ll_tips_layout);
            ll_intro_layout = (LinearLayout) rootView.findViewById(R.id.ll_intro_layout);
        } else {
            // A reused root still attached to its old container must be removed before it is
            // returned, because a view can have only one parent.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        initView(getArguments());
        return rootView;
    }

    @InHttp(69)
    public void tp_get_author_clicktimes(App.Result result) {
        progressDismis();
        if (result != null && result.object != null) {
            HashMap<String, Object> datasMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String message = datasMap.get("msg").toString();
            String code = datasMap.get("code").toString();
            showToast(message);
            if (code.equalsIgnoreCase("0")) {
                String click_times = datasMap.get("data").toString();
                click_times_author.setText(
                        (click_times.equalsIgnoreCase("null")
                                || CommonUtils.isEmpty(click_times))
                                ? "0次" : (click_times + "次"));
            }
        }
    }
}
