/*
 * Turns a teacher's session rows into a timeline grouped by week for a home widget. entries joins
 * the past, today and upcoming rows and tags each row with the break (none, new ISO week, new
 * month) that separates it from the previous dated row. weekGroups then cuts that list into
 * consecutive ISO-week groups, each with a heading and its sessions sorted. French-locale
 * formatters build the month and week headings. Only the first week group drops sessions dated
 * before the Monday of the current week, and small helpers give the row counts for collapsed and
 * expanded display.
 */
package net.lanvilin.manager.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.lanvilin.manager.dto.ClubTeacherHomeSessionsDto;
import net.lanvilin.manager.dto.ClubTeacherSessionRowDto;

/**
 * Grouping of club-teacher home timeline rows by ISO week and month.
 */
public final class ClubTeacherHomeTimelineSupport {

	/** Timeline row density: 1 visible row collapsed (6 tiles max), 3 rows expanded (18 tiles max). */
	public static final int MAX_WIDGET_ROWS = 3;
	public static final int MAX_TILES_PER_ROW = 6;
	public static final int COLLAPSED_ROWS = 1;
	/** Extra rows shown when expanded (3 rows instead of 1). */
	public static final int EXTRA_ROWS_ON_EXPAND = MAX_WIDGET_ROWS - COLLAPSED_ROWS;
	public static final int MIN_TILE_WIDTH_PX = 160;
	public static final int BREAK_WIDTH_PX = 84;

