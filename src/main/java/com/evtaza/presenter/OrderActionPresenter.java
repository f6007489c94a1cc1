/*
 * Turns an integer code into exactly one call on a FragmentCallback. Code -1 asks to confirm
 * logout. Codes 0 to 8 open the enterprise, order, refund, statement, invoice, message, password,
 * feedback and version screens, and 9 places a phone call. The presenter holds no state besides
 * the callback.
 */
package com.evtaza.presenter;

import com.evtaza.view.FragmentCallback;

public class OrderActionPresenter {
    private FragmentCallback view;

    public OrderActionPresenter(FragmentCallback view) {
        this.view = view;
    }

    /**
     * Each case returns at once, so at most one callback runs per call.
     */
    public void dispatchAction(int status) {
        switch (status) {
            case -1:
                this.view.confirmLogout();
                return;
            case 0:
                this.view.openEnterprise();
                return;
            case 1:
                this.view.openOrderList();
                return;
            case 2:
                this.view.openRefundList();
                return;
            case 3:
                this.view.openStatementList();
                return;
            case 4:
                this.view.openInvoiceList();
                return;
            case 5:
                this.view.openMessageList();
                return;
            case 6:
                this.view.openModifyPassword();
                return;
            case 7:
                this.view.openFeedback();
                return;
            case 8:
                this.view.openVersion();
                return;
            case 9:
                this.view.callPhone();
                return;
            // Codes outside -1 to 9 are ignored and no callback runs.
            default:
                return;
        }
    }
}
