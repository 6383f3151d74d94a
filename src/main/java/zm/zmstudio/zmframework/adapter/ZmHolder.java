/*
 * Row view holder for adapter-style lists. get either inflates a new row and tags it with a fresh
 * holder, or recovers the holder from a recycled row and moves it to the new position. getView
 * caches child lookups by id, so each id is searched for in the row only once per holder.
 */
package zm.zmstudio.zmframework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zm.zmstudio.zmframework.R;

public class ZmHolder {

    private SparseArray<View> views;
    private View convertView;
    private Context mContext;
    private int position;

    private ZmHolder(Context context,LayoutInflater mInflater,ViewGroup parent, int layoutId, int position) {
        this.views = new SparseArray<>();
        this.mContext = context;
        this.position = position;
        this.convertView = mInflater.inflate(layoutId, parent, false);
        // Storing the holder under this tag key is what lets get find it again when the row comes
        // back as a recycled convertView.
        this.convertView.setTag(R.id.zm_holder_tag_index,this);
    }

    /**
     * With a non-null convertView, the holder stored on it is returned, moved to the new position.
     * Any row passed here must have been created by this class.
     */
    public static ZmHolder get(Context context,LayoutInflater mInflater,View convertView,ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ZmHolder(context,mInflater,parent,layoutId, position);
        } else {
            ZmHolder holder= (ZmHolder) convertView.getTag(R.id.zm_holder_tag_index);
            holder.position = position;
            return holder;
        }
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses the
     * result. An id that is not found caches null and is searched again on the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public Context getContext() {
        return mContext;
    }
}
