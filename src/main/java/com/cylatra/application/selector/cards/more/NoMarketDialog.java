/*
 * Shows a dialog saying no app store is available, with a single OK button that closes it; init
 * builds the content from the shared rate dialog layout.
 */
package com.cylatra.application.selector.cards.more;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.application.Util;
import com.cylatra.lib.TornadoDialog;
import com.cylatra.template.R;

public class NoMarketDialog extends TornadoDialog {

    private TextView mTextTitle;
    private Button mButtonOk;

    public NoMarketDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Reuses the dialog_rate layout: text_title shows the no-store message, button_yes is the
        // OK button, and the rate text and No button are hidden.
        setContentView(R.layout.dialog_rate);

        mTextTitle = (TextView) findViewById(R.id.text_title);
        mButtonOk = (Button) findViewById(R.id.button_yes);
        mTextTitle.setText(R.string.no_market);
        mButtonOk.setText(R.string.ok);
        findViewById(R.id.text_info).setVisibility(View.GONE);
        findViewById(R.id.button_no).setVisibility(View.GONE);

        // The title and button both get the app typeface from Util, so the dialog text matches the
        // rest of the app.
        mTextTitle.setTypeface(Util.getAppTypeface(getContext()));
        mButtonOk.setTypeface(Util.getAppTypeface(getContext()));

        // OK only dismisses the dialog and takes no other action.
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
