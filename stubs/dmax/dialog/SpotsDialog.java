// Stand-in for the SpotsDialog library (not served): a plain progress dialog.
package dmax.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class SpotsDialog extends ProgressDialog {

    public SpotsDialog(Context context, int theme) {
        super(context, theme);
        setMessage("Loading...");
        setCancelable(false);
    }
}
