package com.welvador.nvengineer.iptool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.beans.DefaultUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.CustomTestFragment;
import unnamed.ProcessOutputReader;
import unnamed.UrlSettings;

/** The custom URL list of the IP tool's test, and the command runner of its ping steps. */
@RunWith(RobolectricTestRunner.class)
public class IpToolListsTest {

    private Activity activity;
    private CustomTestFragment fragment;

    @Before
    public void setUp() {
        UrlSettings.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new CustomTestFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    @After
    public void tearDown() {
        UrlSettings.getInstance(RuntimeEnvironment.getApplication()).close();
        UrlSettings.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void save(String url) {
        ((EditText) activity.findViewById(R.id.et_custom_url)).setText(url);
        activity.findViewById(R.id.btn_add_url).performClick();
        idle();
    }

    private View row(int position, int id) {
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_custom_urls);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static List<String> saved() {
        List<String> urls = new ArrayList<>();
        for (DefaultUrls url : UrlSettings.getInstance(RuntimeEnvironment.getApplication()).getUrls()) {
            urls.add(url.getSerialNumber() + " " + url.getUrl());
        }
        return urls;
    }

    @Test
    public void urlsAreAddedChangedDeletedAndReorderedAsSaved() {
        save("a.example");
        save("b.example");
        save("c.example");
        assertEquals("URL(3)", ((TextView) activity.findViewById(R.id.tv_url_count)).getText().toString());

        // A tapped row is changed in place by the next save.
        row(1, R.id.layoutCustomUrl).performClick();
        assertEquals("b.example", ((EditText) activity.findViewById(R.id.et_custom_url)).getText().toString());
        save("b2.example");
        assertEquals(List.of("1 a.example", "2 b2.example", "3 c.example"), saved());

        // A row swiped to the start shows its delete button, which deletes the URL.
        fragment.adapter.onItemDismiss(0, ItemTouchHelper.START);
        assertEquals(View.VISIBLE, row(0, R.id.layoutDelete).getVisibility());
        row(0, R.id.btnDeleteLayout).performClick();
        assertEquals(List.of("1 b2.example", "2 c.example"), saved());
        assertEquals("URL(2)", ((TextView) activity.findViewById(R.id.tv_url_count)).getText().toString());

        // A row dragged and let go saves the new order.
        fragment.adapter.onItemMove(0, 1);
        fragment.adapter.onItemDragStop();
        long end = System.currentTimeMillis() + 10000;
        while (!saved().get(0).equals("1 c.example") && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(List.of("1 c.example", "2 b2.example"), saved());
    }

    @Test
    public void aCommandsOutputIsCollectedAndAMissingCommandGivesNothing() {
        assertEquals("ping step\n", ProcessOutputReader.start(1000, "echo ping step").readOutput());
        assertNull(ProcessOutputReader.start(1000, "no-such-command-here -c 1"));
        // a command still running at its timeout is given up, without waiting for its end
        long start = System.currentTimeMillis();
        assertNull(ProcessOutputReader.start(500, "sleep 30").readOutput());
        assertTrue(System.currentTimeMillis() - start < 5000);
    }
}
