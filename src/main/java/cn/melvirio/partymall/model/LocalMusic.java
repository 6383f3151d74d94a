/*
 * Describes one audio file on the device; id, duration and size are longs, the rest are strings.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class LocalMusic implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String title;
	public String display_name;
	public long duration;
	public String time;
	public long size;
	public String file_path;
	public String fnum;// 歌手名字+-+歌曲名字
}
