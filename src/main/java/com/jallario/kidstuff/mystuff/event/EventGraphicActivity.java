/*
 * Collects a title, body text and up to three photos, compresses the photos off the UI thread,
 * uploads them, and returns the server's file ids with the title and text to the caller. The
 * annotation framework wires up the layout, the views, the publish click to compressBitmap, init,
 * and the upload response to httpResult. photoList is one list shared by the activity and
 * MyAdapter, so changes from the picker result or the delete button are seen by both. The flow
 * runs as follows: pick photos, tap publish, compress in the background, call uploadFile on the UI
 * thread, and then httpResult sets RESULT_OK and finishes.
 */
package com.jallario.kidstuff.mystuff.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

@InLayer(R.layout.activity_event_graphic)
public class EventGraphicActivity extends BaseActivity {

    /**
     * These extras are read by the caller after RESULT_OK.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_CONTEXT = "KEY_CONTEXT";
    public static final String KEY_FILE_ID_ARRAY_LIST = "KEY_FILE_ID_ARRAY_LIST";
    private static final int TAKE_PICTURE = 0x00000100;
    @InView
    TextView et_title;
    @InView
    TextView et_context;
    @InView
    RecyclerView picture_grid_view;
    @InView(binder = @InBinder(listener = OnClick.class, method = "compressBitmap"))
    TextView tv_publish;
    ArrayList<String> photoList = new ArrayList<>();
    private MyAdapter mAdapter;

    /**
     * Limits both the picker's selection count and the adapter's add tile.
     */
    private int maxPhoto = 3;
    /**
     * onActivityResult matches this code to pick out the picker's reply.
     */
    private int REQEUST_CODE_REDIRECT = 8;

    /**
     * Passes the current photoList as default_list so that the photos already chosen come
     * preselected. The picker returns the full new selection under select_result.
     */
    private void pickPhoto() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", maxPhoto);
        intent.putExtra("select_count_mode", 1);
        intent.putStringArrayListExtra("default_list", photoList);
        startActivityForResult(intent, REQEUST_CODE_REDIRECT);
    }

    /**
     * Checks the title, then the text, then that at least one photo exists, and stops at the first
     * failure with its message. Compression reads and writes files, so it runs on a separate
     * thread. The finished map is posted back with runOnUiThread so the upload starts on the UI
     * thread.
     */
    public void compressBitmap(View view) {
        String title = et_title.getText().toString().trim();
        String context = et_context.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showErrorToast("请输入标题");
        } else if (TextUtils.isEmpty(context)) {
            showErrorToast("请输入内容");
        } else if (photoList.size() <= 0) {
            showErrorToast("请选择图片");
        } else {
            progressLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final HashMap<String, File> files = new HashMap<>();
                    for (String path : photoList) {
                        final String compressedPath = BitmapUtil.compress(EventGraphicActivity.this.getBaseContext(), path);
                        File file = new File(compressedPath);
                        // Files are keyed by the compressed file's name, so if two compressed
                        // files share a name, only the last one stays in the map.
                        files.put(file.getName(), file);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile(files);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public String getMyTitle() {
        return "图文";
    }

    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap hashMap = (HashMap) JsonUtils.Handler_Json(result.object);
            // Holds the response's msg field, which is shown as the error text on failure.
            String code = hashMap.get("msg").toString();
            if (hashMap.get("code").toString().equalsIgnoreCase("0")) {

                if (hashMap.containsKey("data")) {
                    Object data = hashMap.get("data");

                    ArrayList<String> list = new ArrayList<>();
                    if (data instanceof ArrayList) {

                        for (HashMap map : ((ArrayList<HashMap>) data)) {
                            list.add(map.get("fileId").toString());
                        }
                    }
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(KEY_FILE_ID_ARRAY_LIST, list);
                    intent.putExtra(KEY_TITLE, et_title.getText().toString().trim());
                    intent.putExtra(KEY_CONTEXT, et_context.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    showErrorToast(code);
                }
            } else {
                showErrorToast(code);
            }
        }

    }

    @Init
    public void init() {
        // The back button returns RESULT_CANCELED and sends back none of the entered input.
        imbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The adapter gets the same photoList instance. That is why onActivityResult can refresh
        // the rows just by changing the list and calling notifyDataSetChanged.
        mAdapter = new MyAdapter(this, photoList, maxPhoto);
        picture_grid_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        picture_grid_view.setHasFixedSize(true);
        picture_grid_view.setAdapter(mAdapter);
        picture_grid_view.setAdapter(mAdapter);
        mAdapter.setOnAddPhoto(new OnAddPhoto() {
            @Override
            public void onAddPhoto() {
                pickPhoto();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == REQEUST_CODE_REDIRECT) {
            // Replaces the selection instead of appending to it, because the picker was given the
            // old list as its default and returns the whole selection.
            ArrayList<String> result = intent.getStringArrayListExtra("select_result");
            photoList.clear();
            photoList.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * params is empty, so only the files are sent. The response is handled in httpResult through
     * the UPLOAD_FILE_KEY binding.
     */
    public void uploadFile(HashMap<String, File> files) {
        HashMap<String, String> params = new HashMap<>();
        http(this, false).upload_file(params, files);
    }

    interface OnAddPhoto {
        void onAddPhoto();
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private Context mContext;

        private List<String> mData;

        private int maxPhotoNumber;

        public MyAdapter(Context context, List<String> list, int maxPhotoNumber) {
            mContext = context;
            mData = list;
            this.maxPhotoNumber = maxPhotoNumber;
        }

        @Override
        public int getItemCount() {
            // One extra row is added for the add tile, even when the list is null. For example,
            // with 2 photos there are 3 rows, and the last one, at position 2, is the tile.
            return mData != null ? mData.size() + 1 : 1;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The row whose position equals the list size is the add tile. With maxPhotoNumber 3
            // and 3 photos, the tile sits at position 3, so tapping it shows the limit message
            // instead of opening the picker.
            if (mData.size() == position) {
                holder.img.setImageResource(R.drawable.ic_uploadpic);
                holder.delete.setVisibility(View.GONE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position >= maxPhotoNumber) {
                            showErrorToast("最多可以选择" + maxPhoto + "张");
                        } else {
                            mOnAddPhoto.onAddPhoto();
                        }
                    }
                });
            } else {

                // Photo rows show the file as a bitmap, and a tap opens that file in an external
                // image viewer.
                Bitmap bitmap = BitmapFactory.decodeFile(mData.get(position));
                holder.img.setImageBitmap(bitmap);
                holder.delete.setVisibility(View.VISIBLE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent openIntent = new Intent();
                        openIntent.setAction(Intent.ACTION_VIEW);
                        openIntent.setDataAndType(Uri.fromFile(new File(mData.get(position))), "image/*");
                        startActivity(openIntent);
                    }
                });
            }
            // Delete removes the photo from the shared photoList, so compressBitmap will no longer
            // upload it. The full refresh rebinds every row, so the later photos move down one
            // position.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mData.remove(position);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_delete_grid_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Refills the existing list in place, so it stays the same instance as the activity's
         * photoList.
         */
        public void setData(List<String> list) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }

        private OnAddPhoto mOnAddPhoto;

        public void setOnAddPhoto(OnAddPhoto onAddPhoto) {
            mOnAddPhoto = onAddPhoto;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            ImageView delete;
            RelativeLayout rootView;

            public ViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                delete = (ImageView) itemView.findViewById(R.id.del);
                rootView = (RelativeLayout) itemView.findViewById(R.id.ll_root);
            }
        }
    }
}
