package cn.melvirio.partymall.model;

import java.io.Serializable;

public class InvitationList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String UserId;
	public String Title;
	public String ImagePath;// 封面图片，多张（最多三张）用英文逗号分隔
	public String Longitude;// 经度
	public String Latitude;// 纬度
	public String Address;// 地址
	public String DateType;// 1;//阳历 2;//农历
	public String GregorianCalendar;// 阳历的日期
	public String LunarClendar;// 农历的日期
	public String Content;// 内容
	public String IsNeedMermber;// 是否收费是否收费 0表示免费，1表示收费
	public String PayType;// 付款方式 1，AA制
	public String Money;// 红包总金额
	public String TemplateMoney;// 模板红包金额
	public String Titile;// 标题
	public String BackgroundPicture;// 背景图片
	public String BackgroundMusic;// 背景音乐
	public String PayTime;// 支付时间
	public String PayStatus;// 支付状态
	public String OrderNumber;// 订单号
	public String AddTime;// 添加时间

	public String InvitationId;// 请柬id
	public boolean isShareSuccess;// 是否分享邀请函请求接口成功
}
