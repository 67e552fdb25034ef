/*
 * Lets a field user photograph a site, tag each photo with a sub action, and submit the set with a
 * comment for the task passed in by intent. onCreate reads the extras, builds the toolbar, the
 * photo grid, the submit button and the comment box, then sets the title. The camera result comes
 * back to onActivityResult, and a label dialog saves a scaled copy and adds it to the
 * ImageLabelAdapter. The adapter holds this activity as its ImageAdapterListener. onImagesUpdated
 * zips the stored images and runs ImageSubmitTask, which posts JSON plus the zip, shows the
 * outcome and closes the screen.
 */
package com.welvador.nvengineer.npa_dashboard.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.beans.ImageLabel;
import com.welvador.nvengineer.npa_dashboard.beans.NpaTaskSubmit;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;
import com.welvador.nvengineer.npa_dashboard.utils.MultiSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppLogger;
import unnamed.ImageLabelAdapter;
import unnamed.NpaApiClient;
import unnamed.NpaDataManager;

public class NpaFieldSummaryActivity extends AppCompatActivity implements ImageLabelAdapter.ImageAdapterListener, View.OnClickListener {
    /**
     * Used as the log tag in the sub action selection callback.
     */
    public String className = getClass().getSimpleName();

    public Toolbar toolbar;
    public ActionBar actionBar;

    public RecyclerView recyclerView;
    public String taskDetailTitle;
    public SapIdCellIdWiseTaskList sapTaskList;
    public Context context;
    /**
     * Matched in onActivityResult to pick out camera results from any other request.
     */
    public int imageCaptureRequestCode = 101;
    public GridLayoutManager gridLayoutManager;
    public ImageLabelAdapter adapter;
    public ArrayList<String> subActions;

    public Button submitButton;

    public EditText commentsEditText;

    /**
     * Static accessors let the inner task and click listeners read the activity's fields.
     */
    public static EditText getCommentsEditText(NpaFieldSummaryActivity npaFieldSummaryActivity) {
        return npaFieldSummaryActivity.commentsEditText;
    }

    public static Context getContext(NpaFieldSummaryActivity npaFieldSummaryActivity) {
        return npaFieldSummaryActivity.context;
    }

    public static String getClassName(NpaFieldSummaryActivity npaFieldSummaryActivity) {
        return npaFieldSummaryActivity.className;
    }

    public static SapIdCellIdWiseTaskList getSapTaskList(NpaFieldSummaryActivity npaFieldSummaryActivity) {
        return npaFieldSummaryActivity.sapTaskList;
    }

    public static ImageLabelAdapter getAdapter(NpaFieldSummaryActivity npaFieldSummaryActivity) {
        return npaFieldSummaryActivity.adapter;
    }

    public static ArrayList getSubActions(NpaFieldSummaryActivity npaFieldSummaryActivity) {
        return npaFieldSummaryActivity.subActions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npa_field_summary);
        context = this;
        // Order matters: setupActionBar reads the extras loaded by readIntentExtras and the
        // actionBar field set in initViews, so it must come after both.
        readIntentExtras();
        initViews();
        setupActionBar();

