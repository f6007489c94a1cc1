package com.evtaza.view;

/**
 * The user-centre actions that OrderActionPresenter.dispatchAction routes, in index order from -1
 * (the exit button) through 0-8 (the grid, in UserMenuAdapter's icon order) to 9 (the phone row).
 */
public interface FragmentCallback {
    void confirmLogout();

    void openEnterprise();

    void openOrderList();

    void openRefundList();

    void openStatementList();

    void openInvoiceList();

    void openMessageList();

    void openModifyPassword();

    void openFeedback();

    void openVersion();

    void callPhone();
}
