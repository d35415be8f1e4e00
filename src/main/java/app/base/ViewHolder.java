/*
 * Holds an item's view together with its position and its bound data of type T.
 */
package app.base;

import android.view.View;

public class ViewHolder<T> {
    public View itemView;
    public int position;
    public T data;
}
