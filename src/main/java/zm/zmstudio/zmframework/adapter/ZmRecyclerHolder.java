/*
 * RecyclerView holder that looks up each view id in itemView once and reuses the result.
 */
package zm.zmstudio.zmframework.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView的ViewHolder，按id缓存控件
 */
public class ZmRecyclerHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public ZmRecyclerHolder(View itemView) {
        super(itemView);
    }

    /**
     * Casts to the caller's type; a lookup that found nothing is stored as null and is tried again
     * next time.
     */
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
