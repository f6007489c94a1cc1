/*
 * Binds shopping-cart rows: each row shows the product or SKU image, name, spec name, SKU price,
 * the cart quantity and activity icons, and switches between a display layout and an edit layout.
 * Three lists (items, skuPaths, standards) are read in parallel by position, so all three must be
 * set to the same length before the list draws. Checkbox state lives in a static map keyed by
 * position and is mirrored into the ProductCart singleton's items. Delete, quantity and attribute
 * actions are passed to CartListener; the stepper buttons only change the shown number before
 * calling it.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtaza.R;
import com.evtaza.activity.UProductDetailsActivity;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;
import com.evtaza.util.CartAmountDialog;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ProductCart;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartAdapter extends BaseAdapter {
    /**
     * Static, so every CartAdapter and any caller of getCheckedMap share one map; each constructor
     * replaces it, which drops the selections of an earlier adapter.
     */
    private static HashMap<Integer, Boolean> checkedMap;
    private ProductCart cartManager = ProductCart.getInstance();
    private Context context;
    private List<ProductCart.ShopCartItem> items;
    private CartListener listener;
    private boolean editMode = false;
    /**
     * One field shared by all rows: each getView and each +/- click overwrites it, so it holds the
     * quantity of whichever row was bound or tapped last.
     */
    private int amount = 0;
    /**
     * Width given to the swipe-delete area of each row; stays 0 until setItemWidth is called.
     */
    private int itemWidth = 0;

    /**
     * Callbacks for every user action on a row; the adapter does not change the cart quantities
     * itself.
     */
    public interface CartListener {
        public void onSelectionChanged();

        public void onDelete(UProductAttributeList.SkuPath skuPath);

        public void onAttributeClick(ProductCart.ShopCartItem shopCartItem, UProductAttributeList.SkuPath skuPath);

        public void onIncrease(UProduct.Product product, UProductStandard standard, UProductAttributeList.SkuPath skuPath);

        public void onDecrease(UProductAttributeList.SkuPath skuPath);

        public void onAmountEntered(UProduct.Product product, UProductStandard standard, UProductAttributeList.SkuPath skuPath, int amount);
    }

    /**
     * Lets other classes read which positions are ticked, for example to total the selected rows.
     */
    public static HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    /**
     * Marks every current position as checked; only the map changes, not the cart items' selected
     * flags.
     */
    private void selectAll() {
        getCheckedMap().clear();
        for (int i = 0; i < items.size(); i++) {
            getCheckedMap().put(i, true);
        }
    }

    /**
     * All lists start empty, so getCount is 0 until setItems or updateItems supplies data.
     */
    public CartAdapter(Context context, CartListener listener) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
        standards = new ArrayList<UProductStandard>();
        skuPaths = new ArrayList<UProductAttributeList.SkuPath>();
        checkedMap = new HashMap<>();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Does not refresh the list; call it before setItems or updateItems, which do.
     */
    public void setStandards(List<UProductStandard> standards) {
        this.standards = standards;
    }

    /**
     * Ticks every row, whatever the items' own selected flags say, and then redraws.
     */
    public void setItems(List<ProductCart.ShopCartItem> items, boolean isEditing) {
        editMode = isEditing;
        this.items = items;
        selectAll();
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEditing) {
        editMode = isEditing;
        notifyDataSetChanged();
    }

    /**
     * Like setStandards, no refresh; an entry may be null for a product without attributes.
     */
    public void setSkuPaths(List<UProductAttributeList.SkuPath> skuPaths) {
        this.skuPaths = skuPaths;
    }

    /**
     * Unlike setItems, copies each item's own flag: items selected as [true, false] give the map
     * {0: true, 1: false}.
     */
    public void updateItems(List<ProductCart.ShopCartItem> items) {
        this.items = items;
        getCheckedMap().clear();
        for (int i = 0; i < this.items.size(); i++) {
            getCheckedMap().put(i, items.get(i).isSelected());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    List<UProductStandard> standards;
    List<UProductAttributeList.SkuPath> skuPaths;

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (convertView == null) {
            view = View.inflate(this.context, R.layout.fragment_ushopcart_item, null);
        }

        final ProductCart.ShopCartItem item = items.get(position);
        // skuPaths and standards must each hold at least as many entries as items, or
        // get(position) throws.
        final UProductAttributeList.SkuPath skuPath = skuPaths.get(position);
        final UProductStandard standard = standards.get(position);
        RelativeLayout swipe_layout = (RelativeLayout) ViewUtil.findViewCached(view, R.id.item_right);
        // Fixed width with full height, so the delete area keeps its size on every recycled row.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);//此处控制按钮的大小
        swipe_layout.setLayoutParams(itemParams);//给layout赋值
        TextView delete_btn = (TextView) ViewUtil.findViewCached(view, R.id.item_right_txt);
        delete_btn.setText("删除");
        CheckBox checkBox = (CheckBox) ViewUtil.findViewCached(view, R.id.checkbox);
        //商品图片
        ImageView image = (ImageView) ViewUtil.findViewCached(view, R.id.product_image);
        ImageLoader.getInstance().displayImage(item.product.getIcon_url(), image, ImageDisplayOptions.buildDisplayOptions());

        //设置规格图片
        List<UProductStandard.StandardSku> sku_list = standard.sku_list;
        // The id is turned into a String so it can be compared with StandardSku.sku_id; with no
        // skuPath it is null and no entry can match.
        String skuId = skuPath == null ? null : String.valueOf(skuPath.sku_id);
        Log.i("rrcc", "currentId--" + skuId);
        // Keeps the product icon when no sku in the list matches.
        String imgUrl = item.product.getIcon_url();
        // First matching SKU wins; its image replaces the icon shown just above.
        for (UProductStandard.StandardSku standardSku : sku_list) {
            if (standardSku.sku_id.equals(skuId)) {
                imgUrl = standardSku.imgurl;
                break;
            }
        }
        ImageLoader.getInstance().displayImage(imgUrl, image, ImageDisplayOptions.buildDisplayOptions());

        //商品名字
        LinearLayout salesLayout = (LinearLayout) ViewUtil.findViewCached(view, R.id.sales_layout);
        TextView name_text = (TextView) ViewUtil.findViewCached(view, R.id.name_text);
        Log.i("rrcc", "商品名称--" + item.product.getName());
        name_text.setText(item.product.getName());

        TextView tvSkuSpec = (TextView) ViewUtil.findViewCached(view, R.id.tv_weight);
        String skuSpec = standards.get(position).name;
        tvSkuSpec.setText(skuSpec);

        //商品规格（属性）
        TextView attribute_text = (TextView) ViewUtil.findViewCached(view, R.id.attribute_text);
        //商品价格
        TextView price_text = (TextView) ViewUtil.findViewCached(view, R.id.price_text);
        // Stays empty when no SKU matches, so the row shows only the currency sign.
        String sellprice = "";
        List<UProductStandard.StandardSku> sku = standard.sku_list;
        // No break here, so if several entries share the id the last one's price is used.
        for (UProductStandard.StandardSku standardSku : sku) {
            if (standardSku.sku_id.equals(skuId)) {
                sellprice = standardSku.sellprice;
            }
        }

        price_text.setText("¥" + sellprice);
        //商品数量
        TextView amount_text = (TextView) ViewUtil.findViewCached(view, R.id.amount_text);
        // Quantity comes from the cart by SKU, not from the row item; the same value fills the
        // edit field below.
        amount = cartManager.getQuantityBySku(skuPath);
        amount_text.setText("x" + amount);

        //商品的事件类型
        List<UProduct.activityInfo> activity_info = item.product.getActivity_info();

        // Recycled rows still hold the previous row's icons, so they are cleared before adding
        // this row's.
        salesLayout.removeAllViews();
        //添加活动
        for (int i = 0; i < activity_info.size(); i++) {
            ImageView imageView = new ImageView(context);

            UProduct.activityInfo activityInfo = activity_info.get(i);
            // Types 1 to 3 each map to an icon; any other type still adds an ImageView, with
            // resource 0, so it shows no image.
            if (activityInfo.getType() == 1)
            {
                imageView.setImageResource(R.drawable.sales_icon1);
            } else if (activityInfo.getType() == 2)
            {
                imageView.setImageResource(R.drawable.sales_icon2);
            } else if (activityInfo.getType() == 3)
            {
                imageView.setImageResource(R.drawable.sales_icon3);
            } else {
                imageView.setImageResource(0);
            }

            salesLayout.addView(imageView);
        }


        //可编辑的商品规格
        RelativeLayout check_attribute_layout = (RelativeLayout) ViewUtil.findViewCached(view, R.id.check_attribute_layout);
        TextView check_attribute_text = (TextView) ViewUtil.findViewCached(view, R.id.check_attribute_text);

        //编辑的加减按钮
        LinearLayout amount_layout = (LinearLayout) ViewUtil.findViewCached(view, R.id.amount_layout);
        final TextView amount_edit = (TextView) ViewUtil.findViewCached(view, R.id.amount_edit);
        amount_edit.setText("" + amount);
        //价格
        RelativeLayout priceParentLayout = (RelativeLayout) ViewUtil.findViewCached(view, R.id.price_layout);


        // Without a SKU path both attribute views are hidden; edit mode swaps the price and the
        // "xN" text for the +/- stepper.
        if (skuPath == null) {
            attribute_text.setVisibility(View.GONE);
            check_attribute_layout.setVisibility(View.GONE);

            if (editMode) {
                priceParentLayout.setVisibility(View.GONE);
                amount_text.setVisibility(View.GONE);
                amount_layout.setVisibility(View.VISIBLE);
            } else {
                priceParentLayout.setVisibility(View.VISIBLE);
                amount_text.setVisibility(View.VISIBLE);
                amount_layout.setVisibility(View.GONE);
            }
        } else {
            // With a SKU path, edit mode also shows the tappable attribute selector in place of
            // the plain attribute text.
            if (editMode) {
                attribute_text.setVisibility(View.GONE);
                check_attribute_layout.setVisibility(View.VISIBLE);
                priceParentLayout.setVisibility(View.GONE);
                amount_text.setVisibility(View.GONE);
                amount_layout.setVisibility(View.VISIBLE);
            } else {
                attribute_text.setVisibility(View.VISIBLE);
                check_attribute_layout.setVisibility(View.GONE);
                priceParentLayout.setVisibility(View.VISIBLE);
                amount_text.setVisibility(View.VISIBLE);
                amount_layout.setVisibility(View.GONE);
            }

            attribute_text.setText(skuPath.attr);
            check_attribute_text.setText(skuPath.attr);
        }

        // The tag carries the position, so the listener reads the index of the row this view now
        // shows.
        checkBox.setTag(position);
        // The map must hold an entry for this position, which setItems and updateItems add for
        // each item; a missing key unboxes null and throws. The previous bind's listener is still
        // attached when this runs.
        checkBox.setChecked(getCheckedMap().get(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // cartManager.getItem(index) assumes the cart lists its items in the same order as
                // this adapter.
                int index = (Integer) buttonView.getTag();
                getCheckedMap().put(index, isChecked);
                Log.i("rrcc", "position" + index);

                if (isChecked) {
                    cartManager.getItem(index).setSelected(true);
                } else {
                    cartManager.getItem(index).setSelected(false);
                }

                // Called after both the map and the cart item are updated, so the listener sees
                // the new state.
                listener.onSelectionChanged();
            }
        });
        check_attribute_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAttributeClick(item, skuPath);
            }
        });
        //减
        ViewUtil.findViewCached(view, R.id.reduction_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the cart again at click time, so the step starts from the current
                // quantity: a cart quantity of 3 shows 2 here. The listener applies the real
                // change.
                amount = cartManager.getQuantityBySku(skuPath);
                amount--;
                amount_edit.setText("" + amount);
                listener.onDecrease(skuPath);
            }
        });
        //加
        ViewUtil.findViewCached(view, R.id.add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as decrease: a quantity of 3 shows 4 before onIncrease runs.
                amount = cartManager.getQuantityBySku(skuPath);
                amount++;
                amount_edit.setText("" + amount);
                listener.onIncrease(item.product, standard, skuPath);
            }
        });
        //编辑
        amount_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the number now shown in the field; the confirmed value
                // goes to onAmountEntered unchanged.
                CartAmountDialog dialog = new CartAmountDialog(context, amount_edit.getText().toString());
                dialog.show(new CartAmountDialog.AmountConfirmListener() {
                    @Override
                    public void onConfirm(int amount) {
                        listener.onAmountEntered(item.product, standard, skuPath, amount);
                    }
                });
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UProductDetailsActivity.class);
                // The product id is passed as a String extra under "ProductId".
                intent.putExtra("ProductId", "" + item.product.getId());
                context.startActivity(intent);
            }
        });

        swipe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // skuPath may be null here for a product without attributes.
                listener.onDelete(skuPath);
            }
        });

        return view;
    }
}