        // deleteNpaFiles runs on entry and again in onBackPressed, so each visit starts with
        // NpaDataManager's files removed.
        NpaDataManager.getInstance(context).deleteNpaFiles();
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            taskDetailTitle = intent.getStringExtra("npa_task_detail_title");
            sapTaskList = intent.getParcelableExtra("npa_enodeB_list");
            // Missing extras leave these fields null; setupActionBar needs sapTaskList, and the
            // submit task needs both sapTaskList and subActions.
            subActions = intent.getStringArrayListExtra("npa_sub_actions");
        }
    }

    public final void setupActionBar() {
        // Prefixing "" turns a null title into the text null instead of passing null.
        actionBar.setTitle("" + taskDetailTitle);
        actionBar.setSubtitle(sapTaskList.getSapId() + ", " + sapTaskList.getCNum());
    }

    public final void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.npa_navigation_back);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //setup recycler view
        recyclerView = (RecyclerView) findViewById(R.id.rv_npa_image_upload);
        // Starts with one column; onCountChanged changes the span later.
        gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ImageLabelAdapter(this, context);
        recyclerView.setAdapter(adapter);

        submitButton = (Button) findViewById(R.id.btn_npa_task_submit);
        submitButton.setOnClickListener(this);

        commentsEditText = (EditText) findViewById(R.id.et_comments);
    }


    @Override
    public void onCountChanged(int imageCounter) {

        // Maps the count to columns: 0 or below gives 1, exactly 1 gives 2, and 2 or more gives 3,
        // so a count of 5 yields 3 columns. The adapter is then told to redraw with the new span.
        if (imageCounter == 1) {
            gridLayoutManager.setSpanCount(2);
        } else if (imageCounter > 1) {
            gridLayoutManager.setSpanCount(3);
        } else {
            gridLayoutManager.setSpanCount(1);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onImagesUpdated(ArrayList<ImageLabel> dataList) {

        // Does nothing for a null or empty list, and skips the upload if the zip cannot be made;
        // no message is shown in either case.
        if (dataList != null && dataList.size() > 0) {
            File imageFile = NpaDataManager.getInstance(context).createZipFile();

            if (imageFile != null)
                new ImageSubmitTask(imageFile).execute();
        }

    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAddClicked() {
        // With no output location in the intent, the camera returns a small bitmap in the data
        // extra, which onActivityResult reads.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, imageCaptureRequestCode);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_npa_task_submit:
                // No upload starts here; ImageSubmitTask is launched only from onImagesUpdated.
                adapter.publishImages();
                break;
        }
    }

    public class ImageSubmitTask extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;
        public File imageFile;

        public ImageSubmitTask(File imageFile) {
            this.imageFile = imageFile;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext(NpaFieldSummaryActivity.this));
            // Not cancelable, so the user cannot dismiss the dialog while the upload is running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... voids) {
            NpaTaskSubmit npaTaskSubmit = new NpaTaskSubmit();
            npaTaskSubmit.setAction(getSapTaskList(NpaFieldSummaryActivity.this).getAction());
            npaTaskSubmit.setArea(getSapTaskList(NpaFieldSummaryActivity.this).getArea());
            npaTaskSubmit.setJcId(getSapTaskList(NpaFieldSummaryActivity.this).getJcId());
            npaTaskSubmit.setSapId(getSapTaskList(NpaFieldSummaryActivity.this).getSapId());
            // ArrayList.toString joins the sub actions as text such as [A, B], and that bracketed
            // text is what gets sent.
            npaTaskSubmit.setSubAction(getSubActions(NpaFieldSummaryActivity.this).toString());
            npaTaskSubmit.setCommnet("" + getCommentsEditText(NpaFieldSummaryActivity.this).getText().toString());

            String taskJsonString = new Gson().toJson(npaTaskSubmit);

            // Runs on the worker thread; the returned string decides which message onPostExecute
            // shows.
            return NpaApiClient.getInstance(getContext(NpaFieldSummaryActivity.this)).submitNpaTask(taskJsonString, imageFile);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialog != null && progressDialog.isShowing()) {
                // The dialog is dismissed only while the activity is not finishing, which keeps
                // the dismiss away from a window that is being torn down.
                if (!((AppCompatActivity) getContext(NpaFieldSummaryActivity.this)).isFinishing()) {
                    progressDialog.dismiss();
                }
            }

            // Only a case-insensitive match of success counts; null or any other reply shows the
            // failure toast. finish runs in both cases, so the screen closes even after a failed
            // upload.
            if (s != null && s.equalsIgnoreCase("success")) {
                showMessage("Task Submitted Successfully");
            } else {
                showMessage("Something went wrong please try again later");
            }

            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == imageCaptureRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK camera results are used; the bitmap comes from the data extra,
                // and a null bitmap opens no dialog.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                if (photo != null) {
                    showImageLabelDialog(photo);
                }
            }
        }
    }


    public final void showImageLabelDialog(Bitmap photo) {
        try {
            final AlertDialog dialog =
                    new AlertDialog.Builder(context).create();

            View layout = getLayoutInflater().inflate(R.layout.npa_sub_action_label_dialog, null);

            MultiSpinner spinnerSubAction = (MultiSpinner) layout.findViewById(R.id.spinner_sub_action_label);
            Button buttonCancel = (Button) layout.findViewById(R.id.bt_npa_dialog_cancel);
            Button buttonOk = (Button) layout.findViewById(R.id.bt_npa_dialog_ok);

            // Items come from the subActions extra; the listener only logs the selection flags.
            spinnerSubAction.setItems(subActions, "Select Sub Action", new MultiSpinner.SelectionListener() {
                @Override
                public void onSelectionChanged(boolean[] selected) {
                    AppLogger.logDebug(getClassName(NpaFieldSummaryActivity.this), "Subaction Selected-->" + Arrays.toString(selected));
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file name joins the label, the SAP id and the current millis: label A,
                    // SAP id S1 and millis 1234 give A_S1_1234, so the same label used twice at
                    // different times gets different names.
                    String label = spinnerSubAction.getSelectedItem().toString();
                    String imageNameTemp = label + "_"
                            + getSapTaskList(NpaFieldSummaryActivity.this).getSapId()
                            + "_" + System.currentTimeMillis();

                    // The saved path and the bitmap are both stored on the ImageLabel before it is
                    // handed to the adapter.
                    String imagePath = NpaDataManager.getInstance(getContext(NpaFieldSummaryActivity.this)).saveScaledBitmap(photo, imageNameTemp);
                    ImageLabel imageLabel = new ImageLabel();
                    imageLabel.setImageLabel(label);
                    imageLabel.setImagePath(imagePath);
                    imageLabel.setBitmap(photo);

                    getAdapter(NpaFieldSummaryActivity.this).addImage(imageLabel);
                    dialog.dismiss();
                }
            });

            dialog.setView(layout);
            // Not cancelable: only Cancel or OK closes the dialog, and Cancel drops the photo
            // without saving it.
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception exception) {
            // Any failure while building the dialog is printed, and the photo is dropped.
            exception.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, as the toolbar click does, so the NPA files are
        // deleted on that path too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed; the files are removed whichever way back is taken.
        NpaDataManager.getInstance(context).deleteNpaFiles();
    }
}
