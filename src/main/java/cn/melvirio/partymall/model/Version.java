/*
 * Update information for the app; version values are text, while android_must and ios_must are
 * booleans, false unless set.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class Version implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String download_url;
	public String version;// 版本标识
	public String version_no;// 版本号
	public String version_ios;// ios版本号
	public String details;
	public String add_time;
	public boolean android_must;
	public boolean ios_must;
}
