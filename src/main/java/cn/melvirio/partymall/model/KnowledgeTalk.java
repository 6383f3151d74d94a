/*
 * One comment on a knowledge entry with its praise state, its counts and a nested list of
 * KnowledgeReply objects in SonComment; the counts are strings.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;
import java.util.List;

public class KnowledgeTalk implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String NickName;// 评论用户
	public String Content;// 评论内容
	public String UserPic;// 用户头像
	public String AddTime;// 添加时间
	public String IsPraise;// 是否点赞
	public String SonCommnetCount;// 回复数量
	public String SonPraiseCount;// 点赞数量
	
	public List<KnowledgeReply> SonComment;// 回复列表
	
	public String NewReply;// 最新回复
}
