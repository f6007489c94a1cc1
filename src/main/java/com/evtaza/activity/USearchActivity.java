/*
 * Searches the products in UBean.mProductData on the device as the user types. Each keyword is
 * matched as a literal, case-sensitive substring of product names, and matches are shown in a
 * list. Any keyword that finds something and is not already recorded is stored in ProductDb and
 * drawn as a tappable history chip. Three panels (no-history, history and results) are shown one
 * at a time: hideResultPanels hides all three, then one is made visible. Tapping a chip puts its
 * text in the search box, which re-runs the search through the text watcher.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evtaza.R;
import com.evtaza.adapter.MarketProductAdapter;
import com.evtaza.bean.RecordMsg;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UProduct;
import com.evtaza.config.ProductDb;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.ScreenUtil;
import com.evtaza.util.SkuSelectDialog;
import com.evtaza.widget.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class USearchActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithDel searchEdit;
    private Context context;
    private LinearLayout resultLayout, recordLayout, searchBeforeLayout;
    private RelativeLayout recordTextLayout;
    private TextView resultNumText;
    private ListView productListView;
    private MarketProductAdapter productAdapter;
    private ProductDb recordDao;
    private ArrayList<RecordMsg> records;
    private List<UProduct.Product> matchedProducts;
    private List<UProduct.Product> allProducts;
    private String keyword = "";

    /**
     * Places chips by hand with setX and setY inside a RelativeLayout, flowing left to right. Each
     * chip's id is its index in the list, which its click handler uses to find the record again.
     */
    private void addRecordTags(ArrayList<RecordMsg> records, final View rl) {
        float left = 0;
        float top = 0;
        for (int i = 0; i < records.size(); i++) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 10, 20, 5);
            final TextView textView = new TextView(context);
            textView.setId(i);
            textView.setText(records.get(i).getMsg());
            textView.setPadding(40, 10, 40, 10);
            textView.setTextSize(11);
            textView.setSingleLine();
            textView.setTextColor(context.getResources().getColor(R.color.color_00));
            textView.setBackgroundResource(R.drawable.screening_tags_normal);
            // Measuring with UNSPECIFIED gives the chip's natural size before it is attached,
            // which the wrapping test needs.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            float txtWidth = textView.getMeasuredWidth();
            float txtHeight = textView.getMeasuredHeight();
            // 当前行放不下时换行
            if (left + txtWidth + 15 >= ScreenUtil.getScreenWidth(context) && left != 0.0f) {
                top = top + txtHeight + 30;
                left = 0;
            }
            textView.setX(left);
            textView.setY(top);

            textView.setLayoutParams(layoutParams);// 用layout参数添加到
            ((ViewGroup) rl).addView(textView);
            left = left + txtWidth + 30;
            /**
             * 事件监听
             */
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The record is read from the field at click time, not from the parameter, so
                    // the index refers to whatever list records holds then.
                    RecordMsg recordMsg = USearchActivity.this.records.get(textView.getId());
                    String msg = recordMsg.getMsg();
                    searchEdit.setText(msg);
                }
            });
        }
        /**
         * 布局搜索记录的参数
         */
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The chip container is sized to the full screen width and 3/5 of the screen height; for a
        // 1920 px screen that is 1152 px.
        layoutParams.width = ScreenUtil.getScreenWidth(context);
        layoutParams.height = ScreenUtil.getScreenHeight(context) * 3 / 5;
        rl.setLayoutParams(layoutParams);// 用layout参数添加到
    }

    private void saveRecord(String res) {
        // An exact match with an existing record's text stops here, so each keyword is stored at
        // most once.
        for (int i = 0; i < records.size(); i++) {
            if (records.size() > 0 && res.equals(records.get(i).getMsg())) {
                return;
            }
        }
        // The record is written to the database, then appended to the in-memory list so later
        // duplicate checks see it.
        recordDao.insertProduct(res);
        RecordMsg recordMsg = new RecordMsg();
        recordMsg.setMsg(res);
        records.add(recordMsg);
        trimRecords();
    }

    private boolean filterProducts(String k) {
        matchedProducts.clear();
        hideResultPanels();
        // An empty keyword shows the no-history panel or the history panel and reports false, so
        // nothing is saved.
        if (k.isEmpty()) {
            View target = records.size() <= 0 ? searchBeforeLayout : recordLayout;
            target.setVisibility(View.VISIBLE);
            return false;
        }
        // Pattern.quote makes the keyword literal, so "a+b" matches only names containing "a+b".
        // find() accepts a match anywhere in the name, and case is not ignored.
        Pattern pattern = Pattern.compile(Pattern.quote(k));
        Matcher matcher;
        if (k.length() != 0)
            for (UProduct.Product product : allProducts) {
                matcher = pattern.matcher(product.getName());
                if (matcher.find()) {
                    matchedProducts.add(product);
                }
            }
        int matchCount = matchedProducts.size();
        if (matchedProducts != null) {
            if (matchCount <= 0) {
                // With no matches all three panels stay hidden, and false tells the caller not to
                // save the keyword.
                return false;
            } else {
                resultNumText.setText("搜索结果共“" + matchCount + "”条");
                resultLayout.setVisibility(View.VISIBLE);
                productAdapter.setProducts(matchedProducts);
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        resultNumText = (TextView) findViewById(R.id.result_num);
        recordLayout = (LinearLayout) findViewById(R.id.record_layout);
        recordTextLayout = (RelativeLayout) findViewById(R.id.record_textlayout);
        productListView = (ListView) findViewById(R.id.productListView);
        searchBeforeLayout = (LinearLayout) this
                .findViewById(R.id.searchbefor);
        /**
         * 输入框
         **/
        searchEdit = (EditTextWithDel) this.findViewById(R.id.edit);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.selectAll();
        // After 200 ms, on the timer's own thread, the timer cancels itself and toggles the soft
        // keyboard for the focused search field.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        bindSearchInput();
    }

    private void loadRecords() {
        // The old list is emptied and then replaced by a fresh query. Its chips are removed and
        // redrawn, and the panel is chosen by whether any records exist.
        records.clear();
        records = recordDao.queryProducts();
        recordTextLayout.removeAllViews();
        hideResultPanels();
        if (records.size() <= 0) {
            searchBeforeLayout.setVisibility(View.VISIBLE);
        } else {
            recordLayout.setVisibility(View.VISIBLE);
            addRecordTags(records, recordTextLayout);
        }
    }

    private void initProductList() {
        matchedProducts = new ArrayList<>();
        productAdapter = new MarketProductAdapter(context, new MarketProductAdapter.MarketActionListener() {
            @Override
            public void onProductClick(int id) {
                Intent intent = new Intent(context,
                        UProductDetailsActivity.class);
                // The id goes to the details screen as a string. This screen then finishes, so
                // going back from details skips the search.
                intent.putExtra("ProductId", "" + id);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAddToCart(int id) {
                UProduct.Product product = null;
                // The product is found by a linear scan of the current matches, which are the rows
                // the adapter was given.
                for (int i = 0; i < matchedProducts.size(); i++) {
                    if (matchedProducts.get(i).getId() == id) {
                        product = matchedProducts.get(i);
                        break;
                    }
                }
                SkuSelectDialog skuDialog = new SkuSelectDialog(context, new SkuSelectDialog.OnMessageListener() {
                    @Override
                    public void onMessage(String msg) {
                        showMessage(msg);
                    }
                });


                skuDialog.build();
                skuDialog.setProduct(product);
                skuDialog.setCancelable(true);
                skuDialog.setCanceledOnTouchOutside(true);
                skuDialog.setStandards(product.standard_list);
                skuDialog.setAttributes(product.attribute_list);
                skuDialog.show();
                // Set after show; once something is added, the list rows are redrawn.
                skuDialog.setAddResultListener(new SkuSelectDialog.OnAddResultListener() {
                    @Override
                    public void onAddResult(String msg) {
                        productAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        productListView.setAdapter(productAdapter);
    }

    private void bindSearchInput() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change. The history panel is refreshed when records exist,
                // then filterProducts hides the panels again and shows the results or the right
                // empty-state panel. A keyword is saved whenever it matches, so typing "shoe" also
                // saves "s", "sh" and "sho" if each of those matches a name.
                keyword = searchEdit.getText().toString().trim();
                hideResultPanels();
                View targetLayout = records.size() <= 0 ? searchBeforeLayout : recordLayout;
                if (records.size() > 0) {
                    loadRecords();
                }
                targetLayout.setVisibility(View.VISIBLE);
                if (filterProducts(keyword)) {
                    saveRecord(keyword);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void trimRecords() {
        // Once more than 10 records are held, the database row of the first entry in the list is
        // deleted. The in-memory list keeps that entry until loadRecords queries again.
        if (records.size() > 10) {
            recordDao.deleteProduct(records.get(0).getId());
        }
    }

    private void hideResultPanels() {
        searchBeforeLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
    }

    public void showMessage(String message) {
        new AlertDialogBuilder(context).create().setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        // Products come from the UBean.mProductData field; no network request is made here.
        allProducts = UBean.mProductData;
        recordDao = new ProductDb(context);
        // records is loaded before initViews because the text watcher bound there reads it. The
        // product list is built last.
        records = recordDao.queryProducts();
        initViews();
        loadRecords();
        initProductList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen at once and returns true to consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are redrawn on every return to this screen. JPushInterface.onResume here is paired
        // with onPause below.
        productAdapter.notifyDataSetChanged();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
