/*
 * Requests the untitled window before init, because window features must be requested before
 * content is set; a subclass's init runs inside this constructor, before its own field
 * initialisers.
 */
package com.cylatra.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog without a title bar that builds its content in init, called from the constructor.
 */
public abstract class TornadoDialog extends Dialog {

    public TornadoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    protected abstract void init();
}
