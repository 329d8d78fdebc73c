/*
 * Loads expense categories from the server and hands the listener the inner list rather than the
 * wrapper object. Construction starts the request with the given parameters. When the service
 * reports "data_retrieved", onSuccess casts the payload to ExpenseCategories and forwards
 * getExpenses() under the "get_expense_category" tag.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetExpenseCategoryApiService;
import com.welronex.viewcontrollers.entities.ExpenseCategories;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetExpenseCategoryParameters;

public class GetExpenseCategoryApiModel extends BaseApiModel {

    public GetExpenseCategoryApiModel(
            Context context,
            GetExpenseCategoryParameters getExpenseCategoryParameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_expense_category", onModelCompleteListener);
        GetExpenseCategoryApiService getExpenseCategoryApiService = new GetExpenseCategoryApiService(
                context,
                this);
        getExpenseCategoryApiService.connect(getExpenseCategoryParameters);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            // The cast assumes the service delivers an ExpenseCategories for this tag; any other
            // type would throw ClassCastException here, and listeners receive only getExpenses().
            ExpenseCategories expenseCategories = (ExpenseCategories) data;
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    expenseCategories.getExpenses());
        }
    }
}
