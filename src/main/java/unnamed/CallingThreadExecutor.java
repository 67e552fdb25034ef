/*
 * Executor that runs each command at once on the thread calling execute, shared through one static
 * instance; exceptions from the command reach that caller.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CallingThreadExecutor
implements Executor {
    public static final CallingThreadExecutor INSTANCE = new CallingThreadExecutor();

    public static Executor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
