/*
 * Base list adapter in which every row uses one layout. getView asks ZmHolder for a holder built
 * from that layout and the current convertView, then passes it, the item and the position to the
 * subclass's init. The layout id comes from the constructor, or from setLayout when that id is 0.
 */
package zm.zmstudio.zmframework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * AbsListView的Adapter基类：每行使用同一个布局，由ZmHolder缓存控件，子类在init中绑定数据。
 */
public abstract class ZmAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> list;
    private int layoutId;

    public ZmAdapter(Context context, List<T> list) {
        this(context, list, 0);
    }

    public ZmAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount never works on null.
        this.list = list == null ? new ArrayList<T>() : list;
        this.layoutId = layoutId;
    }

    /**
     * 设置数据（不刷新，调用者自行notifyDataSetChanged）
     */
    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    /**
     * 行布局，未在构造方法中给出时使用
     */
    public int setLayout() {
        return layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZmHolder holder = ZmHolder.get(context, inflater, convertView, parent, layoutId != 0 ? layoutId : setLayout(), position);
        init(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void init(ZmHolder holder, T item, int position);
}
