/*
 * Shows the shopping cart as a swipeable list and passes user actions on to a ShopCartPresenter,
 * which calls back through the SkuView and MessageView methods to redraw it. onCreateView sets the
 * context and builds the presenter before initViews and initList, because the adapter, its
 * listener and the click handler all use them. Each resume, and each time the fragment is
 * unhidden, asks the presenter to selectAll. showSkuData then resets the edit and delete flags and
 * the bottom bar, while updateSkuData only refreshes the list. deleteMode, switched by
 * enterDeleteMode and exitDeleteMode, decides what the bottom button does.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.adapter.CartAdapter;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;
import com.evtaza.presenter.ShopCartPresenter;
import com.evtaza.presenter.TabStatusPresenter;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.ProductCart;
import com.evtaza.util.SkuSelectDialog;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.MessageView;
import com.evtaza.view.SkuView;
import com.evtaza.widget.SwipeListView;

import java.util.List;

public class UShopCartFragment extends Fragment implements View.OnClickListener, SkuView, MessageView {
    private SwipeListView shopCartList;
    private Button editorButton;
    private ImageView clearButton;
    private TextView settlementButton;
    private CheckBox allCheckBox;
    private TextView totalText;
    private Context context;
    private LinearLayout bottomLayout, loadFailureLayout;
    private ShopCartPresenter presenter;
    private CartAdapter shopCartAdapter;
    /**
     * Holds the value the next press of the editor button will apply, not the current state. It
     * starts true, and each press passes it to the presenter and adapter and then flips it.
     * showSkuData sets it back to true.
     */
    private boolean editMode = true;
    /**
     * Set by enterDeleteMode and cleared by exitDeleteMode and showSkuData. It decides what the
     * bottom button does through handleBottomAction, and it is passed to setItems in
     * updateSkuData.
     */
    private boolean deleteMode = false;

    /**
     * Looks up the views in the inflated layout. It registers this fragment as the click listener
     * of the checkout, editor, clear and select-all controls, and onClick tells them apart by view
     * id.
     */
    private void initViews(View view) {
        loadFailureLayout = (LinearLayout) ViewUtil.findView(view, R.id.ll_load_failure);
        totalText = (TextView) ViewUtil.findView(view, R.id.total_text);
        settlementButton = (TextView) ViewUtil.findView(view,R.id.settlement_btn);
        settlementButton.setOnClickListener(this);
        editorButton = (Button) ViewUtil.findView(view, R.id.editor_btn);
        editorButton.setOnClickListener(this);
        clearButton = (ImageView) ViewUtil.findView(view, R.id.clearShopCart);
        clearButton.setOnClickListener(this);
        bottomLayout = (LinearLayout) ViewUtil.findView(view, R.id.bottom_layout);
        allCheckBox = (CheckBox) ViewUtil.findView(view,R.id.all_checked);
        allCheckBox.setOnClickListener(this);
    }

    private void initList(View view) {
        shopCartList = (SwipeListView)ViewUtil.findView(view, R.id.shopcart_listview);
        // The swipe width is set before the adapter is built, because setItemWidth below copies
        // getRightViewWidth into the adapter.
        shopCartList.setRightViewWidth(200);
        // Row callbacks go to the presenter. Increase and an entered amount pass the product,
        // standard and sku path. Decrease and delete pass only the sku path.
        shopCartAdapter = new CartAdapter(context, new CartAdapter.CartListener() {
            @Override
            public void onSelectionChanged() {
                presenter.updateSelectAllState();
            }

            @Override
            public void onIncrease(UProduct.Product product, UProductStandard standard, UProductAttributeList.SkuPath skuPath) {
                presenter.addProduct(product, standard, skuPath);
            }

            @Override
            public void onAmountEntered(UProduct.Product product, UProductStandard standard, UProductAttributeList.SkuPath skuPath, int amount) {
                presenter.addProductQuantity(product, standard, skuPath, amount);
            }

            @Override
            public void onDecrease(UProductAttributeList.SkuPath skuPath) {
                presenter.removeSku(skuPath);
            }

            @Override
            public void onAttributeClick(ProductCart.ShopCartItem shopCartItem, UProductAttributeList.SkuPath skuPath) {
                // Opens a SkuSelectDialog for the row's product, loaded with its standard and
                // attribute lists and the row's sku path. Messages from the dialog are shown
                // through showDialog.
                SkuSelectDialog dialog = new SkuSelectDialog(context,new SkuSelectDialog.OnMessageListener() {
                    @Override
                    public void onMessage(String messsage) {
                        showDialog(messsage);
                    }
                });
                dialog.build();
                dialog.setProduct(shopCartItem.product);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setStandards(shopCartItem.product.standard_list);
                dialog.setAttributes(shopCartItem.product.attribute_list);
                dialog.setSkuPath(skuPath);
                dialog.show();
                // The add-result listener is attached after show(). Its message is not used: any
                // result makes the presenter reload the cart through refresh.
                dialog.setAddResultListener(new SkuSelectDialog.OnAddResultListener() {
                    @Override
                    public void onAddResult(String message) {
                        presenter.refresh();
                    }
                });
            }

            // The swipe delete action calls presenter.decreaseSku with the row's sku path.
            @Override
            public void onDelete(UProductAttributeList.SkuPath skuPath) {
                presenter.decreaseSku(skuPath);
            }
        });
        shopCartAdapter.setItemWidth(shopCartList.getRightViewWidth());
        shopCartList.setAdapter(shopCartAdapter);
    }

    /**
     * Relabels the bottom button as delete ("删除") with the color_EA background. With deleteMode
     * now true, a press of that button reaches handleBottomAction with true, and updateSkuData
     * passes true to setItems.
     */
    @Override
    public void enterDeleteMode() {
        deleteMode = true;
        bottomLayout.setVisibility(View.VISIBLE);
        settlementButton.setText("删除");
        settlementButton.setBackgroundColor(getResources().getColor(R.color.color_EA));
    }

    /**
     * Restores the checkout label ("去结算") and the submit_btn background, the same bottom-bar state
     * that showSkuData applies.
     */
    @Override
    public void exitDeleteMode() {
        deleteMode = false;
        bottomLayout.setVisibility(View.VISIBLE);
        settlementButton.setText("去结算");
        settlementButton.setBackgroundResource(R.drawable.submit_btn);
    }

    /**
     * Casts the host to BaseActivity, so the fragment must sit in a BaseActivity. showProgress and
     * promptUpdate rely on the same cast.
     */
    @Override
    public void hideProgress() {
        ((BaseActivity) context).dismissLoading();
    }

    /**
     * When the presenter calls this, the fragment opens USubmitOrderActivity.
     */
    @Override
    public void dismissLoadingDialog() {
        startActivity(new Intent(context, USubmitOrderActivity.class));
    }

    /**
     * The context must be set before initList, because CartAdapter and SkuSelectDialog are built
     * with it. The presenter must exist before any listener can fire.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ushopcart, container, false);
        context = getActivity();
        presenter = new ShopCartPresenter(this);
        initViews(view);
        initList(view);
        return view;
    }

    /**
     * Hides the list, the bottom bar and the editor and clear buttons, and shows the load-failure
     * layout. showSkuData undoes each of these.
     */
    @Override
    public void showEmptyCart() {
        bottomLayout.setVisibility(View.GONE);
        loadFailureLayout.setVisibility(View.VISIBLE);
        shopCartList.setVisibility(View.GONE);
        editorButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Both arguments are ignored here.
     */
    @Override
    public void showCodeMessage(int code, String tab) {

    }

    @Override
    public void showTotal(String total) {
        // total is shown as given, with only the currency sign added.
        totalText.setText("¥" + total);
    }

    /**
     * Only the items are replaced. Standards and sku paths stay as the last setStandards and
     * setSkuPaths calls left them.
     */
    @Override
    public void updateSelection(List<ProductCart.ShopCartItem> shopCartItems) {
        shopCartAdapter.updateItems(shopCartItems);
    }

    /**
     * Full reload. It passes false to setItems, so rows appear outside delete mode, which matches
     * the flags reset here.
     */
    @Override
    public void showSkuData(List<ProductCart.ShopCartItem> shopCartItems, List<UProductStandard> standards, List<UProductAttributeList.SkuPath> skuPaths) {
        // 重置UI.
        editMode = true;
        deleteMode = false;
        editorButton.setText("编辑");
        bottomLayout.setVisibility(View.VISIBLE);
        settlementButton.setText("去结算");
        settlementButton.setBackgroundResource(R.drawable.submit_btn);
        loadFailureLayout.setVisibility(View.GONE);
        shopCartList.setVisibility(View.VISIBLE);
        editorButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);

        // 更新数据
        shopCartAdapter.setStandards(standards);
        shopCartAdapter.setSkuPaths(skuPaths);
        shopCartAdapter.setItems(shopCartItems, false);
    }

    @Override
    public void setAllChecked(boolean checked) {
        // setChecked does not fire the OnClickListener, so this does not loop back into
        // presenter.setAllSelected.
        allCheckBox.setChecked(checked);
    }

    @Override
    public void showProgress(String message) {
        ((BaseActivity) context).showLoading(message);
    }

    /**
     * Partial refresh. Unlike showSkuData, it leaves the buttons and flags alone and passes the
     * current deleteMode, so rows keep their delete state.
     */
    @Override
    public void updateSkuData(List<ProductCart.ShopCartItem> shopCartItems, List<UProductStandard> standards, List<UProductAttributeList.SkuPath> skuPaths) {
        shopCartAdapter.setStandards(standards);
        shopCartAdapter.setSkuPaths(skuPaths);
        shopCartAdapter.setItems(shopCartItems, deleteMode);
    }

    /**
     * Show/hide transactions do not run onResume, so it is called here to run presenter.selectAll
     * again. The tab-status request for "cart" then sends the current time in whole seconds; for
     * example, 1234567 ms becomes "1234".
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            onResume();
            TabStatusPresenter.getInstance(this).requestTabStatus("cart",System.currentTimeMillis()/1000+"",getActivity());
        }
    }

    /**
     * Errors appear as a short Toast on the fragment's context.
     */
    @Override
    public void showError(String message) {
        Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void promptUpdate(String updateUrl) {
        ((BaseActivity) context).showUpdateDialog(updateUrl);
    }

    /**
     * 弹出对话框
     */
    public void showDialog(String message) {
        // Used for messages from SkuSelectDialog. The positive button's listener has no action of
        // its own.
        new AlertDialogBuilder(context).create().setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the cart through presenter.selectAll.
        presenter.selectAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editor_btn:// 编辑
                // Trace: on the first press editMode is true, so the label becomes "完成" and true
                // goes to the presenter and adapter. editMode then becomes false, so the next
                // press shows "编辑" and passes false.
                if (editMode) {
                    editorButton.setText("完成");
                } else {
                    editorButton.setText("编辑");
                }
                presenter.setEditMode(editMode);
                shopCartAdapter.setEditMode(editMode);
                editMode = !editMode;
                break;

            // Asks for confirmation first. Only the positive button calls presenter.clearCart, and
            // the cancel listener does nothing else.
            case R.id.clearShopCart:// 清空购物车
                new AlertDialogBuilder(context).create().setTitle("提示").setMessage("是否清空购物车？？？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.clearCart();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.all_checked:// 全选
                // The checkbox has already toggled when the click reaches here, so isChecked is
                // the newly requested state.
                presenter.setAllSelected(allCheckBox.isChecked());
                break;
            case R.id.settlement_btn:
                // The presenter chooses between delete and checkout from deleteMode and gets the
                // host activity.
                presenter.handleBottomAction(deleteMode,getActivity());
                break;
        }
    }
}
