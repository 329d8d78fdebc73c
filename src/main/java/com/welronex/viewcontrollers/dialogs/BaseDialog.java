package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base for the app's dialogs; each subclass sets its layout in onCreate and handles its own
 * clicks.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
    }
}
