/*
 * Shows a full-screen, title-less dialog where the user picks a video resolution and starts a
 * test. onCreate keeps the activity as context, and onCreateDialog builds a transparent,
 * match-parent Dialog. onCreateView inflates the selection layout and hands it to bindViews, which
 * reads the network type once and hides the high resolutions unless it is NR or null. bindViews
 * also builds the action bar and wires the start button. onClick maps the checked radio button to
 * a line count and passes it, with that stored network type, to
 * QuickDriveController.startTestWithLocation, then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welvador.nvengineer.R;

public class ResolutionDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreate from getActivity(), so it is null before then. It is used for NetworkUtils,
     * the inflater, AppUtils and the controller.
     */
    public Context context;
    public LinearLayout actionBarLayout;
    public RadioButton rb144, rb240, rb360, rb480, rb540, rb720, rb1080, rb1440, rb2160;
    public RadioGroup resolutionGroup;
    public Button startButton;
    /**
     * First element of the NetworkUtils network-type array, read once in bindViews. Null is
     * treated like "NR" for the extra resolutions and is passed to the test as it is.
     */
    public String networkType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Placeholder content only; DialogFragment later puts the view returned by onCreateView
        // into this dialog.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(param);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linearLayout);
        // A transparent background plus a match-parent window makes the dialog fill the screen
        // with no default frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_youtube_resolution_selection_dialog, container, false);

        bindViews(rootView);

        return rootView;

    }


    public final void bindViews(View rootView) {

        // Read only when the views are bound. A network change while the dialog is open alters
        // neither the offered options nor the type sent to the test.
        networkType = NetworkUtils.getInstance(context).getNetworkType()[0];

        actionBarLayout = rootView.findViewById(R.id.layout_action_bar);
        resolutionGroup = rootView.findViewById(R.id.rg_res);
        rb144 = rootView.findViewById(R.id.rb_144);
        rb240 = rootView.findViewById(R.id.rb_240);
        rb360 = rootView.findViewById(R.id.rb_360);
        rb480 = rootView.findViewById(R.id.rb_480);
        rb720 = rootView.findViewById(R.id.rb_720);
        rb1080 = rootView.findViewById(R.id.rb_1080);
        rb2160 = rootView.findViewById(R.id.rb_2160);
        rb540 = rootView.findViewById(R.id.rb_540);
        rb1440 = rootView.findViewById(R.id.rb_1440);


        // 540p, 1440p and 2160p are only offered on NR or when the network type is unknown
        if (networkType == null || "NR".equalsIgnoreCase(networkType)) {
            rb2160.setVisibility(View.VISIBLE);
            rb1440.setVisibility(View.VISIBLE);
            rb540.setVisibility(View.VISIBLE);
        } else {
            // On any other type, e.g. "LTE", the three buttons are GONE, so they take no space in
            // the group.
            rb2160.setVisibility(View.GONE);
            rb1440.setVisibility(View.GONE);
            rb540.setVisibility(View.GONE);
        }

        startButton = rootView.findViewById(R.id.btn_start_test);

        // initActionBar reads getDialog(), which already exists here because onCreateDialog runs
        // before onCreateView.
        initActionBar(actionBarLayout);

        startButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_start_test) {

            int resolution = 0;

            switch (resolutionGroup.getCheckedRadioButtonId()) {
                case R.id.rb_144:
                    resolution = 144;
                    break;
                case R.id.rb_240:
                    resolution = 240;
                    break;
                case R.id.rb_360:
                    resolution = 360;
                    break;
                case R.id.rb_480:
                    resolution = 480;
                    break;
                case R.id.rb_540:
                    resolution = 540;
                    break;
                case R.id.rb_720:
                    resolution = 720;
                    break;
                case R.id.rb_1080:
                    resolution = 1080;
                    break;
                case R.id.rb_1440:
                    resolution = 1440;
                    break;
                case R.id.rb_2160:
                    resolution = 2160;
                    break;
                // When no button is checked (getCheckedRadioButtonId returns -1) or the id is not
                // listed above, the test falls back to 480.
                default:
                    resolution = 480;
            }

            QuickDriveController quickDriveController = QuickDriveController.getInstance(context);
            quickDriveController.startTestWithLocation(context, networkType, resolution);

            // Closes the picker once the chosen resolution has been handed to the controller.
            this.getDialog().dismiss();

        }
    }

    public final void initActionBar(LinearLayout actionBarLayout) {

        // Any Exception or Error while building the action bar, e.g. a NullPointerException from
        // an absent view id, is printed and swallowed. The dialog then shows without the bar's
        // listeners.
        try {


            // Captured for the listeners below; if it is null, their clicks only hide the
            // keyboard.
            final Dialog dialog = getDialog();
            // Inflated without a parent, so the params passed to addView below size it: full
            // width, its own height.
            LinearLayout actionbar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_actionbar, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            actionBarLayout.addView(actionbar, layoutParams);

            // This view acts as the back control; both it and the heading close the dialog.
            TextView backButton = (TextView) actionbar.findViewById(R.id.tv_screen_heading);
            TextView screenHeading = (TextView) actionbar.findViewById(R.id.tv_screen_heading_name);
            LinearLayout profileIcon = (LinearLayout) actionbar.findViewById(R.id.layout_more);
            TextView tv_icon_more = (TextView) actionbar.findViewById(R.id.text_more);

            ImageView imageViewicon = (ImageView) actionbar.findViewById(R.id.img_netvelocity_icon);

            imageViewicon.setVisibility(View.GONE);


            backButton.setVisibility(View.VISIBLE);
            screenHeading.setVisibility(View.VISIBLE);
            profileIcon.setVisibility(View.GONE);
            screenHeading.setText("Select Resolution");
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The getInstance result is discarded; the keyboard is hidden through the
                    // static call with the same context.
                    AppUtils.getInstance(context);
                    AppUtils.hideSoftKeyboard(context);
                    if (dialog != null) dialog.dismiss();

                }
            });


            screenHeading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.getInstance(context);
                    AppUtils.hideSoftKeyboard(context);
                    if (dialog != null) dialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }


}
