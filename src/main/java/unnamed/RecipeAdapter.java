package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.recipes.activity.ScriptViewActivity;
import com.welvador.nvengineer.recipes.beans.Recipe;

import java.util.List;

/**
 * The recipes of a work order (RecipeViewActivity), one row each with its name and script count.
 * Tapping a row opens its scripts in ScriptViewActivity ("recipe" extra).
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {

    public Context context;
    public List<Recipe> recipes;

    public RecipeAdapter(Context context, List<Recipe> recipes) {
        this.context = context;
        this.recipes = recipes;
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setPadding(32, 24, 32, 24);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecipeViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder holder, int position) {
        final Recipe recipe = recipes.get(position);
        int scripts = recipe.getScripts() != null ? recipe.getScripts().size() : 0;
        holder.name.setText(recipe.getId() + " (" + scripts + " scripts)");
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ScriptViewActivity.class);
                intent.putExtra("recipe", recipe);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    public static class RecipeViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public RecipeViewHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
