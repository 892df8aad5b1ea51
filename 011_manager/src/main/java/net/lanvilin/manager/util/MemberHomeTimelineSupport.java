/*
 * Turns a member's session rows into a flat timeline of entries carrying break markers, then folds
 * those entries into ISO-week groups for the home widget. The DTO overloads concatenate past,
 * today and upcoming rows and feed entries(List), whose output weekGroups consumes. Break kinds
 * and labels, the earliest visible date and the row limit come from
 * ClubTeacherHomeTimelineSupport. Each week group's sessions are sorted, and every returned list
 * is an immutable copy.
 */
package net.lanvilin.manager.util;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.lanvilin.manager.dto.MemberHomeSessionRowDto;
import net.lanvilin.manager.dto.MemberHomeSessionsDto;
import net.lanvilin.manager.util.ClubTeacherHomeTimelineSupport.BreakKind;

/** Regroupe la timeline adhérent par semaine ISO (lun.–dim.). */
public final class MemberHomeTimelineSupport {

  /** Entrée de timeline avec rupture éventuelle (mois ou semaine ISO). */
  public record Entry(MemberHomeSessionRowDto row, BreakKind breakBefore, String breakLabel) {
    /**
     * A null break kind counts as no break, the same as NONE.
     */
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

  /** Cartouche de semaine ISO (lun.–dim.) avec ses sessions. */
  public record WeekGroup(String breakLabel, BreakKind breakKind, List<MemberHomeSessionRowDto> sessions) {
    public boolean isMonthBreak() {
      return breakKind == BreakKind.MONTH;
    }

    public boolean isWeekBreak() {
      return breakKind == BreakKind.WEEK;
    }
  }

  public static final int COLLAPSED_ROWS = 1;
  public static final int EXTRA_ROWS_ON_EXPAND = 2;
  /**
   * Three rows in total: one shown collapsed plus two added on expand.
   */
  public static final int MAX_WIDGET_ROWS = COLLAPSED_ROWS + EXTRA_ROWS_ON_EXPAND;

  private static final WeekFields ISO_WEEKS = WeekFields.ISO;

  private MemberHomeTimelineSupport() {}

  public static List<Entry> entries(MemberHomeSessionsDto dto) {
    if (dto == null) {
      return List.of();
    }
    // Order matters because entries(List) compares each row with the previous dated one, so past
    // rows go first, then today, then upcoming; null sections are skipped.
    List<MemberHomeSessionRowDto> rows = new ArrayList<>();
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

  public static List<Entry> entries(List<MemberHomeSessionRowDto> rows) {
    if (rows == null || rows.isEmpty()) {
      return List.of();
    }
    List<Entry> out = new ArrayList<>(rows.size());
    LocalDate previousDate = null;
    for (MemberHomeSessionRowDto row : rows) {
      if (row == null) {
        continue;
      }
      LocalDate date = row.getSessionDate();
      // previousDate is null for the first row and only moves on rows that have a date, so a
      // dateless row does not reset the comparison for the next dated row.
      BreakKind kind = ClubTeacherHomeTimelineSupport.breakBetween(previousDate, date);
      out.add(new Entry(row, kind, ClubTeacherHomeTimelineSupport.labelFor(kind, date)));
      if (date != null) {
        previousDate = date;
      }
    }
    return List.copyOf(out);
  }

  /**
   * Groupe les sessions par semaine ISO (lun.–dim.). Dans le premier groupe, les sessions
   * antérieures à {@link ClubTeacherHomeTimelineSupport#widgetVisibleFrom} sont masquées.
   */
  public static List<WeekGroup> weekGroups(List<Entry> entries, LocalDate today) {
    if (entries == null || entries.isEmpty()) {
      return List.of();
    }
    List<WeekGroup> groups = new ArrayList<>();
    List<MemberHomeSessionRowDto> currentSessions = new ArrayList<>();
    String breakLabel = null;
    BreakKind breakKind = BreakKind.NONE;
    Integer currentWeekKey = null;
    boolean firstGroup = true;

    for (Entry entry : entries) {
      if (entry == null || entry.row() == null) {
        continue;
      }
      LocalDate date = entry.row().getSessionDate();
      // Week changes, not break entries, decide where a group ends. Dateless rows share key 0, so
      // a run of them between dated rows forms its own group.
      int weekKey = isoWeekKey(date);
      if (currentWeekKey != null && weekKey != currentWeekKey) {
        flushWeekGroup(groups, breakLabel, breakKind, currentSessions);
        currentSessions = new ArrayList<>();
        breakLabel = null;
        breakKind = BreakKind.NONE;
        firstGroup = false;
      }
      currentWeekKey = weekKey;
      // The group label comes from the group's first entry, even one hidden just below: that
      // entry's own break if it has one, otherwise a week label for its date.
      if (breakLabel == null) {
        if (entry.hasBreak()) {
          breakLabel = entry.breakLabel();
          breakKind = entry.breakBefore();
        } else {
          breakLabel = ClubTeacherHomeTimelineSupport.labelFor(BreakKind.WEEK, date);
          breakKind = BreakKind.WEEK;
        }
      }
      LocalDate visibleFrom = ClubTeacherHomeTimelineSupport.widgetVisibleFrom(today);
      // Hiding applies only until the first week change. If it hides every row of the first week,
      // flushWeekGroup drops that group.
      if (firstGroup && visibleFrom != null && date != null && date.isBefore(visibleFrom)) {
        continue;
      }
      currentSessions.add(entry.row());
    }
    flushWeekGroup(groups, breakLabel, breakKind, currentSessions);
    return List.copyOf(groups);
  }

  public static List<WeekGroup> weekGroups(MemberHomeSessionsDto dto, LocalDate today) {
    return weekGroups(entries(dto), today);
  }

  private static void flushWeekGroup(
      List<WeekGroup> groups,
      String breakLabel,
      BreakKind breakKind,
      List<MemberHomeSessionRowDto> sessions) {
    if (sessions == null || sessions.isEmpty()) {
      return;
    }
    // Sorts the caller's list in place by date, then time label, then course name, with the text
    // keys ignoring case and every null key sorting last.
    sessions.sort(
        Comparator.comparing(
                MemberHomeSessionRowDto::getSessionDate, Comparator.nullsLast(LocalDate::compareTo))
            .thenComparing(
                MemberHomeSessionRowDto::getTimeLabel, Comparator.nullsLast(String::compareToIgnoreCase))
            .thenComparing(
                MemberHomeSessionRowDto::getCourseName, Comparator.nullsLast(String::compareToIgnoreCase)));
    groups.add(new WeekGroup(breakLabel, breakKind, List.copyOf(sessions)));
  }

  private static int isoWeekKey(LocalDate date) {
    if (date == null) {
      return 0;
    }
    // The key is the week-based year times 100 plus the ISO week, so week 7 of week-based year Y
    // gives Y*100+7. Using the week-based year keeps days around New Year in the same week as
    // their Monday.
    return date.get(ISO_WEEKS.weekBasedYear()) * 100 + date.get(ISO_WEEKS.weekOfWeekBasedYear());
  }

  public static int maxVisibleRows(boolean expanded) {
    return ClubTeacherHomeTimelineSupport.maxVisibleRows(expanded);
  }
}
