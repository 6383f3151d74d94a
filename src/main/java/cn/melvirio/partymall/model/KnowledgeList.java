/*
 * Holds one knowledge entry as public string fields; every count and length, such as ScanCount or
 * videolength, is text, so callers parse it before doing arithmetic. isSelected starts false and
 * bitmap starts null until code assigns them.
 */
package cn.melvirio.partymall.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class KnowledgeList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Title;// 标题
	public String ConverPic;// 封面图片
	public String Type;// 资讯类型：0文章1图集2视频
	public String Content;// 文章内容
	public String Media;// 媒体资源：视频文件或音频文件
	public String Sort;
	public String CategoryId;// 文章分类id
	public String Guid;
	public String ScanCount;// 浏览数量
	public String AddTime;// 添加时间
	
	public String readcount;// 阅读量
	public String videolength;// 视频时长
	public String videopic;// 视频封面图
	public String duration;// 持续时长
	
	// 添加music和video字段,视频或者音乐的,所以特殊处理
	public String t_Title;
	public String t_CoverPic;
	public String t_Vedio;
	
	public boolean isSelected;// 是否选中
	public Bitmap bitmap;// 视频缩略图
}
