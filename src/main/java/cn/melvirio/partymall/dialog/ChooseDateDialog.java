/*
 * Date picker dialog that lets the user choose a Gregorian date and shows the matching lunar date
 * under it as it changes. initDialog builds the views, initCalendarView then bounds and
 * initialises the picker, and confirm converts the picked date with solarToLunar and hands both
 * calendars plus the lunar text to the listener. The static helpers count days from the first
 * lunar new year in the table, using yearDays, monthDays and leapDays to peel off whole years and
 * months. Dismissing for any reason unchecks the target CheckBox.
 */
package cn.melvirio.partymall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.partymall.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import zm.zmstudio.zmframework.dialog.BaseDialog;

/**
 * 选择日期：在公历日期上选，按公历或农历显示；农历由公历换算（1900-01-31 至 2100-12-31），闰月以负数返回。
 * 关闭时取消目标CheckBox的选中，以便再次点击时重新打开。
 */
public class ChooseDateDialog extends BaseDialog {

	/** 农历1900-2100年每年的月份信息：低4位为闰月（0为无闰月），第16位为闰月大小，第15至4位为正月至腊月的大小（1为30天） */
	private static final int[] LUNAR_INFO = { 0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554,
			0x056a0, 0x09ad0, 0x055d2, 0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3,
			0x095b0, 0x14977, 0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2,
			0x04970, 0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, 0x06ca0,
			0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, 0x0aea6, 0x0ab50,
			0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, 0x096d0, 0x04dd5, 0x04ad0,
			0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, 0x095b0, 0x049b0, 0x0a974, 0x0a4b0,
			0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570, 0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50,
			0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0, 0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0,
			0x0abb7, 0x025d0, 0x092d0, 0x0cab5, 0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0,
			0x15176, 0x05270, 0x0a930, 0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260,
			0x0ea65, 0x0d520, 0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520,
			0x0dd45, 0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, 0x092e0,
			0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, 0x092d0, 0x0a9b8,
			0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, 0x0b273, 0x06930, 0x07337,
			0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, 0x0e968, 0x0d520, 0x0daa0, 0x16aa6,
			0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, 0x0d520 };
	/**
	 * Indexed by month minus one, so month 11 is 冬 and month 12 is 腊.
	 */
	private static final String MONTHS = "正二三四五六七八九十冬腊";
	/**
	 * Indexed by digit minus one; lunarText never indexes it for a multiple of ten.
	 */
	private static final String NUMBERS = "一二三四五六七八九十";

	private TextView tv_dialog_title, tv_date_lunar;
	private RadioButton rb_date_gregorian;
	private DatePicker dp_date;
	/**
	 * The CheckBox that opened this dialog; the dismiss listener resets it.
	 */
	private CheckBox target;
	private OnChooseDateListener listener;

