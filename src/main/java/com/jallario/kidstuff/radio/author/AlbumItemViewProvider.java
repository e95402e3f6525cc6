/*
 * Renders one album card for a host's album list and opens AlbumDetailActivity when the card is
 * tapped. onBindViewHolder fills the cover, the texts, a pay badge and up to four tag chips. It
 * installs a click listener that passes the bound entry to goDetail, which either shows a toast
 * for an empty album or builds the detail intent.
 */
package com.jallario.kidstuff.radio.author;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.radio.AlbumDetailActivity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.BlurDraweeView;
import com.jallario.kidstuff.view.FlowLayout;
import com.jallario.kidstuff.widget.adapter.ItemViewProvider;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;

import java.util.List;

public class AlbumItemViewProvider extends ItemViewProvider<AuthorAlbumEntry> {

    @Override
    public int getLayoutId() {
        return R.layout.item_radio_children_list;
    }

    /**
     * A programCount of "0" only shows the 专辑还没有节目呢 toast. Any other value starts the detail
     * screen.
     */
    protected void goDetail(Context activity, AuthorAlbumEntry entity) {
        if (entity.getProgramCount().equals("0")) {
            Utils.showToast("专辑还没有节目呢", Toast.LENGTH_SHORT);
        } else {

            Intent intent = new Intent(activity, AlbumDetailActivity.class);
            intent.putExtra("id", entity.getId());
            intent.putExtra("title", entity.getTitle());
            intent.putExtra("icon", entity.getIcon());
            intent.putExtra("content", entity.getContent());
            intent.putExtra("status", entity.getStatus());
            // The author goes under the key "name", and hasRss is sent as the entry's boolean.
            intent.putExtra("name", entity.getAuthor());
            intent.putExtra("times", entity.getTimes());
            intent.putExtra("programCount", entity.getProgramCount());
            intent.putExtra("hasRss", entity.isHasRss());
            intent.putExtra("photo", entity.getPhoto());
            intent.putExtra("sourceType", entity.getSourceType());
            // For sourceType "2" the entry's own typeName is sent. Any other source type sends the
            // album title as typeName.
            if (entity.getSourceType().equals("2")) {
                intent.putExtra("typeName", entity.getTypeName());
            } else {
                intent.putExtra("typeName", entity.getTitle());
            }

            intent.putExtra("authorClickTimes", entity.getAuthorClickTimes());

            activity.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final AuthorAlbumEntry entity) {

        // The pay badge shows only when the album is unpaid and payStatus is 1. Each bind sets
        // visibility explicitly, so a recycled holder never keeps a stale badge.
        if (!entity.isHasPay() && entity.getPayStatus() == 1) {
            holder.setVisible(R.id.iv_ispay, true);
        } else {

            holder.setVisible(R.id.iv_ispay, false);
        }
        ((BlurDraweeView) holder.getView(R.id.iv_cover)).displayThumbnail(CommonUtils.getImageUrl(entity.getIcon()));
        ((TextView) holder.getView(R.id.tv_title)).setText(entity.getTitle());
        ((TextView) holder.getView(R.id.tv_desc)).setText(entity.getContent());
        ((TextView) holder.getView(R.id.tv_episode)).setText(entity.getProgramCount() + "集");
        ((TextView) holder.getView(R.id.click_number)).setText(entity.getTimes());
        // The listener is replaced on every bind, so a recycled holder opens the entry bound most
        // recently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goDetail(holder.getContext(), entity);
            }
        });
        FlowLayout flowLayout = (FlowLayout) holder.getView(R.id.fl_tags);
        // Clearing first is required because recycled holders keep the previous card's tags, which
        // would otherwise pile up.
        flowLayout.removeAllViews();
        if (entity.getTips() != null && !entity.getTips().isEmpty()) {
            // show at most 4 tags
            int limitCount = entity.getTips().size() > 4 ? 4 : entity.getTips().size();
            List<AuthorAlbumEntry.TipsBean> tipInfoList = entity.getTips();
            // With 6 tips the loop runs 4 times; with 3 tips it runs 3 times.
            for (int i = 0; i < limitCount; i++) {
                AuthorAlbumEntry.TipsBean tipsBean = tipInfoList.get(i);
                // Each tag is a new TextView styled as a 10sp gray chip with the shape_tag
                // background.
                TextView tipNameView = new TextView(context);
                tipNameView.setText(tipsBean.getTipName());
                tipNameView.setTextColor(Utils.getColor(R.color.gray_999));
                tipNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tipNameView.setBackgroundResource(R.drawable.shape_tag);
                flowLayout.addView(tipNameView);
            }
        }
    }

}
