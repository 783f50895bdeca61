package com.cylatra.application.selector.cards.more;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.application.Util;
import com.cylatra.lib.TornadoDialog;
import com.cylatra.template.R;

/**
 * Dialog with a title and one button that only dismisses it.
 */
public class NoMarketDialog extends TornadoDialog {

    private TextView mTextTitle;
    private Button mButtonOk;

    public NoMarketDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Reuses the dialog_rate layout; only text_title and button_yes are looked up.
        setContentView(R.layout.dialog_rate);

        mTextTitle = (TextView) findViewById(R.id.text_title);
        mButtonOk = (Button) findViewById(R.id.button_yes);

        // The title and the button both use the app typeface.
        mTextTitle.setTypeface(Util.getAppTypeface(getContext()));
        mButtonOk.setTypeface(Util.getAppTypeface(getContext()));

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
