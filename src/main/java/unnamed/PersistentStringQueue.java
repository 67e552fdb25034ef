/*
 * Keeps a queue of strings in an ArrayDeque and mirrors it to one SharedPreferences value. create
 * loads the stored value, and remove schedules a rewrite on the executor when an item was actually
 * removed. persist writes the whole queue back, with the separator appended after every item. The
 * pending deque serves as the lock for load, peek, remove and persist.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * A queue of strings persisted in {@link SharedPreferences} as one separator-joined value.
 */
public final class PersistentStringQueue {

  public final Executor executor;
  public final SharedPreferences preferences;

  public final ArrayDeque<String> pending = new ArrayDeque<>();
  public boolean isSyncing = false;
  public final String key;
  public final String separator;

  public PersistentStringQueue(
      SharedPreferences preferences,
      String queueName,
      String itemSeparator,
      Executor executor) {
    this.preferences = preferences;
    this.key = queueName;
    this.separator = itemSeparator;
    this.executor = executor;
  }

  /**
   * Factory method to create new {@link PersistentStringQueue}
   *
   * @param preferences - underlying storage object
   * @param queueName - key for storage object
   * @param itemSeparator - separator used to split items while serialization
   * @param executor - Executor to run background persistence tasks
   * @return A {@link PersistentStringQueue} object
   */
  public static PersistentStringQueue create(
      SharedPreferences preferences,
      String queueName,
      String itemSeparator,
      Executor executor) {
    PersistentStringQueue queue =
        new PersistentStringQueue(preferences, queueName, itemSeparator, executor);
    queue.load();
    return queue;
  }

  /**
   * Returns status unchanged so that remove can pass on pending.remove's result, and it schedules
   * a write only while isSyncing is false.
   */
  public final boolean scheduleSyncIfNeeded(boolean status) {
    if (status && !isSyncing) {
      schedulePersist();
    }
    return status;
  }

  public final void load() {
    synchronized (pending) {
      pending.clear();
      String rawData = preferences.getString(key, "");
      // A stored value that contains no separator is ignored entirely. Since serialize appends the
      // separator after every item, a saved non-empty queue always contains one.
      if (!TextUtils.isEmpty(rawData) && rawData.contains(separator)) {
        // split treats the separator as a regular expression, and the limit -1 keeps trailing
        // empty pieces; for example, "a,b," with "," gives "a", "b" and "", and the empty piece is
        // skipped below.
        String[] items = rawData.split(separator, -1);
        if (items.length == 0) {
          Log.e(
              "FirebaseMessaging",
              "Corrupted queue. Please check the queue contents and item separator provided");
        }
        for (String item : items) {
          if (!TextUtils.isEmpty(item)) {
            pending.add(item);
          }
        }
      }
    }
  }

  public final String peek() {
    synchronized (pending) {
      return pending.peek();
    }
  }

  public final boolean remove(Object item) {
    synchronized (pending) {
      return scheduleSyncIfNeeded(pending.remove(item));
    }
  }

  /**
   * Holds no lock of its own; persist calls it while holding the pending lock.
   */
  public final String serialize() {
    StringBuilder itemString = new StringBuilder();
    for (String item : pending) {
      itemString.append(item).append(separator);
    }
    return itemString.toString();
  }

  public final void persist() {
    synchronized (pending) {

      // commit writes synchronously, and schedulePersist runs this method on the executor.
      preferences
          .edit()
          .putString(key, serialize())
          .commit();
    }
  }

  public final void schedulePersist() {
    executor.execute(this::persist);
  }
}
