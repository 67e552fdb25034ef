/*
 * Captures a DeferredTask and a flag so DeferredTask.runTask(owner, flag) can be posted later as a
 * plain Runnable; create is only a factory.
 */
package unnamed;

public final class BoundRunnable implements Runnable {
  public final DeferredTask owner;
  public final boolean flag;

  public BoundRunnable(DeferredTask owner, boolean flag) {
    this.owner = owner;
    this.flag = flag;
  }

  public static Runnable create(DeferredTask owner, boolean flag) {
    return new BoundRunnable(owner, flag);
  }

  @Override
  public void run() {
    DeferredTask.runTask(owner, flag);
  }
}
