/*
 * Adds to BaseView statement callbacks: one statement, its bill amounts, a paged list with an
 * isAppend flag, and no-more or empty messages.
 */
package com.evtaza.view;

import com.evtaza.bean.UStatement;

import java.util.List;

public interface StatementView extends BaseView {
    void showStatement(UStatement.Statement statement);

    void showBillAmounts(List<UStatement.BillAmount> list);

    void showStatementList(boolean isAppend, List<UStatement.StatementList> list);

    void showNoMore(String message);

    void showNoStatements(String message);
}
