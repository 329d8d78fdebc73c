/*
 * Fetches expense categories from the server with a GET request whose URI comes from a string
 * resource. The caller hands a GetExpenseCategoryParameters object to connect, which forwards it
 * with the base headers to the shared NetworkManager instance and names ExpenseCategories as the
 * reply type. The listener given to the constructor is handed to the base class.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.ExpenseCategories;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetExpenseCategoryParameters;

public class GetExpenseCategoryApiService extends BaseApiService {

    private final String TAG = GetExpenseCategoryApiService.class.getSimpleName();

    public GetExpenseCategoryApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_expense_category_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        // The cast throws ClassCastException for any other argument type, while a null argument
        // passes it unchanged.
        GetExpenseCategoryParameters getExpenseCategoryParameters = (GetExpenseCategoryParameters) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), getExpenseCategoryParameters, ExpenseCategories.class,
                this, this, TAG);
    }
}
