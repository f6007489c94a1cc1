/*
 * Builds a bottom-anchored single-choice list dialog. build inflates the layout, wires the cancel
 * text, sizes the list and creates the Dialog, so it must run before any setter or show. setItems
 * hands the strings and the preselected index to the inner adapter. The adapter draws a check mark
 * on the selected row and reports taps through OnItemSelectedListener, and the dialog closes 200
 * ms after a choice. The setters return this so calls can be chained.
 */
package com.evtaza.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtaza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿iOS ActionSheet的单选列表对话框
 */
public class ActionSheetDialog2 {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private ListView item_listview;
    private ActionSheetAdapter adapter;

    private View contentView;

    public ActionSheetDialog2(Context context) {
        this.context = context;
    }

    public ActionSheetDialog2 build() {
        // The view is inflated with a null parent, so the list keeps the layout params from the
        // layout file; the cast below needs the list's parent there to be a LinearLayout.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        txt_title = (TextView) contentView.findViewById(R.id.txt_title);
        txt_cancel = (TextView) contentView.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        item_listview = (ListView) contentView.findViewById(R.id.item_listview);
        adapter = new ActionSheetAdapter(context);
        item_listview.setAdapter(adapter);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item_listview.getLayoutParams();
        // The list is as wide as the screen and half as tall, e.g. a 1080x1920 screen gives a
        // 1080x960 list.
        lp.width = ScreenUtil.getScreenWidth(context);
        lp.height = ScreenUtil.getScreenHeight(context) / 2;
        item_listview.setLayoutParams(lp);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets pins the window to the lower-left corner
        // of the screen.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp2 = window.getAttributes();
        lp2.x = 0;
        lp2.y = 0;
        window.setAttributes(lp2);
        return this;
    }

    public ActionSheetDialog2 setPadding(int left, int top, int right, int bottom) {
        contentView.setPadding(left, top, right, bottom);
        return this;
    }

    public ActionSheetDialog2 setTitle(String title) {
        // The title is made visible only here, so a sheet built without setTitle keeps whatever
        // visibility the layout gives it.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog2 setItems(List<String> items, String choose, final OnItemSelectedListener listener) {
        // Starts at 0, so the first item is checked when choose matches nothing; if choose appears
        // twice the last match wins, and choose must be non-null because equals is called on it.
        int selectedPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            if (choose.equals(items.get(i))) {
                selectedPosition = i;
            }
        }

        // The wrapper forwards the index to the caller's listener first and then schedules the
        // dismissal, so the caller is told before the sheet closes.
        adapter.setItems(items, selectedPosition, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                listener.onItemSelected(position);
                // The Handler binds to the looper of the thread running the click callback, so the
                // dismissal runs on that thread 200 ms later.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialog.dismiss();
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
        return this;
    }

    public ActionSheetDialog2 setCancelable(boolean canceable) {
        dialog.setCancelable(canceable);
        return this;
    }

    public ActionSheetDialog2 setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * ActionSheet列表适配器
     */
    class ActionSheetAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;
        private OnItemSelectedListener listener;
        /**
         * Index of the checked row, set by setItems and updated on each row tap.
         */
        private int selectedPosition = 0;

        /**
         * 构造函数
         *
         * @param context 上下文
         */
        public ActionSheetAdapter(Context context) {
            this.context = context;
            items = new ArrayList<String>();
        }

        /**
         * 设置项
         *
         * @param items            项信息
         * @param selectedPosition 选定的项
         * @param listener         监听项选择
         */
        public void setItems(List<String> items, int selectedPosition, OnItemSelectedListener listener) {
            this.listener = listener;
            // The caller's list is kept by reference, so changes to it show on the next redraw.
            this.items = items;
            this.selectedPosition = selectedPosition;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are recycled, so a new row is inflated only when the ListView offers none to
            // reuse; findViewCached keeps child lookups in the row's tag.
            if (view == null) {
                view = View.inflate(context, R.layout.view_actionsheet_item, null);
            }

            RelativeLayout checked_layout = ViewUtil.findViewCached(view, R.id.checked_layout);
            TextView time_text = ViewUtil.findViewCached(view, R.id.time_text);
            ImageView checked_image = ViewUtil.findViewCached(view, R.id.checked_image);
            time_text.setText(items.get(position));

            // The listener is set again on every bind, so a recycled row reports its current
            // position rather than the one it was first built for.
            checked_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    listener.onItemSelected(position);
                    notifyDataSetChanged();
                }
            });

            // Both branches set visibility because a reused row may still show the check from an
            // earlier position; INVISIBLE keeps the row's layout space.
            if (selectedPosition == position) {
                checked_image.setVisibility(View.VISIBLE);
                checked_image.setImageResource(R.drawable.pay_chk_selected);
            } else {
                checked_image.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }
}
