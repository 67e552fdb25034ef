package unnamed;

import com.welvador.nvengineer.recipes.beans.Script;

/**
 * Told when a recipe script has run: the script, the callback to report to (null when the run
 * failed before a result) and whether more iterations follow. The tests call it under three
 * names (onTestExecuted, onComplete, notifyTestResult); each is handed to onScriptCompleted,
 * the name RecipeExecutor implements.
 */
public interface TestCallback {

    void onScriptCompleted(Script script, TestCompletionCallback callback, boolean hasMoreCount);

    default void onTestExecuted(Script script, TestCompletionCallback callback, boolean hasMoreCount) {
        onScriptCompleted(script, callback, hasMoreCount);
    }

    default void onComplete(Script script, TestCompletionCallback callback, boolean hasMoreCount) {
        onScriptCompleted(script, callback, hasMoreCount);
    }

    default void notifyTestResult(Script script, TestCompletionCallback callback, boolean hasMoreCount) {
        onScriptCompleted(script, callback, hasMoreCount);
    }
}
