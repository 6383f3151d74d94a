/*
 * Callbacks a wish screen implements to receive wish details and a day list, and to learn that
 * adding or finishing a wish succeeded.
 */
package cn.melvirio.partymall.view;

import cn.melvirio.partymall.model.WishDayList;
import cn.melvirio.partymall.model.WishDetails;

import java.util.List;

// 心愿
public interface IWishView {

	void setWishDetails(WishDetails dataBean);

	void addWishSuccess();

	void finishWishSuccess();

	void setWishDayList(List<WishDayList> datas);
}
