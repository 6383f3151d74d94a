/*
 * Generic RecyclerView adapter in which subclasses fill each row in init, receiving the holder,
 * the item and its position. The layout comes from the constructor argument or from setLayout.
 * Click and long-click listeners present at bind time are attached to each row. addItem and
 * removeItem change the list and notify the view, while setList only swaps the reference.
 */
package zm.zmstudio.zmframework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zm.zmstudio.zmframework.event.BusProvider;

/**
 * RecyclerView adapter that inflates one layout for every item and registers itself with the event
 * bus on construction. It leaves the bus when its RecyclerView leaves the window or drops it, and
 * comes back when the view returns.
 */
public abstract class ZmRecyclerAdapter<T> extends RecyclerView.Adapter<ZmRecyclerHolder> {

    protected int layoutId;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> itemList;

    public ZmRecyclerAdapter(Context mContext, List<T> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
        // setLayout is called from the constructor, before subclass fields are assigned, so an
        // override must return a fixed layout id. Subclasses using this constructor need that
        // override, because the default 0 is not a layout.
        layoutId = setLayout();
        this.mInflater = LayoutInflater.from(this.mContext);
        BusProvider.getInstance().register(this);
    }

    public ZmRecyclerAdapter(Context mContext, List<T> itemList,int layoutId) {
        this.mContext = mContext;
        this.itemList = itemList;
        this.layoutId=layoutId;
        this.mInflater = LayoutInflater.from(this.mContext);
        BusProvider.getInstance().register(this);
    }

    private final View.OnAttachStateChangeListener busOnWindow = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            BusProvider.getInstance().register(ZmRecyclerAdapter.this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            BusProvider.getInstance().unregister(ZmRecyclerAdapter.this);
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The listener is removed in onDetachedFromRecyclerView, so an adapter moved to another
        // RecyclerView stops following the old view's window changes.
        recyclerView.addOnAttachStateChangeListener(busOnWindow);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnAttachStateChangeListener(busOnWindow);
        BusProvider.getInstance().unregister(this);
    }

    public void setList(List<T> list){
        // Nothing is notified here, so the caller must refresh the view, for example with
        // notifyDataSetChanged.
        itemList=list;
    }

    @Override
    public ZmRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(layoutId, parent, false);
        return new ZmRecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ZmRecyclerHolder zmHolder, int position) {
        // The listener checks below run on every bind. A listener set after rows are bound reaches
        // a row only when that row is bound again.
        init(zmHolder, itemList.get(position),position);
        if (onItemClickLinster!=null){
            zmHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time rather than the bound position. For
                    // example, after an insert above it, the row bound at 2 reports 3.
                    onItemClickLinster.onItemClick(zmHolder.itemView,zmHolder.getLayoutPosition());
                }
            });
        }
        if (onItemLongClickLinster!=null){
            zmHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickLinster.onItemLongClick(zmHolder.itemView,zmHolder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and init never sees a null list.
        return itemList == null ? 0 : itemList.size();
    }


    /**
     * pisition must be in 0..size, and the insert notification is sent even when the list is null.
     */
    public void addItem(T data, int pisition) {
        if (itemList!=null) {
            itemList.add(pisition, data);
        }
        notifyItemInserted(pisition);
    }

    /**
     * pisition must be in 0..size-1 when the list is non-null.
     */
    public void removeItem(int pisition) {
        if (itemList!=null) {
            itemList.remove(pisition);
        }
        notifyItemRemoved(pisition);
    }

    public int setLayout(){ return 0; }

    /**
     * Called on every bind, including for recycled holders, so it must reset every view it
     * changes.
     */
    public abstract void init(ZmRecyclerHolder mHolder, T itemBean,int pisition);

    // 设置item点击事件
    private OnItemClickLinster onItemClickLinster;
    /**
     * Receives the row view and its current layout position.
     */
    public interface OnItemClickLinster{ void onItemClick(View view, int pisition); }
    public void setOnItemClickLinster(OnItemClickLinster onItemClickLinster) { this.onItemClickLinster = onItemClickLinster; }

    // 设置item长按事件
    private OnItemLongClickLinster onItemLongClickLinster;
    /**
     * The returned boolean goes back to the view's long-click handling, and true marks the long
     * press as consumed.
     */
    public interface OnItemLongClickLinster{ boolean onItemLongClick(View view, int pisition); }
    public void setOnItemLongClickLinster(OnItemLongClickLinster onItemLongClickLinster) { this.onItemLongClickLinster = onItemLongClickLinster; }
}
