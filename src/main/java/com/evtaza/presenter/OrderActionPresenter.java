package com.evtaza.presenter;

import com.evtaza.view.FragmentCallback;

/**
 * Routes an order status code to the matching view callback.
 */
public class OrderActionPresenter {
    private FragmentCallback view;

    public OrderActionPresenter(FragmentCallback view2) {
        this.view = view2;
    }

    /**
     * Only -1 through 9 trigger a callback. Any other status returns without calling the view.
     */
    public void dispatchAction(int status) {
        switch (status) {
            case -1:
                this.view.onStatusMinusOne();
                return;
            case 0:
                this.view.onStatusZero();
                return;
            case 1:
                this.view.onStatusOne();
                return;
            case 2:
                this.view.onStatusTwo();
                return;
            case 3:
                this.view.onStatusThree();
                return;
            case 4:
                this.view.onStatusFour();
                return;
            case 5:
                this.view.onStatusFive();
                return;
            case 6:
                this.view.onStatusSix();
                return;
            case 7:
                this.view.onStatusSeven();
                return;
            case 8:
                this.view.onStatusEight();
                return;
            case 9:
                this.view.onStatusNine();
                return;
            default:
                return;
        }
    }
}
