package com.welvador.nvengineer.recipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.activity.RecipeViewActivity;
import com.welvador.nvengineer.recipes.activity.ScriptViewActivity;
import com.welvador.nvengineer.recipes.beans.Recipe;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.Script;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The work order's details screen (opened from the work-order list) and its recipe's scripts. */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {

    private static Script script(String name, Integer uploadStatus) {
        Script script = new Script();
        script.setName(name);
        script.setCount(2L);
        script.setUploadStatus(uploadStatus);
        return script;
    }

    @Test
    public void workOrderDetailsShowItsTimesAndRecipesAndTheScriptsTheirState() {
        Recipe recipe = new Recipe();
        recipe.setId("R-1");
        // the quick test ran and was uploaded, the download test ran and waits, the call test never ran
        recipe.setScripts(Arrays.asList(script("Quick Test", 1), script("DL", 0), script("Short Call", null)));
        RecipeWorkOrderHolder workOrder = new RecipeWorkOrderHolder();
        workOrder.setId("WO-21");
        workOrder.setStartDate(0L);
        workOrder.setEndDate(86400000L);
        workOrder.setStartTime(5400L);
        workOrder.setIteration(3L);
        workOrder.setWaitingPeriod(60L);
        workOrder.setBusyHourTime(90061000L);
        workOrder.setRecipes(Collections.singletonList(recipe));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecipeViewActivity.class).putExtra("workorder", workOrder);

        RecipeViewActivity details = Robolectric.buildActivity(RecipeViewActivity.class, open).setup().get();
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(5400000L)),
                ((TextView) details.findViewById(R.id.tv_test_hour)).getText().toString());
        assertEquals("3", ((TextView) details.findViewById(R.id.tv_iteration_count)).getText().toString());
        assertEquals("60", ((TextView) details.findViewById(R.id.tv_waiting_period)).getText().toString());
        assertEquals("25:01:01", ((TextView) details.findViewById(R.id.tv_busy_period)).getText().toString());
        RecyclerView recipes = details.findViewById(R.id.rv_recipe);
        recipes.measure(0, 0);
        recipes.layout(0, 0, 480, 800);
        TextView row = (TextView) recipes.getChildAt(0);
        assertEquals("R-1 (3 scripts)", row.getText().toString());
        row.performClick();

        ScriptViewActivity scripts = Robolectric.buildActivity(ScriptViewActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        TabLayout tabs = scripts.findViewById(R.id.script_Tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("DL", tabs.getTabAt(1).getText().toString());
        int[] colours = {R.color.checkbox_green, R.color.red, R.color.white};
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) ((LinearLayout) ((LinearLayout) tabs.getChildAt(0)).getChildAt(i)).getChildAt(1);
            assertEquals(scripts.getResources().getColor(colours[i]), title.getCurrentTextColor());
        }
    }
}
