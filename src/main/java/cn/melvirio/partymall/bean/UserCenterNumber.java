/*
 * Plain holder for the counters shown in the user centre.
 */
package cn.melvirio.partymall.bean;

/**
 * 用户中心：零花钱、心愿、收藏、猫砂
 */
public class UserCenterNumber {

	public String NickName;
	public String Money;
	public String WishCount;
	public String CollectionCount;
	public String CatSand;
}
