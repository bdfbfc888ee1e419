/*
 * Adapter for a resource list in which each ListEntity with a non-null expressAd uses an ad frame
 * layout (type 1) and every other entry uses a standard thumbnail row (type 0). The constructor
 * installs an ItemViewListener for item clicks. Per-thumbnail click and long-click listeners are
 * attached only when no adapter-level listener of that kind is set. ItemClickListener opens
 * DetailActivity with the entity and its link. ItemLongClickListener asks for confirmation and
 * hands the confirmed action to ConfirmListener.
 */
package com.cyrovia.md5.app.video.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import shared.app.core.Decryptor;
import com.media.app.ui.list.adapter.ConfirmListener;
import com.media.app.ui.list.adapter.ItemViewListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cyrovia.md5.app.video.DetailActivity;
import com.cyrovia.md5.app.video.ListEntity;
import com.cyrovia.md5.R;

import java.util.List;

public class ResListAdapter extends BaseQuickAdapter<ListEntity, BaseViewHolder> {

    /**
     * Defaults to false, so long-press dialogs are off unless a caller turns this on.
     */
    public boolean longClickEnabled;

    public ResListAdapter(List<ListEntity> data) {
        super(R.layout.item_res_list, data);

        // Because a listener is set here, the thumbnail click fallback in convert only applies if
        // the listener is later replaced with null.
        setOnItemClickListener(new ItemViewListener(this));

        setMultiTypeDelegate(new MultiTypeDelegate<ListEntity>() {
            @Override
            protected int getItemType(ListEntity entity) {
                return entity.expressAd != null ? 1 : 0;
            }
        });
        MultiTypeDelegate<ListEntity> delegate = getMultiTypeDelegate();

        // These ids must match the values returned by getItemType: 0 for plain rows, 1 for ad
        // rows.
        delegate.registerItemType(0, R.layout.item_res_list);
        delegate.registerItemType(1, R.layout.item_express_ad);
    }

    @Override
    public void convert(BaseViewHolder helper, ListEntity item) {
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 0:
                ImageView thumbIv = helper.getView(R.id.thumb);
                String thumbUrl = item.getThumb();

                if (!TextUtils.isEmpty(thumbUrl)) {
                    Glide.with(mContext)
                            .load(thumbUrl)
                            .placeholder(R.drawable.gray)
                            .into(thumbIv)
                    ;
                }

                TextView tagTv = helper.getView(R.id.tagTv);
                if (!TextUtils.isEmpty(item.getTag())) {
                    tagTv.setText(item.getTag());
                } else {
                    tagTv.setText("");
                }
                TextView titleTv = helper.getView(R.id.titleTv);
                titleTv.setText(item.getTitle());

                // Attaching the thumbnail listener only when no item listener exists stops one tap
                // from being handled twice.
                if (getOnItemClickListener() == null) {
                    thumbIv.setOnClickListener(new ItemClickListener(item));
                }

                if (longClickEnabled && getOnItemLongClickListener() == null) {
                    thumbIv.setOnLongClickListener(new ItemLongClickListener(item));
                }

                break;
            case 1:
                ViewGroup frame = helper.getView(R.id.frame);
                // A recycled ad frame is emptied so that views left from an earlier binding do not
                // remain.
                frame.removeAllViews();
                Object expressAd = item.expressAd;

                break;
        }
    }


    /**
     * Holds the long-pressed entity, so that ConfirmListener can reach it and, through owner(),
     * this adapter. The negative button has no listener and just dismisses the dialog.
     */
    public class ItemLongClickListener implements View.OnLongClickListener {
        public ListEntity entity;

        public ItemLongClickListener(ListEntity item) {
            entity = item;
        }

        public ResListAdapter owner() {
            return ResListAdapter.this;
        }

        @Override
        public boolean onLongClick(View v) {
            new AlertDialog.Builder(ResListAdapter.this.mContext)
                    .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), new ConfirmListener(this))
                    .setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null)
                    .show();

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }


    public class ItemClickListener implements View.OnClickListener {
        public ListEntity entity;

        public ItemClickListener(ListEntity item) {
            entity = item;
        }

        @Override
        public void onClick(View v) {
            // Both the whole entity and its link are passed as extras under separate decrypted
            // keys.
            String link = entity.getLink();
            String title = entity.getTitle();


            Intent intent = new Intent(mContext, DetailActivity.class);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), entity);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), link);
            // NEW_TASK lets the launch work when mContext is not an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
