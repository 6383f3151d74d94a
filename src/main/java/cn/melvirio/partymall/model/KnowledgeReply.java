/*
 * One reply to a knowledge comment, held as strings.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class KnowledgeReply implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String NickName;// 评论用户
	public String Content;// 评论内容
	public String UserPic;// 用户头像
	public String AddTime;// 添加时间
	
	public KnowledgeReply() {
	}

	/**
	 * Sets only NickName and Content; Id, UserPic and AddTime stay null, as with the no-argument
	 * constructor.
	 */
	public KnowledgeReply(String NickName, String Content) {
		this.NickName = NickName;
		this.Content = Content;
	}
}
