/*
 * Builds a dialog where the user picks one product standard, one value in each attribute group and
 * a quantity, and then reports that choice. Call build first, then setProduct, then setAttributes
 * and setStandards, because each of these relies on views and fields set by the steps before it.
 * Every option chip keeps its state in its tag: 1 means selected, 0 means selectable and -1 means
 * unavailable. A selected attribute is stored as the item text joined to the group name, the same
 * key that is built from each SkuPath's attr_value + attr_name. That shared key is how the chip
 * states are recomputed and how the chosen SKU is found.
 */
package com.evtaza.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtaza.R;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;
import com.evtaza.widget.AttrViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SkuSelectDialog {
	public interface OnMessageListener{
		void onMessage(String msg);
	}
	/**
	 * Used without a null check for every user-facing message, so the listener passed to the
	 * constructor must not be null.
	 */
	private OnMessageListener messageListener = null;
	
	public interface OnAddResultListener{
		void onAddResult(String msg);
	}
	/**
	 * When set, confirm writes the choice into ProductCart itself before notifying this listener.
	 */
	private OnAddResultListener addResultListener = null;
	public interface OnCartAddListener{
		void onCartAdd(UProductStandard standard, UProductAttributeList.SkuPath skuPath, int quantity);
	}
	
	/**
	 * Receives the chosen standard, the matched SKU path and the quantity; it is called whether or
	 * not the cart was written.
	 */
	private OnCartAddListener cartListener = null;
	
	public interface OnStandardSelectedListener{
		void onStandardSkuSelected(UProductStandard standard, UProductAttributeList.SkuPath skuPath);
	}
	
	/**
	 * When set, confirm also stores the check indexes and the standard id on the product before
	 * calling this listener.
	 */
	private OnStandardSelectedListener skuListener = null;
	private Context context;		// 上下文
	private Dialog dialog;
	
	private View contentView;		// 主布局
	private UProduct.Product product;
	private EditText amountEdit;	// 数量控件
	private ImageView productImage;	// 商品图片
	private TextView nameText, weightText, priceText;	// 商品名称/重量/价格
	
	private int quantity = 1;		// 默认数量是 1
	
	private LinearLayout standardContainer, attrContainer;
	private List<UProductStandard> standards;		// 商品规格信息
	private TextView standardViews[];				// 每个规格控件视图
	private UProductStandard selectedStandard;		// 当前选中的规格
	
	private List<UProductAttributeList.Attributes> attributes; // 新接口的返回
	private List<UProductAttributeList.SkuPath> skuPaths;      // 新接口的返回
	/**
	 * A SKU already in the cart; confirm removes it before setting the new quantity, so an edit
	 * replaces the cart line instead of adding a second one.
	 */
	private UProductAttributeList.SkuPath checkedSkuPath = null;
	/**
	 * The first index is the attribute group in attributes order, and the second is the item
	 * position within that group's attributes_item.
	 */
	private TextView attrViews[][];				  // 每个属性控件视图
	/**
	 * An empty string means nothing is selected in that group; for example, item "Red" in group
	 * "Color" is stored as "RedColor".
	 */
	private String selectedAttrs[];				  // 每个属性的已选信息（每个属性只能选一个值）
	private boolean pending = false;			  // 防止重复进入
	
	/**
	 * Rebuilt by markCheckedAttrs; a group with no selection keeps index 0.
	 */
	private int[] checkIndexes;						// 所有属性的选取索引
	private String[] attrNames;
	
	/**
	 * Set by the initial selection in setStandards and by standard clicks, and saved on the
	 * product in confirm.
	 */
	private String checkedStandardId;               // 选中的规格Id
	
	/**
	 * Shown again when an attribute selection is cleared.
	 */
	private String iconUrl = "";
	
	
	public SkuSelectDialog(Context context, OnMessageListener listener) { // 初始化上下文
		this.context = context;
		messageListener = listener;
	}
	
	private void bindViews(View view) { // 第一步：初始化控件
		productImage = (ImageView) ViewUtil.findView(view, R.id.product_image);
		nameText = (TextView) ViewUtil.findView(view, R.id.product_name);
		weightText = (TextView) ViewUtil.findView(view, R.id.weight_text);
		priceText = (TextView) ViewUtil.findView(view, R.id.price_text);
		amountEdit = (EditText) ViewUtil.findView(view, R.id.amount_edit);

		ScrollView scrollView = (ScrollView) ViewUtil.findView(view, R.id.scrollview);
	    scrollView.smoothScrollTo(0,0);
	    
	    standardContainer = (LinearLayout) ViewUtil.findView(view, R.id.ll_stan_group);
	    attrContainer = (LinearLayout) ViewUtil.findView(view, R.id.ll_attr_group);
	}
	
	// 将文本控件设置为正常背景样式
	private void setNormalStyle(TextView textView) {
		// Tag 0 is what the attribute click handler reads as selectable.
		textView.setTag(0);
		textView.setBackgroundResource(R.drawable.screening_tags_normal);
		textView.setTextColor(context.getResources().getColor(R.color.color_00));
	}
	
	/**
	 * Reads the contentView field rather than its parameter, so contentView must already be
	 * inflated, which build does.
	 */
	private void bindClickListeners(View view) { // 第二步：绑定事件监听
		// 关闭按钮
		ViewUtil.findView(contentView, R.id.close_btn).setOnClickListener(new ActionClickListener());
		// 减号
		ViewUtil.findView(contentView, R.id.reduction_text).setOnClickListener(new ActionClickListener());
		// 加号
		ViewUtil.findView(contentView, R.id.add_text).setOnClickListener(new ActionClickListener());
		
		// 确定按钮
		ViewUtil.findView(contentView, R.id.confirm_btn).setOnClickListener(new ActionClickListener());
	}
	
	//设置文本控件为不可用样式
	private void setFailureStyle(TextView textView) {
		textView.setTag(-1);
		textView.setBackgroundResource(R.drawable.screening_tags_failure);
		textView.setTextColor(context.getResources().getColor(R.color.color_c6));
	}
	
	// 减小数量
	private void decreaseQuantity() {
		// Starts from the typed value, so typing 5 and pressing minus gives 4; typing 1 gives 0,
		// which triggers the message and resets the quantity to 1.
		readTypedQuantity();
		quantity--;
		if (quantity < 1) {
			messageListener.onMessage("购买数量须大于 0");
			quantity = 1;
		}
		amountEdit.setText(quantity + "");
	}
	
	// 读取输入框中的数量
	private void readTypedQuantity() {
		String input = amountEdit.getText().toString();
		// An empty value or one longer than 8 characters leaves the stored quantity unchanged; 8
		// digits stay below the int limit, and negative values are clamped to 0.
		if (!"".equals(input) && input.length() <= 8) {
			quantity = Math.max(0, Integer.valueOf(input));
		}
	}
	
	// 选择规格
	private void selectStandard(TextView textView){
		// The standard is found by its display text; if two standards share a name, the last one
		// in the list wins.
		textView.setTag(1);
		textView.setBackgroundResource(R.drawable.screening_tags_selector);
		textView.setTextColor(context.getResources().getColor(R.color.color_00));
		
		String nameStr = textView.getText().toString();
		for (UProductStandard standard : standards){
			if (nameStr.equals(standard.name)){
				selectedStandard = standard;
			}
		}
		weightText.setText(nameStr + "");
		
		// The price and image are refreshed only when the current attribute selection already
		// matches a SKU path. If that sku_id is not in this standard's sku_list, the price text
		// shows just the currency sign.
		if (getMatchedSkuPath() != null){
			List<UProductStandard.StandardSku> list = getSelectedStandard().sku_list;
			String price ="";
			for (UProductStandard.StandardSku sku: list){
				if (sku.sku_id.equals(getMatchedSkuPath().sku_id + "")){
					price = sku.sellprice;
					ImageLoader.getInstance().displayImage(sku.imgurl, productImage, ImageDisplayOptions.buildDisplayOptions());
				}
			}
			priceText.setText("¥" + price);
		}
	}
	
	// 增加数量
	private void increaseQuantity() {
		// There is no upper bound here: typing 99999999 and pressing plus gives 9 digits, which
		// confirm then rejects.
		readTypedQuantity();
		quantity++;
		amountEdit.setText(quantity + "");
	}
	
	// 将文本控件标注为选中样式
	private void setSelectedStyle(TextView textView) {
		textView.setTag(1);
		textView.setBackgroundResource(R.drawable.screening_tags_selector);
		textView.setTextColor(context.getResources().getColor(R.color.color_00));
	}
	
	// 确定
	private void confirm() {
		
		// Null when setAttributes has not run with a non-null list.
		if (attributes == null){
			messageListener.onMessage("该商品没有属性信息");
			return;
		}
		
 		String input = amountEdit.getText().toString();
		if ("".equals(input)) { // 输入为空，重置为 1
			quantity = 1;
			amountEdit.setText(quantity + "");
			messageListener.onMessage("购买数量须大于 0");
			return;
		} else if (input.length() > 8) {
			quantity = 1;
			amountEdit.setText(quantity + "");
			messageListener.onMessage("购买数量不能大于8位数 ");
			return;
		}
		// The length checks above keep this parse within int range.
		quantity = Integer.valueOf(input);
		if (quantity <= 0) {
			quantity = 1;
			amountEdit.setText(quantity + "");
			messageListener.onMessage("购买数量须大于 0");
			return;
		}
		
		if (getSelectedStandard() == null){
			messageListener.onMessage("该商品规格有误");
			return;
		}
		
		// Rejects a selection that matches no path, and also a matched path that covers fewer
		// groups than exist; with 3 groups, a path with 2 entries is refused.
		if (getMatchedSkuPath() == null || getMatchedSkuPath().sku_attr_info.size() < attributes.size()){
			messageListener.onMessage("请选择商品属性");
			return;
		}

		
		// 请注意加到购物车时，先从购物车中删除，切记：
		if (addResultListener != null) { // 加入购物车
			if (checkedSkuPath != null)
				ProductCart.getInstance().removeBySku(checkedSkuPath);
			// Stores the quantity for this product, standard and SKU path in the shared cart.
			ProductCart.getInstance().setQuantity(product,
					getSelectedStandard(),
					getMatchedSkuPath(), quantity);
			addResultListener.onAddResult("添加购物车成功");
		}
		
		if (cartListener != null){
			cartListener.onCartAdd(getSelectedStandard(), getMatchedSkuPath(), quantity);
		}
		
		if (skuListener != null){
			// These saved indexes let the next dialog for this product restore the same choices in
			// setAttributes and setStandards.
			product.setCheckIndex(checkIndexes);
			product.setStandardCheckIndex(checkedStandardId);		
			skuListener.onStandardSkuSelected(getSelectedStandard(), getMatchedSkuPath());
		}
		
		// Runs after whichever listeners are set, and then the dialog closes.
		UBean.updateShopCartAmount();
		dialog.dismiss();
	}
	
	// 重置规格样式
	private void resetStandardStyles() {
		for (int i = 0; i < standardViews.length; i ++){
			TextView textView = standardViews[i];
			UProductStandard standard = standards.get(i);
			if (standard.is_enable == 0){
				setFailureStyle(textView);
			} else {
				setNormalStyle(textView);
			}
		}
	}

	/**
	 * Marks every chip unavailable first, so updateAttrStates only has to enable the values that
	 * some compatible SKU path contains.
	 */
	private void resetAttrStyles() {
		// 先将所有属性设置为不可用样式
		for (int i = 0; i < attrViews.length; i ++)
			for (int j = 0; j < attrViews[i].length; j ++){
				TextView textView = attrViews[i][j];
				setFailureStyle(textView);
			}
	}
	
	private void markCheckedAttrs(){
		// Each chip's key is compared against every selected key, and a match gets tag 1. Selected
		// styling overrides the -1 set earlier, so a chosen value stays marked even if no path
		// allows it.
		checkIndexes = new int[attrViews.length];
		for (int i = 0; i < attrViews.length; i ++)
			for (int j = 0; j < attrViews[i].length; j ++){
				TextView textView = attrViews[i][j];
				String text = textView.getText().toString() + attrNames[i];
				for (int k = 0; k < selectedAttrs.length; k ++){
					if (selectedAttrs[k].equals(text)){
						checkIndexes[i] = j;
						setSelectedStyle(textView);
					}
				}
			}
	}
	
	// 根据已选属性，更新别的属性的状态
	private void updateAttrStates() {
		for (int i = 0; i < attributes.size(); i ++)
			for (int m = 0; m < skuPaths.size(); m ++){  // 遍历所有 SKU 组合
				List<UProductAttributeList.SkuPath.SkuAttrInfo> skuAttrInfos = skuPaths.get(m).sku_attr_info;	
				boolean fail = false;
				for (int j = 0; j < selectedAttrs.length; j ++){ // 已选项
					if (i != j && !TextUtils.isEmpty(selectedAttrs[j])){
						if (getMatchedSkuPath() != null && getSelectedStandard() != null){
							// The price is shown only once a standard has been selected.
							List<UProductStandard.StandardSku> list = getSelectedStandard().sku_list;
							String price ="";
							for (UProductStandard.StandardSku sku: list){
								if (sku.sku_id.equals(getMatchedSkuPath().sku_id + "")){
									price = sku.sellprice;
									ImageLoader.getInstance().displayImage(sku.imgurl, productImage, ImageDisplayOptions.buildDisplayOptions());
								}
							}
							priceText.setText("¥" + price);
						}
						// 其他属性的已选值与该组合不一致
						if (skuAttrInfos.size() > j && !selectedAttrs[j].equals(skuAttrInfos.get(j).attr_value + skuAttrInfos.get(j).attr_name)){
							fail = true;
							break;
						}
					} else if (getMatchedSkuPath() != null && getSelectedStandard() != null){
						List<UProductStandard.StandardSku> list = getSelectedStandard().sku_list;
						String price ="";
						for (UProductStandard.StandardSku sku: list){
							if (sku.sku_id.equals(getMatchedSkuPath().sku_id + "")){
								price = sku.sellprice;
								ImageLoader.getInstance().displayImage(sku.imgurl, productImage, ImageDisplayOptions.buildDisplayOptions());
							}
						}
						priceText.setText("¥" + price);
					}
				}
				
				// 将该组合中的属性值设为可选
				if (!fail && skuAttrInfos.size() > i){
					for (int k = 0; k < attrViews[i].length; k ++){
						TextView targetView = attrViews[i][k];
						String text = targetView.getText().toString() + skuAttrInfos.get(i).attr_name;
						if (skuAttrInfos.size() != i && text.equals(skuAttrInfos.get(i).attr_value + skuAttrInfos.get(i).attr_name)) {
							setNormalStyle(targetView);
						}
					}
				}
			}
	
	}
	
	// 当前选中的规格
	private UProductStandard getSelectedStandard(){
		return selectedStandard;
	}
	
	// 从 skuPaths 里获取当前选中的 sku
	private UProductAttributeList.SkuPath getMatchedSkuPath(){
		// null until setAttributes has run.
		if (skuPaths == null)
			return null;
		
		for (int m = 0; m < skuPaths.size(); m ++){
			List<UProductAttributeList.SkuPath.SkuAttrInfo> skuAttrInfos = skuPaths.get(m).sku_attr_info;	
			UProductAttributeList.SkuPath match = skuPaths.get(m);
			int count = 0;
			for (int j = 0; j < skuAttrInfos.size(); j ++){
				String text = skuAttrInfos.get(j).attr_value + skuAttrInfos.get(j).attr_name;
	
				for (int k = 0; k < selectedAttrs.length; k ++){ // 已选项
					if (text.equals(selectedAttrs[k])){
						count ++;
						if (count == skuAttrInfos.size()) // 相等了
							return match;
					}
				}
			}
		}
		return null;
	}
	
	
	// 创建属性面板窗口
	public SkuSelectDialog build() {
		// Must be called first, because every setter below uses the views and the dialog created
		// here.
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.view_action_attribute, null);
		
		RelativeLayout contentLayout = (RelativeLayout) ViewUtil.findView(contentView, R.id.content_layout);
		
		bindViews(contentView); 	// 第一步：初始化控件
		bindClickListeners(contentView); // 第二步：绑定监听
		
		// 设置高度为屏幕的2/3
		ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
		layoutParams.width = ScreenUtil.getScreenWidth(context);
		// The division comes before the multiplication, so a height of 1920 gives 640 * 2 = 1280,
		// and 1921 also gives 1280.
		layoutParams.height = ScreenUtil.getScreenHeight(context) / 3 * 2;
		contentLayout.setLayoutParams(layoutParams);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(contentView);

		// Keeps the keyboard hidden when the dialog opens and resizes the window when it appears
		// for the amount field.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();	// 获取对话框当前的参数值
		p.width = ScreenUtil.getScreenWidth(context);	// 新宽度
		dialog.getWindow().setAttributes(p);// 设置生效
		
		return this;
	}
	
	// 设置商品信息
	public SkuSelectDialog setProduct(UProduct.Product product){
		
		// Returns null, not this, when the product has no SKU info; the product field then stays
		// unset, and setAttributes and setStandards both read it.
		if (product.getSku_info().size() == 0){
			return null;
		}
		this.product = product;
		nameText.setText(product.getName());
		amountEdit.setText(quantity + "");
		priceText.setText("--");
		ImageLoader.getInstance().displayImage(product.getIcon_url(), productImage, ImageDisplayOptions.buildDisplayOptions());
		iconUrl = product.getIcon_url();
		return this;
	}
	
	// 设置某一属性信息
	public SkuSelectDialog setSkuPath(UProductAttributeList.SkuPath skuPath){
		// On confirm, this path is removed from the cart when an add-result listener is set.
		this.checkedSkuPath = skuPath;
		return this;
	}

	// 设置 SKU 属性信息
	public SkuSelectDialog setAttributes(UProductAttributeList attributeList){

		if (attributeList == null){
			return null;
		}
		
		// The lists are copied into new lists, so later changes to attributeList's lists do not
		// change the ones used here.
		this.attributes = new ArrayList<UProductAttributeList.Attributes>();
		this.attributes .addAll(attributeList.attributes);
		
		this.skuPaths = new ArrayList<UProductAttributeList.SkuPath>();
		this.skuPaths.addAll(attributeList.sku_path);
		
		attrViews = new TextView[this.attributes.size()][];
		selectedAttrs = new String[this.attributes.size()];
		attrNames = new String[this.attributes.size()];
		
		for (int i = 0; i < attributes.size(); i ++){
			selectedAttrs[i] = "";
			final UProductAttributeList.Attributes attributes = this.attributes.get(i);
			final int groupIndex = i;
			// 创建属性组
			View groupView = LayoutInflater.from(this.context).inflate(R.layout.view_action_attribute_group_item, null);
			((TextView)groupView.findViewById(R.id.tv_group)).setText(attributes.attr_name + "：");
			
			AttrViewGroup skuItemView = (AttrViewGroup)groupView.findViewById(R.id.vg_sku_item);
			final List<String> items = attributes.attributes_item;
			attrNames[i] = attributes.attr_name;
						
			TextView skuViews[] = new TextView[items.size()];
			for (int j = 0; j < items.size(); j ++){
				final int position = j;
				
				View itemView = LayoutInflater.from(this.context).inflate(R.layout.view_action_attribute_sku_item, null);
				final TextView textView = (TextView)itemView.findViewById(R.id.tv_item);
				textView.setText(items.get(j));
				textView.setTag(0);
				skuItemView.addView(itemView);
				skuViews[j] = textView;
				
				// 点击事件
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// setTag stored an Integer, so the tag is compared as text: "1" deselects,
						// "0" selects, and anything else (-1) is refused.
						if (textView.getTag().toString().equals("1")){
							// 取消属性选取
							selectedAttrs[groupIndex] = "";
							textView.setTag(0);
							priceText.setText("--");
							ImageLoader.getInstance().displayImage(iconUrl, productImage, ImageDisplayOptions.buildDisplayOptions());
						} else if (textView.getTag().toString().equals("0")){
							// 标记属性选取
							selectedAttrs[groupIndex] = items.get(position) + attrNames[groupIndex];
							textView.setTag(1);
						} else {
							messageListener.onMessage("属性：" + items.get(position) + "不可选");
							return;
						}
						// 先看看还有没有能选的，更新所有的 TextView 的状态（0、正常，-1 不可用）
						resetAttrStyles();
						updateAttrStates();
						
						// 根据 selectedAttrs 的项标注选中的属性
						markCheckedAttrs();
					}
				});	
				
				// 初始属性选中
				if (product.getCheckIndex() != null){
					// This runs for each item, writing the same value each time. A saved
					// checkIndex must have an entry for every group that is within that group's
					// item count; for example, {1, 0} selects the second Color item and the first
					// Size item.
					selectedAttrs[i] = items.get(product.getCheckIndex()[i]) + attrNames[i];
				} else {
					selectedAttrs[i] = items.get(0) + attrNames[i];  	// 默认选中第一个
				}				
			}
			
			attrViews[i] = skuViews;

			attrContainer.addView(groupView);
		}
		
		// Applies the same three steps as a click, so restored or default choices appear selected
		// and incompatible values appear unavailable.
		resetAttrStyles();
		updateAttrStates();						
		markCheckedAttrs();
		
		return this;
	}
	
	/**
	 * Builds a single untitled row of standard chips. A saved standard id selects the standard
	 * with that id, or, when the saved id is "-1", the standards flagged is_check; with no saved
	 * id, is_check alone decides. Disabled standards are always shown unavailable. If several
	 * standards qualify, each is styled as selected and the last sets selectedStandard and
	 * checkedStandardId.
	 */
	public SkuSelectDialog setStandards(List<UProductStandard> standards){
		
		if (standards == null){
			return null;
		}
		
		this.standards = new ArrayList<UProductStandard>();
		this.standards.addAll(standards);
		standardViews = new TextView[standards.size()];
		// Clears earlier chips so a second call does not duplicate them.
		standardContainer.removeAllViews();
		
		View groupView = LayoutInflater.from(this.context).inflate(R.layout.view_action_attribute_group_item, null);	
		// 隐藏标题
		((TextView)groupView.findViewById(R.id.tv_group)).setVisibility(View.GONE);
		
		AttrViewGroup skuItemView = (AttrViewGroup)groupView.findViewById(R.id.vg_sku_item);
		for (int i = 0; i < standards.size(); i ++){
			final UProductStandard standard = standards.get(i);
		
			View itemView = LayoutInflater.from(this.context).inflate(R.layout.view_action_attribute_sku_item, null);
			final TextView label = (TextView)itemView.findViewById(R.id.tv_item);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so this is a 30 px top gap.
			layoutParams.setMargins(0, 30, 0, 0);
			itemView.setLayoutParams(layoutParams);
			// 设置显示文本
			label.setText(standard.name);
			standardViews[i] = label;
			
			if (standard.is_enable == 1){    // 规格可用
				if (product.getStandardCheckIndex() != null){
					if (product.getStandardCheckIndex().equals(standard.id) 
							|| (product.getStandardCheckIndex().equalsIgnoreCase("-1") && standard.is_check == 1)){ 	
						// 标注选中
						selectStandard(label);	
						checkedStandardId = standard.id;
					} else 
						setNormalStyle(label);
				} else if (standard.is_check == 1){
					// 标注选中
					selectStandard(label);	
					checkedStandardId = standard.id;
				} else
					setNormalStyle(label);												
			} else {
				// 标注不可用
				setFailureStyle(label);
			}
			
			
			skuItemView.addView(itemView);

			// 点击事件
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					// A disabled standard only shows a message and leaves the current selection as
					// it was.
					if (standard.is_enable == 0){
						messageListener.onMessage("规格：" + standard.name + "不可选");
						return;
					}	
					
					// 重置所有规格控件的样式
					resetStandardStyles();
					selectStandard(label);					
					checkedStandardId = standard.id;
				}
			});			
		}
		
		standardContainer.addView(groupView);

		return this;
	}
	

	// 设置是否能取消
	public SkuSelectDialog setCancelable(boolean isCancelable) {
		// Needs build to have run, because the dialog is created there.
		dialog.setCancelable(isCancelable);
		return this;
	}
	
	/**
	 * Returns void, unlike the chaining setters, so it cannot sit inside a builder chain.
	 */
	public void setAddResultListener(OnAddResultListener listener){
		addResultListener = listener;
	}
	
	public void setCartListener(OnCartAddListener listener){
		cartListener = listener;
	}
	
	public void setSkuListener(OnStandardSelectedListener listener){
		skuListener = listener;
	}
	
	// 设置点击外面是否能取消
	public SkuSelectDialog setCanceledOnTouchOutside(boolean isCancelable) {
		dialog.setCanceledOnTouchOutside(isCancelable);
		return this;
	}
	
	// 显示属性面板
	public void show() {
		dialog.show();
	}
	
	// 点击监听
	class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.close_btn: {	// 关闭
					dialog.dismiss(); 
					break;
				}
				case R.id.reduction_text: {	// 减少
					decreaseQuantity();
					break;
				}
				case R.id.add_text: {	// 增加
					increaseQuantity();
					break;
				}
				case R.id.confirm_btn:	 {	// 确定
					confirm();
					break;
				}
				default: break;
			}
		}
	}
}
