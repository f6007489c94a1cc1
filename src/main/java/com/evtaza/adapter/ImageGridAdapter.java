/*
 * Shows a grid of images whose thumbnails are loaded through a BitmapCache and turned upright by
 * the rotation stored in each file. Tapping a picture toggles its selection. New selections are
 * allowed only while the cached paths in BitmapUtils.pathCache plus this adapter's own selections
 * stay below maxSelect. Each change updates selectedCount and selectedMap and reports the count to
 * an optional listener. A blocked selection sends message 0 to the supplied handler instead.
 */
package com.evtaza.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.BitmapCache;
import com.evtaza.util.BitmapUtils;
import com.evtaza.util.CategoryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
    Activity activity;
    List<CategoryItem> images;
    /**
     * Optional; every call site checks it for null.
     */
    private OnSelectCountListener listener = null;
    final String TAG = getClass().getSimpleName();
    /**
     * Selected image paths, each stored as both key and value; public so callers can read the
     * selection.
     */
    public Map<String, String> selectedMap = new HashMap<String, String>();
    /**
     * Counts only selections made in this grid; paths already in BitmapUtils.pathCache are added
     * to it at the limit check.
     */
    private int selectedCount = 0;
    /**
     * Upper bound on pathCache size plus selectedCount, 5 unless setMaxSelect changes it.
     */
    private int maxSelect = 5;
    BitmapCache bitmapCache;
    /**
     * Receives a message with what 0 when the limit blocks a new selection.
     */
    private Handler handler;

    public ImageGridAdapter(Activity activity, List<CategoryItem> images, Handler handler) {
        this.activity = activity;
        this.images = images;
        bitmapCache = new BitmapCache();
        this.handler = handler;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setOnSelectCountListener(OnSelectCountListener listener) {
        this.listener = listener;
    }

    public static interface OnSelectCountListener {
        public void onCountChanged(int count);
    }

    @Override
    public int getCount() {
        if (images != null) {
            return images.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The holder is stored as the row's tag so recycled rows skip the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_image_grid, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.selectedIcon = (ImageView) convertView
                    .findViewById(R.id.isselected);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CategoryItem item = images.get(position);
        // The path is put on the view before loading so the load callback can tell whether the
        // view still shows this item.
        holder.imageView.setTag(item.value);
        bitmapCache.loadImage(holder.imageView, item.title, item.value, loadCallback);

        // Selection marks are redrawn from item.selected on every bind, since a recycled row may
        // carry another item's marks.
        if (item.selected) {
            holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
            holder.nameView.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            holder.selectedIcon.setImageResource(-1);
            holder.nameView.setBackgroundColor(Color.TRANSPARENT);
        }

        final ViewHolder holder2 = holder;
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image path is the key used in selectedMap.
                String name = images.get(position).value;
                // The limit counts the cached paths together with the selections made here
                if (BitmapUtils.pathCache.size() + selectedCount >= maxSelect) {
                    if(BitmapUtils.pathCache.size()+selectedCount < maxSelect) {
                        return;
                    } else {
                        // At the limit an unselected image cannot be added: with 2 cached paths, 3
                        // selections and maxSelect 5, 2 + 3 >= 5, so tapping a new image only
                        // sends message 0. Tapping a selected one falls through and deselects it,
                        // bringing the count to 2.
                        if(!item.selected) {
                            Message.obtain(handler, 0).sendToTarget();
                            return ;
                        }
                    }
                    item.selected = !item.selected;
                    holder2.selectedIcon.setImageResource(-1);
                    holder2.nameView.setBackgroundColor(Color.TRANSPARENT);
                    selectedCount--;
                    if (listener != null) {
                        listener.onCountChanged(selectedCount);
                    }
                    selectedMap.remove(name);
                } else {
                    // Below the limit the tap flips the state: with 1 cached path and 2
                    // selections, tapping an unselected image raises the count to 3 and adds its
                    // path to the map.
                    item.selected = !item.selected;
                    if (item.selected) {
                        holder2.selectedIcon.setImageResource(R.drawable.icon_data_select);
                        holder2.nameView.setBackgroundResource(R.drawable.bgd_relatly_line);
                        selectedCount++;

                        if (listener != null) {
                            listener.onCountChanged(selectedCount);
                        }
                        selectedMap.put(name, name);
                    } else {
                        if (item.selected) {
                            return;
                        } else {
                            holder2.selectedIcon.setImageResource(-1);
                            holder2.nameView.setBackgroundColor(Color.TRANSPARENT);
                            selectedCount--;
                            if (listener != null) {
                                listener.onCountChanged(selectedCount);
                            }
                            selectedMap.remove(name);
                        }
                    }
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private ImageView selectedIcon;
        private TextView nameView;
    }

    /**
     * Draws a loaded bitmap only if params[0] equals the path tagged on the view in getView; a
     * mismatch means the view was rebound to another item meanwhile, so the bitmap is dropped.
     */
    BitmapCache.LoadCallback loadCallback = new BitmapCache.LoadCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String filePath = (String) params[0];
                if (filePath != null && filePath.equals(imageView.getTag())) {
                    // Reads the stored rotation of the file and draws a rotated, filtered copy of
                    // the bitmap so the picture appears upright.
                    int degress = BitmapUtils.readRotationDegrees(filePath);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degress);
                    Bitmap bmpRote = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                            .getHeight(), matrix, true);
                    imageView.setImageBitmap(bmpRote);
                } else {
                    Log.e(TAG, "callback, bmp not match");
                }
            } else {
                Log.e(TAG, "callback, bmp null");
            }
        }
    };

}
