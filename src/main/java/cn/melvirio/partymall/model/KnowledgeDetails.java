/*
 * Extends a knowledge list entry with counts, the user's praise and collection flags, and its
 * nested comments.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;
import java.util.List;

public class KnowledgeDetails extends KnowledgeList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String PraiseCount;// 点赞数量
	public String CommentCount;// 评论数量
	public String isCollection;// 是否收藏：0已取消，1已收藏
	public String IsPraise;// 是否点赞
	public List<KnowledgeTalk> Comment;// 评论内容
}
