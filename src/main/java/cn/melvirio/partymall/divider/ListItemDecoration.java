/*
 * Draws a thin divider under each RecyclerView item. getItemOffsets reserves a strip below every
 * child, and onDraw paints that strip in the light gray color across the parent's width, minus its
 * left and right padding.
 */
package cn.melvirio.partymall.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.partymall.R;

// 列表的1dp分割线
public class ListItemDecoration extends RecyclerView.ItemDecoration {

	private Paint paint = new Paint();
	private int height;

	public ListItemDecoration(Context context) {
		paint.setColor(ContextCompat.getColor(context, R.color.colorBgLighterGray));
		// The strip height is the display density cut to whole pixels, with at least 1 pixel; for
		// example, density 1.5 gives 1 px and density 3.0 gives 3 px.
		height = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, height);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// The rectangle starts at the child's bottom edge, inside the gap reserved by
			// getItemOffsets, so it never covers item content.
			c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
		}
	}
}
