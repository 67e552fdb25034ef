package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.nvengineer.R;

/**
 * Update prompt: title, message and a positive button that opens the store page of the given
 * package. The close icon is shown only when the prompt may be skipped.
 */
public class UpdateDialog extends Dialog {

    public final String title;
    public final String message;
    public final boolean showCloseButton;
    public final String packageName;
    public final String positiveText;

    public UpdateDialog(Context context, String title, String message, boolean showCloseButton,
                        String packageName, String positiveText) {
        super(context);
        this.title = title;
        this.message = message;
        this.showCloseButton = showCloseButton;
        this.packageName = packageName;
        this.positiveText = positiveText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_app_update);
        TextView titleView = findViewById(R.id.tvTitle);
        TextView messageView = findViewById(R.id.tvMessage);
        TextView positiveView = findViewById(R.id.tvUpdateNow);
        ImageView closeView = findViewById(R.id.ivClose);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        messageView.setText(TextUtils.isEmpty(message) ? "" : message);
        positiveView.setText(positiveText);
        closeView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(store);
                } catch (ActivityNotFoundException e) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                dismiss();
            }
        });
    }
}
