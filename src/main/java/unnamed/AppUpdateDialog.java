/*
 * Shows a dialog built from the view_app_update layout with an optional title, an optional message
 * and an OK button. The constructor only stores its arguments, and onCreate, which Dialog calls
 * when the dialog is first created, binds them to the views. The OK button and the close icon both
 * just dismiss the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.nvengineer.R;

public class AppUpdateDialog extends Dialog {

    public Context context;
    public boolean showCloseButton;
    public ImageView closeButton;

    public TextView titleView;
    public TextView messageView;
    public TextView okButton;

    public String title;
    public String message;

    public AppUpdateDialog(Context context, String title, String message, boolean showCloseButton) {
        super(context);
        this.context = context;
        this.title=title;
        this.message=message;
        this.showCloseButton = showCloseButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_app_update);

        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        okButton = findViewById(R.id.tvUpdateNow);
        // Replaces whatever text the layout gives this button.
        okButton.setText("OK");
        closeButton = findViewById(R.id.ivClose);

        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        // A null or zero-length title hides the view rather than leaving an empty gap.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            // The message is read as a format pattern with no arguments, so "%%" shows as a single
            // percent sign.
            messageView.setText(String.format(message));
        } else {
            messageView.setVisibility(View.GONE);
        }


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }
}
