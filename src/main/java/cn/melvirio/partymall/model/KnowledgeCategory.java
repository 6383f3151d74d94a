/*
 * One knowledge category; every value, including Sort and DelState, is held as a string.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class KnowledgeCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Name;// 名称
	public String Sort;// 排序
	public String DelState;// 删除状态(0正常 1已删除)
	public String AddTime;// 添加时间
}
