/* Stand-in for the loading-dialog library (not served by any registry): a plain dialog with a
 * progress bar and a line of text. */
package com.sh.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private final TextView text;

    public LoadingDialog(Context context, String message) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
    }

    /** Sets the text and shows the dialog. */
    public void ʻ(String message) {
        text.setText(message);
        show();
    }
}
