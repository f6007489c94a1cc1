/*
 * Screen for entering a new invoice request. It binds the form fields and two radio groups, and
 * sends radio changes to an InvoicePresenter as receipt type 1 (personal) or 2 (enterprise) and
 * invoice type 1 (ordinary) or 2 (special). The save button goes to presenter.submit. The getters
 * expose each field's current text through SettingsView, and the show methods switch the title
 * field, the detail section and the prompt text between the personal, enterprise, ordinary and
 * special layouts. The presenter must exist before any listener fires, and the views must be bound
 * before any show method runs.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.presenter.InvoicePresenter;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.SettingsView;
import com.evtaza.widget.EditTextWithDel;

public class UInvoiceCreateActivity extends BaseActivity implements SettingsView {
    private Context context;
    private InvoicePresenter presenter;

    private EditTextWithDel totalInput;
    private EditTextWithDel titleInput;
    private EditTextWithDel creditInput;
    private EditTextWithDel nameInput;
    private EditTextWithDel bankNameInput;
    private EditTextWithDel bankNumInput;
    private EditTextWithDel addressInput;
    private EditTextWithDel phoneInput;
    private TextView promptText;

    private RadioButton personalRadio;
    private RadioButton enterpriseRadio;
    private RadioButton ordinaryRadio;
    private RadioButton specialRadio;

    private LinearLayout titleLayout;
    private LinearLayout detailLayout;

    /**
     * Looks up the form views from the inflated root and attaches every click and check listener.
     * The listeners read the presenter field only when they fire, so presenter must be assigned
     * before the user can interact; onCreate does that before calling this.
     */
    private void bindViews(View root){
        totalInput = (EditTextWithDel) ViewUtil.findView(root, R.id.et_total);
        detailLayout = (LinearLayout) ViewUtil.findView(root, R.id.ll_detail);
        titleLayout = (LinearLayout) ViewUtil.findView(root, R.id.ll_title);
        titleInput = (EditTextWithDel) ViewUtil.findView(root, R.id.et_title);
        creditInput = (EditTextWithDel) ViewUtil.findView(root, R.id.et_credit);


        nameInput = (EditTextWithDel) ViewUtil.findView(root, R.id.et_name);
        bankNameInput = (EditTextWithDel) ViewUtil.findView(root, R.id.et_bank_name);
        bankNumInput = (EditTextWithDel) ViewUtil.findView(root, R.id.et_bank_num);
        addressInput = (EditTextWithDel) ViewUtil.findView(root, R.id.et_address);
        phoneInput = (EditTextWithDel) ViewUtil.findView(root, R.id.et_phone);

        promptText = (TextView) ViewUtil.findView(root, R.id.tv_prompt);

        ViewUtil.findView(root, R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        personalRadio = (RadioButton) ViewUtil.findView(root, R.id.rb_personal);
        enterpriseRadio = (RadioButton) ViewUtil.findView(root, R.id.rb_enterprise);

        RadioGroup typeGroup = (RadioGroup) ViewUtil.findView(root, R.id.rg_create_type);

        // Maps the checked button to a receipt type code, personal to 1 and enterprise to 2, and
        // ignores any other id. The listener also fires when showPersonalReceipt or
        // showEnterpriseReceipt checks a button in code and the selection actually changes.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_personal:
                        presenter.setReceiptType(1);
                        break;
                    case R.id.rb_enterprise:
                        presenter.setReceiptType(2);
                        break;
                }
            }
        });

        RadioGroup invoiceGroup = (RadioGroup) ViewUtil.findView(root, R.id.rg_invoice_type);

        // Same pattern for the invoice type: ordinary is 1 and special is 2. It also runs when the
        // show methods force ordinary on and it was not already checked.
        invoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_ordinary:
                        presenter.setInvoiceType(1);
                        break;
                    case R.id.rb_special:
                        presenter.setInvoiceType(2);
                        break;
                }
            }
        });

        ordinaryRadio = (RadioButton) ViewUtil.findView(root, R.id.rb_ordinary);
        specialRadio = (RadioButton) ViewUtil.findView(root, R.id.rb_special);

        ViewUtil.findView(root, R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // No field is read or checked here. presenter.submit receives only the context; the
        // presenter was built with this activity and can reach the form values through the
        // getters.
        ViewUtil.findView(root, R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submit(context);
            }
        });
    }

    @Override
    public void showProgress(String text) {
        showLoading(text);
    }

    @Override
    public void showTip(String text) {
        showToast(text);
    }

    /**
     * A successful save closes the screen.
     */
    @Override
    public void onSaved(String text) {
        // The text argument is not shown to the user; the screen just closes.
        finish();
    }

    /**
     * hideProgress only dismisses the loading dialog opened by showProgress.
     */
    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public String getAmount() {
        return totalInput.getText().toString();
    }

    @Override
    public String getInvoiceTitle() {
        return titleInput.getText().toString();
    }

    @Override
    public String getCreditCode() {
        return creditInput.getText().toString();
    }

    @Override
    public String getAccountName() {
        return nameInput.getText().toString();
    }

    @Override
    public String getDepositBank() {
        return bankNameInput.getText().toString();
    }

    @Override
    public String getBankAccount() {
        return bankNumInput.getText().toString();
    }

    @Override
    public String getRegisteredAddress() {
        return addressInput.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = View.inflate(this, R.layout.activity_uinvoice_create, null);
        setContentView(root);
        context = this;
        // The presenter is created before bindViews so the listeners have a target when they fire.
        presenter = new InvoicePresenter(this);
        bindViews(root);
        // This runs after bindViews, so any show method it leads to finds its view fields
        // assigned. Type 1 is the personal receipt code, the same value the personal radio button
        // sends.
        presenter.setReceiptType(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns true, so the base class never handles
        // the key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getTelephone() {
        return phoneInput.getText().toString();
    }

    @Override
    public void showPersonalReceipt() {
        // Checking buttons in code goes through the radio groups' listeners. When the selection
        // changes, setReceiptType(1) and setInvoiceType(1) reach the presenter again.
        personalRadio.setChecked(true);
        ordinaryRadio.setChecked(true);
        ordinaryRadio.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the special button's space in the row, unlike GONE, so the row does not
        // shift. Ordinary is forced on because the special button cannot be picked in this layout.
        specialRadio.setVisibility(View.INVISIBLE);

        // Clearing the text before disabling means getInvoiceTitle returns an empty string while
        // the personal layout is shown.
        titleInput.setText("");
        titleInput.setHint("个人");
        titleInput.setHintTextColor(getResources().getColor(R.color.color_00));
        titleInput.setEnabled(false);

        // GONE hides the detail fields but leaves their text, so getBankAccount,
        // getRegisteredAddress and the rest still return whatever was typed earlier.
        detailLayout.setVisibility(View.GONE);

    }

    @Override
    public void showEnterpriseReceipt() {
        enterpriseRadio.setChecked(true);
        // Switching to enterprise also resets the invoice type to ordinary and clears any title
        // typed under the personal layout.
        ordinaryRadio.setChecked(true);
        ordinaryRadio.setVisibility(View.VISIBLE);
        specialRadio.setVisibility(View.VISIBLE);

        titleInput.setText("");
        titleInput.setHint("请填写您营业执照上的全称");
        // Opaque ARGB grey, given as a literal rather than a resource as in showPersonalReceipt.
        titleInput.setHintTextColor(ColorStateList.valueOf(0xFF808080));
        // The title is editable again only in the enterprise layout; showPersonalReceipt disables
        // it.
        titleInput.setEnabled(true);

        detailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOrdinaryInvoice() {
        // The prompt text is the only view the ordinary invoice changes.
        promptText.setText(getResources().getString(R.string.ordinary_str));
    }

    @Override
    public void showSpecialInvoice() {
        promptText.setText(getResources().getString(R.string.special_str));
        // Only the special invoice forces the detail fields visible. showOrdinaryInvoice changes
        // just the prompt text.
        detailLayout.setVisibility(View.VISIBLE);
    }
}
