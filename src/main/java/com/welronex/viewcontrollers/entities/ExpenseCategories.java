/*
 * Gson target whose expenses list is read from the JSON key expenses and returned as the field
 * itself.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the expense category request.
 */
public class ExpenseCategories {

    @SerializedName("expenses")
    private ArrayList<Expense> expenses;

    public ArrayList<Expense> getExpenses() {
        return expenses;
    }
}
