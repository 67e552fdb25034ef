/*
 * Shows a list of video items under a fixed "Youtube Analyzer" action bar. onCreate finds the
 * action bar container before setupActionBar uses it, then binds a VideoItemAdapter over the
 * videoItems list to the ListView.
 */
package com.welvador.nvengineer.youtubeAnalyzer.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.youtubeAnalyzer.beans.VideoItem;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.VideoItemAdapter;

public class YoutubeSearchActivity extends AppCompatActivity {

    public LinearLayout actionBarLayout;
    public ListView listView;
    public static String searchKeyword;
    public ArrayList<VideoItem> videoItems = new ArrayList<>();
    public VideoItemAdapter videoAdapter;

    /**
     * Sets up the action bar for this activity.
     */
    public final void setupActionBar() {
        AppUtils.setupActionBar(this,actionBarLayout, "Youtube Analyzer");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_analyzer_search);

        // Must be found before setupActionBar, which receives it.
        actionBarLayout = findViewById(R.id.llActionBar);

        // Initialize action bar layout and setup action bar
        setupActionBar();

        listView = findViewById(R.id.lvSearch);
        // A null divider together with zero height removes the line between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);

        videoAdapter = new VideoItemAdapter(this,videoItems);
        listView.setAdapter(videoAdapter);

        // videoItems is still empty here because nothing in this class adds to it, so at this
        // point the loop logs nothing.
        for(int i=0;i<videoItems.size();i++){
            Log.d("Youtube",videoItems.get(i).getTitle());

        }

    }
}