	public ChooseDateDialog(Context context, CheckBox target) {
		super(context);
		this.target = target;
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_choose_date, null);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_date_lunar = (TextView) view.findViewById(R.id.tv_date_lunar);
		rb_date_gregorian = (RadioButton) view.findViewById(R.id.rb_date_gregorian);
		dp_date = (DatePicker) view.findViewById(R.id.dp_date);
		view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		Dialog dialog = initCenterToastDialog(view, context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				target.setChecked(false);
			}
		});
		return dialog;
	}

	public void setTitle(String title) {
		tv_dialog_title.setText(title);
	}

	/** 日期范围为农历表覆盖的公历日期，初始为今天，每次改动都显示对应的农历 */
	public void initCalendarView() {
		// Bounds match the span the lunar table covers, so solarToLunar never runs past the last
		// table year for any date the picker allows.
		dp_date.setMinDate(new GregorianCalendar(1900, 0, 31).getTimeInMillis());
		dp_date.setMaxDate(new GregorianCalendar(2100, 11, 31).getTimeInMillis());
		Calendar today = Calendar.getInstance();
		dp_date.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are 0-based, while solarToLunar takes 1-based months,
						// hence the plus one.
						tv_date_lunar.setText(lunarText(solarToLunar(year, monthOfYear + 1, dayOfMonth)));
					}
				});
		// The change listener does not fire for the initial date, so the lunar text for today is
		// filled in once here.
		tv_date_lunar.setText(lunarText(solarToLunar(dp_date.getYear(), dp_date.getMonth() + 1, dp_date.getDayOfMonth())));
	}

	public void setOnChooseDateListener(OnChooseDateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any other click, such as cancel, only dismisses; confirm reports only if a listener was
		// set.
		if (v.getId() == R.id.tv_dialog_confirm && listener != null) {
			int year = dp_date.getYear(), month = dp_date.getMonth() + 1, day = dp_date.getDayOfMonth();
			int[] lunar = solarToLunar(year, month, day);
			listener.onChooseDate(rb_date_gregorian.isChecked(), year, month, day, lunar[0], lunar[1], lunar[2], lunarText(lunar));
		}
		// Dismissing also fires the dismiss listener, which unchecks the target CheckBox.
		dismissDialog();
	}

	/** 公历转农历：返回{年, 月（闰月为负数）, 日} */
	static int[] solarToLunar(int year, int month, int day) {
		// Both dates are taken as UTC midnight, so the difference is an exact number of days. For
		// 1900-01-31 the offset is 0, which ends up as lunar year 1900, month 1, day 1.
		int offset = (int) ((utc(year, month, day) - utc(1900, 1, 31)) / 86400000L);
		int y = 1900;
		// Subtract whole lunar years until the remainder falls inside year y; the remainder is
		// then the 0-based day within that lunar year.
		while (offset >= yearDays(y)) {
			offset -= yearDays(y);
			y++;
		}
		// Low 4 bits give the month after which the leap month falls, 0 meaning none, so m == leap
		// never matches then.
		int leap = LUNAR_INFO[y - 1900] & 0xf;
		int m = 1;
		boolean isLeap = false;
		// Walks months in calendar order, inserting the leap month right after regular month leap,
		// and subtracts each month's length until the remainder fits.
		while (offset >= (isLeap ? leapDays(y) : monthDays(y, m))) {
			offset -= isLeap ? leapDays(y) : monthDays(y, m);
			if (!isLeap && m == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				m++;
			}
		}
		// The remaining offset is 0-based, so plus one gives the day of month; a leap month is
		// signalled by a negative month.
		return new int[] { y, isLeap ? -m : m, offset + 1 };
	}

	/** 例如 农历2020年闰四月初一 */
	private static String lunarText(int[] lunar) {
		// The sign only marks a leap month, so the absolute value indexes MONTHS.
		int m = Math.abs(lunar[1]), d = lunar[2];
		// Day 1 gives 初 plus 一, day 15 gives 十 plus 五, day 21 gives 廿 plus 一. Days 10, 20 and 30
		// are special-cased because d % 10 - 1 would be -1.
		String day = d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十" : "初十廿".charAt(d / 10) + "" + NUMBERS.charAt(d % 10 - 1);
		return "农历" + lunar[0] + "年" + (lunar[1] < 0 ? "闰" : "") + MONTHS.charAt(m - 1) + "月" + day;
	}

	private static long utc(int year, int month, int day) {
		// clear() drops the current time fields so the result is midnight of that date in UTC;
		// month is converted to 0-based.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}

	private static int yearDays(int y) {
		// Starts at 12 × 29 days and adds one for each of the 12 month bits from 0x8000 down to
		// 0x10 that marks a 30-day month, then adds the leap month's length.
		int days = 348;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			days += (LUNAR_INFO[y - 1900] & bit) != 0 ? 1 : 0;
		}
		return days + leapDays(y);
	}

	private static int leapDays(int y) {
		if ((LUNAR_INFO[y - 1900] & 0xf) == 0) {
			return 0;
		}
		// Only consulted when a leap month exists; bit 0x10000 picks 30 over 29 days.
		return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int y, int m) {
		// Month 1 tests bit 0x8000 and month 12 tests bit 0x10, the same bits yearDays counts.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/**
	 * Receives the Gregorian date with 1-based month, the lunar date with a negative month for a
	 * leap month, and the formatted lunar text.
	 */
	public interface OnChooseDateListener {
		void onChooseDate(boolean isGregorian, int year_gong, int month_gong, int day_gong, int year_nong,
				int month_nong, int day_nong, String date);
	}
}
