/*
 * Callbacks for an item added, removed, or all items cleared.
 */
package app.store;

public interface DataCallback<T> {
    void onAdded(T t);
    void onRemoved(T t);
    void onCleared();
}
