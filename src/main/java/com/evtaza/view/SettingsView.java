/*
 * Does not extend BaseView; reads eight form fields as String, switches among four receipt or
 * invoice forms, and reports progress, tips and the save result.
 */
package com.evtaza.view;

public interface SettingsView {
    String getCreditCode();

    String getBankAccount();

    String getTelephone();

    String getInvoiceTitle();

    String getAmount();

    String getAccountName();

    String getRegisteredAddress();

    String getDepositBank();

    void showEnterpriseReceipt();

    void showProgress(String message);

    void showTip(String message);

    void onSaved(String message);

    void showSpecialInvoice();

    void showPersonalReceipt();

    void showOrdinaryInvoice();

    void hideProgress();
}
