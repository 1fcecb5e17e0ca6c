/*
 * Declares a view contract for loading, failed, success and no-network states with retry, plus a
 * presenter that attaches views.
 */
package com.lorberex.mechlion.base.contract;

public interface BaseContract {
    interface BaseView {

        void showLoading();

        void showFailed();

        void showSuccess();

        void showNoNet();

        void onRetry();
    }

    interface BasePresenter<T extends BaseView> {
        void attachView(T view);
        void detachView();
    }
}
