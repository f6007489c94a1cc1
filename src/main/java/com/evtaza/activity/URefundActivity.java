/*
 * Runs the return-request screen for an order. Every user action goes to a RefundPresenter, which
 * calls back through the OrderInfoView methods here to fill the item list, totals, image grid,
 * dialogs and loading state. onCreate sets up views and adapters, then has the presenter reset the
 * refund, show the order header and clear. The form values come back out through getRefundTotal,
 * getAdditionalCosts, getRefundSubtotal and getRemark. A camera photo is written to a timestamped
 * file, its path is kept in photoPath, and that path is added to BitmapUtils.pathCache when the
 * capture returns OK.
 */
package com.evtaza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.adapter.OrderBodyAdapter2;
import com.evtaza.adapter.RefundImageAdapter;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.presenter.RefundPresenter;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.BitmapUtils;
import com.evtaza.util.ClickFilter;
import com.evtaza.util.PhotoPickerDialog;
import com.evtaza.util.ReturnAmountDialog;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.OrderInfoView;
import com.evtaza.widget.MyGridView;
import com.evtaza.widget.SwipeListView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 退货申请
 */
public class URefundActivity extends BaseActivity implements View.OnClickListener,
        OrderInfoView {

    private SwipeListView swipeListView;
    private OrderBodyAdapter2 refundAdapter;
    private Context context;
    private TextView totalText, totalView;
    private EditText addedEdit, remarkEdit;
    private RefundImageAdapter imageAdapter;
    private MyGridView imageGrid;
    private RefundPresenter presenter;
    /**
     * Path of the file the most recent camera intent was told to write to. It stays an empty
     * string until openCamera runs. onActivityResult adds it to BitmapUtils.pathCache only when
     * the capture returns RESULT_OK.
     */
    private String photoPath = "";
    /**
     * Built on the first showPhotoPicker call and reused afterwards, so its build and cancel
     * settings run only once.
     */
    private PhotoPickerDialog pickImageDialog = null;

    /**
     * 获取控件
     */
    private void findView(View inflateView) {
        ViewUtil.findView(inflateView, R.id.back_btn).setOnClickListener(this);
        ViewUtil.findView(inflateView, R.id.btn_refund).setOnClickListener(this);
        totalView = (TextView) ViewUtil.findView(inflateView, R.id.tv_total);
        addedEdit = (EditText) ViewUtil.findView(inflateView, R.id.et_added);
        totalText = (TextView) ViewUtil.findView(inflateView, R.id.et_total);
        remarkEdit = (EditText) ViewUtil.findView(inflateView, R.id.et_remark);
        // Every edit of the extra-cost field calls presenter.refresh, so the totals are recomputed
        // while the user types.
        addedEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                presenter.refresh();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 小数点后最多保留两位
                String temp = s.toString();
                // Keeps at most two digits after the first dot. No dot, or a dot at index 0 such
                // as ".123", returns untouched. For "1.234", posDot is 1 and 5-1-1 = 3 > 2, so
                // index 4 is deleted, giving "1.23". Deleting from s calls this watcher again, so
                // a pasted "1.2345" shrinks one digit per pass until two remain.
                int posDot = temp.indexOf(".");
                if (posDot <= 0)
                    return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    /**
     * 初始化退货商品列表
     */
    private void initRefundList(View inflateView) {
        swipeListView = (SwipeListView) ViewUtil.findView(inflateView, R.id.lv_swipe);
        // The 200 px right-view width is read back from the list and handed to the adapter, so
        // both use the same value.
        swipeListView.setRightViewWidth(200);
        refundAdapter = new OrderBodyAdapter2(context, swipeListView.getRightViewWidth());
        swipeListView.setAdapter(refundAdapter);
        refundAdapter.setActionListener(new OrderBodyAdapter2.OnOrderBodyActionListener() {
            @Override
            public void onIncrease(UOrderDetails.orderBody body) {
                presenter.increaseRefundQuantity(body);
            }

            @Override
            public void onDecrease(UOrderDetails.orderBody body) {
                presenter.deselectBody(body);
            }

            @Override
            public void onAmountEdited(UOrderDetails.orderBody body, int amount) {
                // The dialog starts from the row's current amount. A confirmed value goes to
                // setRefundQuantity; an error only shows the message through showAlert and changes
                // nothing.
                ReturnAmountDialog returnAmountDialog = new ReturnAmountDialog(context, amount + "");
                returnAmountDialog.show(new ReturnAmountDialog.ReturnAmountListener() {
                    @Override
                    public void onConfirm(int value) {
                        presenter.setRefundQuantity(body, value);
                    }

                    @Override
                    public void onError(String msg) {
                        showAlert(msg);
                    }
                });
            }

            @Override
            public void onItemClick(View v, int orderBodyId) {
                // The swipe-row action removes the body with that id.
                presenter.removeBody(orderBodyId);
            }
        });
    }

    private void initImageGrid(View inflateView) {
        imageGrid = (MyGridView) ViewUtil.findView(inflateView, R.id.gv_image);
        imageAdapter = new RefundImageAdapter(context);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the tapped position is handed over; the presenter decides what the tap
                // does.
                presenter.onImageSelected(position);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflateView = View.inflate(this, R.layout.activity_urefund, null);
        setContentView(inflateView);
        context = this;
        // The presenter is created before findView and initRefundList because the listeners they
        // install call it.
        presenter = new RefundPresenter(this);
        findView(inflateView);
        initRefundList(inflateView);
        initImageGrid(inflateView);
        // These three presenter calls run only after every view and adapter exists, since the
        // presenter's callbacks write into them.
        presenter.resetRefund();
        presenter.showOrderHeader();
        presenter.clearAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen at once and returns true, so the key event is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when this activity comes back after being stopped, for example returning
        // from the picker, camera or photo screen. At that point the presenter is asked to load
        // images again.
        presenter.startImageLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示订单货物详情
     */
    @Override
    public void showOrderBody(List<UOrderDetails.orderBody> orderBodies) {
        refundAdapter.setOrderBodies(orderBodies);
    }

    @Override
    public void showHeader(UOrderDetails.OrderHeader header) {

    }

    @Override
    public void showRefundSubmitted() {
        new AlertDialogBuilder(context).create().setTitle("提示").setMessage("退货申请提交成功")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                }).show();
    }

    @Override
    public void showAddress(String address) {
        totalText.setText(address);
        addedEdit.setText(address);
    }

    /**
     * Shows the subtotal plus the extra amount with at most two decimals. Subtotal "100" with
     * extra "5.5" gives "105.5", and "100.50" with "0" gives "100.5". totalView keeps the raw
     * subtotal.
     */
    @Override
    public void showSubtotal(String subtotal) {
        if (addedEdit.getText().toString().length() > 0) {
            // getAdditionalCosts maps "" and a lone "." to "0". A field holding "." therefore
            // takes this branch but adds nothing, and "100.50" is shown as "100.5".
            String additionalCosts = getAdditionalCosts();
            float price = Float.valueOf(subtotal);
            float add = Float.valueOf(additionalCosts);
            // "#0.##" keeps a leading zero and at most two decimals. Float error in the sum is
            // rounded away: 0.1f + 0.2f is shown as "0.3", and 0.5 as "0.5".
            DecimalFormat decimalFormat = new DecimalFormat("#0.##");
            float sum = price + add;
            totalText.setText(decimalFormat.format(sum));
        } else {
            totalText.setText(subtotal);

        }
        // getRefundSubtotal strips exactly this prefix, two spaces included, so the two must
        // change together.
        totalView.setText("¥  " + subtotal);
    }

    @Override
    public void showAlert(String message) {
        new AlertDialogBuilder(context).create().setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                    }
                }).show();
    }

    @Override
    public void openPhoto(int index) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("ID", index);
        startActivity(intent);
    }

    @Override
    public void showImages(List<Bitmap> set) {

        imageAdapter.setBitmaps(set);
    }

    @Override
    public void showLoading() {
        showLoading("提交退货申请中...");
    }

    @Override
    public void showMessage(String message) {
        // The loading dialog is dismissed before the message dialog is shown, so a message that
        // ends a request does not leave the spinner open behind it.
        hideLoading();
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context).create().setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alertDialogBuilder.show();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showPhotoPicker() {
        // The dialog is built and configured once; later calls only show it again.
        if (pickImageDialog == null) {
            pickImageDialog = new PhotoPickerDialog(context);
            pickImageDialog.build();
            pickImageDialog.setCancelable(true);
            pickImageDialog.setCanceledOnTouchOutside(true);
        }
        pickImageDialog.show();
        // The source listener is set again on every call, after show, replacing the previous one.
        // Gallery starts TestPicActivity with MAX_IMAGE 10, and camera goes through openCamera.
        pickImageDialog.setPhotoSourceListener(new PhotoPickerDialog.PhotoSourceListener() {
            @Override
            public void onPhotoSelected() {
                Intent intent = new Intent(context, TestPicActivity.class);
                intent.putExtra("MAX_IMAGE", 10);
                startActivity(intent);
            }

            @Override
            public void onCameraSelected() {
                openCamera();
            }
        });
    }

    public void openCamera() {
        // 判断是否挂载了SD卡
        String savePath = "";
        // savePath stays empty unless external storage reports MEDIA_MOUNTED. The empty value is
        // the signal checked below to stop with a toast, and the folder is created if absent.
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory() + "/myimage/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }

        }

        // 没有挂载SD卡，无法保存文件
        if ("".equals(savePath)) {
            Toast.makeText(context, "没有储存卡", Toast.LENGTH_LONG).show();
            return;
        }

        // Naming the file after the current time in milliseconds gives each capture a new file in
        // the same folder.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String fileName = timeStamp + ".jpg";// 照片命名
        File out = new File(savePath, fileName);
        Uri uri = Uri.fromFile(out);
        // The path is stored before the camera starts; onActivityResult does not read data for it
        // and takes it from this field instead.
        this.photoPath = out.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        // Request code 0 is the value onActivityResult matches to recognise this capture.
        startActivityForResult(intent, 0);
    }

    @Override
    public void reload() {
        refundAdapter.notifyDataSetChanged();
    }

    @Override
    public String getRefundTotal() {
        // Empty text or a lone "." is returned as "0", so callers always get a string that starts
        // as a number rather than an empty or bare-dot value.
        String number = totalText.getText().toString().trim();
        if ("".equals(number) || ".".equals(number))
            number = "0";
        return number;
    }

    @Override
    public String getAdditionalCosts() {
        String additionalCosts = addedEdit.getText().toString().trim();
        if ("".equals(additionalCosts) || ".".equals(additionalCosts))
            additionalCosts = "0";
        return additionalCosts;
    }

    @Override
    public String getRefundSubtotal() {
        String total = totalView.getText().toString().replace("¥  ", "");
        return total;
    }

    @Override
    public String getRemark() {
        return remarkEdit.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 counts, and only while pathCache holds fewer than 5 paths. A capture
        // beyond that, or one that is cancelled, leaves the cache unchanged, and the written file,
        // if any, stays on disk.
        if (requestCode == 0 && BitmapUtils.pathCache.size() < 5) {
            if (resultCode == Activity.RESULT_OK) {
                BitmapUtils.pathCache.add(this.photoPath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Returns early when ClickFilter reports the tap as rapid.
                if (ClickFilter.isRapidClick())
                    return;
                finish();
                break;
            case R.id.btn_refund:
                // For the refund button, the id and a 3000L window are passed, so a tap flagged as
                // rapid does not call requestRefund a second time.
                if (ClickFilter.isRapidClick(R.id.btn_refund, 3000L))
                    return;
                presenter.requestRefund(context);
                break;
            default:
                break;
        }
    }

}
