package com.evtaza.view;

/**
 * One callback per action index that OrderActionPresenter.dispatchAction routes, from -1 to 9.
 */
public interface FragmentCallback {
    void onStatusMinusOne();

    void onStatusZero();

    void onStatusOne();

    void onStatusTwo();

    void onStatusThree();

    void onStatusFour();

    void onStatusFive();

    void onStatusSix();

    void onStatusSeven();

    void onStatusEight();

    void onStatusNine();
}