	/**
	 * ISO weeks start on Monday, and week 1 is the one holding the year's first Thursday, so days
	 * near New Year can belong to the neighbouring week-based year; isoWeekKey and sameIsoWeek
	 * both use this.
	 */
	private static final WeekFields ISO_WEEKS = WeekFields.ISO;
	/**
	 * French month names come out lower-case, which is why labelFor passes this output through
	 * capitalize.
	 */
	private static final DateTimeFormatter MONTH_LABEL = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.FRANCE);
	private static final DateTimeFormatter WEEK_START_LABEL = DateTimeFormatter.ofPattern("d MMM", Locale.FRANCE);

	public enum BreakKind {
		NONE,
		WEEK,
		MONTH
	}

	private ClubTeacherHomeTimelineSupport() {
	}

	/**
	 * No sorting happens here, so breaks and week groups follow the concatenated past, today,
	 * upcoming order exactly as those lists arrive.
	 */
	public static List<Entry> entries(ClubTeacherHomeSessionsDto dto) {
		if (dto == null) {
			return List.of();
		}
		var rows = new ArrayList<ClubTeacherSessionRowDto>();
		if (dto.getPast() != null) {
			rows.addAll(dto.getPast());
		}
		if (dto.getToday() != null) {
			rows.addAll(dto.getToday());
		}
		if (dto.getUpcoming() != null) {
			rows.addAll(dto.getUpcoming());
		}
		return entries(rows);
	}

	public static List<Entry> entries(List<ClubTeacherSessionRowDto> rows) {
		if (rows == null || rows.isEmpty()) {
			return List.of();
		}
		var out = new ArrayList<Entry>(rows.size());
		// Holds the last non-null session date; a row without a date gets break NONE and leaves it
		// unchanged, so the next dated row is compared with the row before the gap.
		LocalDate previousDate = null;
		for (var row : rows) {
			if (row == null) {
				continue;
			}
			var date = row.getSessionDate();
			// The first dated row always gets NONE because previousDate is still null.
			var kind = breakBetween(previousDate, date);
			out.add(new Entry(row, kind, labelFor(kind, date)));
			if (date != null) {
				previousDate = date;
			}
		}
		return List.copyOf(out);
	}

	/** Monday of the current ISO week; sessions of the first week dated before it are hidden on the home widget. */
	public static LocalDate widgetVisibleFrom(LocalDate today) {
		if (today == null) {
			return null;
		}
		// previousOrSame keeps a Monday as it is and otherwise steps back, so a Sunday maps to six
		// days earlier.
		return today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
	}

	/** Groups timeline entries by ISO week; omits first-week sessions dated before the current week. */
	public static List<WeekGroup> weekGroups(List<Entry> entries, LocalDate today) {
		if (entries == null || entries.isEmpty()) {
			return List.of();
		}
		var groups = new ArrayList<WeekGroup>();
		var currentSessions = new ArrayList<ClubTeacherSessionRowDto>();
		// Null means no entry of this week has been seen yet, so the first entry of each week sets
		// the heading.
		String breakLabel = null;
		BreakKind breakKind = BreakKind.NONE;
		Integer currentWeekKey = null;
		// Stays true until the first week change, so only the first group is filtered by
		// widgetVisibleFrom.
		boolean firstGroup = true;
		for (var entry : entries) {
			if (entry == null || entry.row() == null) {
				continue;
			}
			var date = entry.row().getSessionDate();
			// A null date gives key 0, so undated rows form their own key and split the run of
			// groups.
			int weekKey = isoWeekKey(date);
			// A key that differs from the previous entry's key closes the current group; a week
			// key that reappears later starts a second group instead of merging.
			if (currentWeekKey != null && weekKey != currentWeekKey) {
				flushWeekGroup(groups, breakLabel, breakKind, currentSessions);
				currentSessions = new ArrayList<>();
				breakLabel = null;
				breakKind = BreakKind.NONE;
				firstGroup = false;
			}
			currentWeekKey = weekKey;
			// The heading comes from the week's first entry even when that entry is then hidden.
			// If it carried no break, as the very first entry does, a WEEK heading for its Monday
			// is built instead.
			if (breakLabel == null) {
				if (entry.hasBreak()) {
					breakLabel = entry.breakLabel();
					breakKind = entry.breakBefore();
				} else {
					breakLabel = labelFor(BreakKind.WEEK, date);
					breakKind = BreakKind.WEEK;
				}
			}
			// A null today turns the filter off; later groups keep every row.
			var visibleFrom = widgetVisibleFrom(today);
			if (firstGroup && visibleFrom != null && date != null && date.isBefore(visibleFrom)) {
				continue;
			}
			currentSessions.add(entry.row());
		}
		// Flushes the last week; empty groups are dropped, for example a first week whose sessions
		// were all hidden.
		flushWeekGroup(groups, breakLabel, breakKind, currentSessions);
		return List.copyOf(groups);
	}

	public static List<WeekGroup> weekGroups(ClubTeacherHomeSessionsDto dto, LocalDate today) {
		return weekGroups(entries(dto), today);
	}

	private static void flushWeekGroup(
			List<WeekGroup> groups,
			String breakLabel,
			BreakKind breakKind,
			List<ClubTeacherSessionRowDto> sessions) {
		if (sessions == null || sessions.isEmpty()) {
			return;
		}
		// Sorts by date, then time label, then course name ignoring case, with nulls last at each
		// level; the list is sorted in place before being copied.
		sessions.sort(java.util.Comparator
				.comparing(ClubTeacherSessionRowDto::getSessionDate, java.util.Comparator.nullsLast(LocalDate::compareTo))
				.thenComparing(ClubTeacherSessionRowDto::getTimeLabel, java.util.Comparator.nullsLast(String::compareToIgnoreCase))
				.thenComparing(ClubTeacherSessionRowDto::getCourseName, java.util.Comparator.nullsLast(String::compareToIgnoreCase)));
		groups.add(new WeekGroup(breakLabel, breakKind, List.copyOf(sessions)));
	}

	private static int isoWeekKey(LocalDate date) {
		if (date == null) {
			return 0;
		}
		// Weeks run from 1 to 53, so week 3 of week-based year Y gives Y*100 + 3 and no two weeks
		// share a key.
		return date.get(ISO_WEEKS.weekBasedYear()) * 100 + date.get(ISO_WEEKS.weekOfWeekBasedYear());
	}

	/**
	 * Month is checked first, so a change of month inside one ISO week reports MONTH; a week
	 * change within the same month reports WEEK.
	 */
	static BreakKind breakBetween(LocalDate previous, LocalDate current) {
		if (previous == null || current == null) {
			return BreakKind.NONE;
		}
		if (!sameMonth(previous, current)) {
			return BreakKind.MONTH;
		}
		if (!sameIsoWeek(previous, current)) {
			return BreakKind.WEEK;
		}
		return BreakKind.NONE;
	}

	/**
	 * Returns null for NONE or a missing date. A WEEK label names that week's Monday, which may
	 * fall in the previous month.
	 */
	static String labelFor(BreakKind kind, LocalDate date) {
		if (kind == null || kind == BreakKind.NONE || date == null) {
			return null;
		}
		if (kind == BreakKind.MONTH) {
			return capitalize(MONTH_LABEL.format(date));
		}
		var monday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		return "Semaine du " + WEEK_START_LABEL.format(monday);
	}

	private static boolean sameMonth(LocalDate left, LocalDate right) {
		return left.getYear() == right.getYear() && left.getMonth() == right.getMonth();
	}

	private static boolean sameIsoWeek(LocalDate left, LocalDate right) {
		return left.get(ISO_WEEKS.weekBasedYear()) == right.get(ISO_WEEKS.weekBasedYear())
				&& left.get(ISO_WEEKS.weekOfWeekBasedYear()) == right.get(ISO_WEEKS.weekOfWeekBasedYear());
	}

	private static String capitalize(String raw) {
		if (raw == null || raw.isBlank()) {
			return raw;
		}
		var trimmed = raw.strip();
		return trimmed.substring(0, 1).toUpperCase(Locale.FRANCE) + trimmed.substring(1);
	}

	public static int maxVisibleRows(boolean expanded) {
		return expanded ? MAX_WIDGET_ROWS : COLLAPSED_ROWS;
	}

	/**
	 * For example, 2 rows gives true and 1 row gives false.
	 */
	public static boolean overflowBeyondCollapsed(int totalRows) {
		return totalRows > COLLAPSED_ROWS;
	}

	/**
	 * breakLabel is null whenever breakBefore is NONE.
	 */
	public record Entry(
			ClubTeacherSessionRowDto row,
			BreakKind breakBefore,
			String breakLabel) {

		public boolean hasBreak() {
			return breakBefore != null && breakBefore != BreakKind.NONE;
		}

		public boolean isMonthBreak() {
			return breakBefore == BreakKind.MONTH;
		}

		public boolean isWeekBreak() {
			return breakBefore == BreakKind.WEEK;
		}
	}

	public record WeekGroup(
			String breakLabel,
			BreakKind breakKind,
			List<ClubTeacherSessionRowDto> sessions) {

		public boolean isMonthBreak() {
			return breakKind == BreakKind.MONTH;
		}

		public boolean isWeekBreak() {
			return breakKind == BreakKind.WEEK;
		}
	}
}
