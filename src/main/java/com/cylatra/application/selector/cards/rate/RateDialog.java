/*
 * Shows a two-button prompt whose views and fonts are set up in init. The no button only
 * dismisses, while setAction wires the yes button to run a caller's listener and then dismiss.
 * setAction must run after init, because mButtonYes is only assigned there.
 */
package com.cylatra.application.selector.cards.rate;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.application.Util;
import com.cylatra.lib.TornadoDialog;
import com.cylatra.template.R;

public class RateDialog extends TornadoDialog {

    private TextView mTextTitle;
    private TextView mTextInfo;
    private Button mButtonYes;
    private Button mButtonNo;

    public RateDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // The layout has to be set before the findViewById lookups below, or they find nothing.
        setContentView(R.layout.dialog_rate);

        mTextTitle = (TextView) findViewById(R.id.text_title);
        mTextInfo = (TextView) findViewById(R.id.text_info);
        mButtonYes = (Button) findViewById(R.id.button_yes);
        mButtonNo = (Button) findViewById(R.id.button_no);

        mTextTitle.setTypeface(Util.getAppTypeface(getContext()));
        mTextInfo.setTypeface(Util.getAppTypeface(getContext()));
        mButtonYes.setTypeface(Util.getAppTypeface(getContext()));
        mButtonNo.setTypeface(Util.getAppTypeface(getContext()));

        mButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained. A null listener still leaves the yes button
     * dismissing the dialog.
     */
    public RateDialog setAction(final View.OnClickListener listener) {
        mButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(view);
                dismiss();
            }
        });
        return this;
    }
}
