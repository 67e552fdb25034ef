/*
 * Shows the FAQ list loaded from ExternalConfigPrefs through a FaqAdapter, under an action bar
 * titled FAQs. initViews has to run before the action bar setup because it assigns context and
 * actionBar. The static isShowing flag is true from initViews until onDestroy.
 */
package com.welvador.nvengineer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvador.nvengineer.R;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ExternalConfigPrefs;
import unnamed.FaqAdapter;

public class FaqActivity extends Activity {

    public ListView faqList;
    public Context context;
    public LinearLayout actionBar;
    public static boolean isShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_faq);
        initViews();
        AppUtils.setupActionBar(context, actionBar, "FAQs");
    }

    public final void initViews() {
        isShowing = true;
        context = this;
        faqList = (ListView) findViewById(R.id.list_faq);
        actionBar = (LinearLayout) findViewById(R.id.layout_action_bar_faq);
        List faqs = ExternalConfigPrefs.getInstance(context).getFaqList();
        FaqAdapter adapter = new FaqAdapter(context, faqs);
        faqList.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        isShowing = false;
        super.onDestroy();
    }
}
