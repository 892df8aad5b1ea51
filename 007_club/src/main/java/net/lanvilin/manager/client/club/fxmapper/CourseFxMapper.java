/*
 * Converts between the course editing form and the course DTO, including nested time slots, their
 * instructors and the course-level instructors. toDto walks the form's lists through the per-item
 * toXxxDto methods; fillFxo clears the form's lists and refills them through the per-item toXxxFxo
 * methods, so rows are replaced, never merged. A person travels only as id, last name and first
 * name, and on the way back a PersonDto stub with just those fields is rebuilt. Text is trimmed
 * into empty strings, sort order is text in the form and an Integer in the DTO, and image bytes
 * are copied.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.Objects;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.club.fxo.CourseInstructorFxo;
import net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo;
import net.lanvilin.manager.client.club.fxo.CourseTimeSlotInstructorFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.dto.CourseDto;
import net.lanvilin.manager.dto.CourseInstructorDto;
import net.lanvilin.manager.dto.CourseTimeSlotDto;
import net.lanvilin.manager.dto.CourseTimeSlotInstructorDto;
import net.lanvilin.manager.dto.PersonDto;

public interface CourseFxMapper extends FxoMapper<CourseFxo, CourseDto> {

    @Override
    default CourseDto toDto(CourseFxo fx) {
        CourseDto d = new CourseDto();
        d.setId(fx.formIdProperty().get());
        // The explicit club id property wins; the selected club object's id is used only when that
        // property is null.
        Long clubId = fx.clubIdProperty().get();
        if (clubId == null && fx.clubProperty().get() != null) {
            clubId = fx.clubProperty().get().getId();
        }
        d.setClubId(clubId);
        d.setStyleId(fx.styleIdProperty().get());
        d.setName(trim(fx.nameProperty().get()));
        d.setDescription(trim(fx.descriptionProperty().get()));
        // Blank or non-numeric sort order text is sent as 0 instead of failing.
        d.setSortOrder(parseSortOrder(fx.sortOrderProperty().get()));
        d.setActive(fx.activeProperty().get());
        // Every time slot is converted with no filtering, unlike the instructors on the next line.
        d.setTimeSlots(fx.timeSlots().stream().map(this::toTimeSlotDto).toList());
        // toInstructorDto returns null for a row with no person id at all, and such rows are
        // dropped here.
        d.setInstructors(fx.instructors().stream().map(this::toInstructorDto).filter(Objects::nonNull).toList());
        // A null image in the form leaves the DTO's image and MIME type unset.
        applyImageToDraft(fx, d);
        return d;
    }

    @Override
    default CourseFxo toFxo(CourseDto dto) {
        CourseFxo fx = new CourseFxo();
        fillFxo(fx, dto);
        return fx;
    }

    @Override
    default void fillFxo(CourseFxo fx, CourseDto d) {
        if (d == null) {
            fx.clear();
            return;
        }
        fx.formIdProperty().set(d.getId());
        fx.clubIdProperty().set(d.getClubId());
        fx.styleIdProperty().set(d.getStyleId());
        fx.nameProperty().set(Optional.ofNullable(d.getName()).orElse(""));
        fx.descriptionProperty().set(Optional.ofNullable(d.getDescription()).orElse(""));
        // The form keeps sort order as text: 3 becomes "3" and null becomes "0".
        fx.sortOrderProperty().set(d.getSortOrder() != null ? String.valueOf(d.getSortOrder()) : "0");
        // A null active flag counts as active; only an explicit false deactivates the course.
        fx.activeProperty().set(d.getActive() == null || d.getActive());
        fx.imageProperty().set(copyNullable(d.getImage()));
        fx.imageMimeTypeProperty().set(Optional.ofNullable(d.getImageMimeType()).orElse(""));
        // Both lists are cleared before refilling, so a reused form keeps no rows from a
        // previously loaded course.
        fx.timeSlots().clear();
        if (d.getTimeSlots() != null) {
            d.getTimeSlots().forEach(t -> fx.timeSlots().add(toTimeSlotFxo(t)));
        }
        fx.instructors().clear();
        if (d.getInstructors() != null) {
            d.getInstructors().forEach(inst -> fx.instructors().add(toInstructorFxo(inst)));
        }
    }

    /**
     * Text fields are trimmed into empty strings, never null. Slot instructors are mapped without
     * filtering, so a row with no person goes out with a null person id.
     */
    default CourseTimeSlotDto toTimeSlotDto(CourseTimeSlotFxo fx) {
        CourseTimeSlotDto d = new CourseTimeSlotDto();
        d.setId(fx.idProperty().get());
        d.setDayOfWeek(trim(fx.dayOfWeekProperty().get()));
        d.setStartTime(trim(fx.startTimeProperty().get()));
        d.setEndTime(trim(fx.endTimeProperty().get()));
        d.setPlaceId(fx.placeIdProperty().get());
        d.setSubtitle(trim(fx.subtitleProperty().get()));
        d.setInstructors(fx.instructors().stream()
                .map(this::toSlotInstructorDto)
                .toList());
        return d;
    }

    /**
     * Prefers the explicit person id and falls back to the selected person's id. A null or blank
     * role defaults to PROFESSEUR. Names are copied only when a person object is selected, so a
     * row holding just an id sends null names.
     */
    default CourseTimeSlotInstructorDto toSlotInstructorDto(CourseTimeSlotInstructorFxo fx) {
        CourseTimeSlotInstructorDto d = new CourseTimeSlotInstructorDto();
        d.setId(fx.idProperty().get());
        Long pid = fx.personIdProperty().get();
        if (pid == null && fx.personProperty().get() != null) {
            pid = fx.personProperty().get().getId();
        }
        d.setPersonId(pid);
        d.setTeachingRole(fx.teachingRoleProperty().get() == null || fx.teachingRoleProperty().get().isBlank()
            ? "PROFESSEUR" : fx.teachingRoleProperty().get().trim());
        d.setSortOrder(fx.sortOrderProperty().get());
        if (fx.personProperty().get() != null) {
            d.setLastName(fx.personProperty().get().getLastName());
            d.setFirstName(fx.personProperty().get().getFirstName());
        }
        return d;
    }

    /**
     * A null DTO yields an empty slot form rather than null, so fillFxo always adds an element for
     * it. Missing values fall back to MONDAY, 18:00 to 19:00, and empty text.
     */
    default CourseTimeSlotFxo toTimeSlotFxo(CourseTimeSlotDto d) {
        CourseTimeSlotFxo fx = new CourseTimeSlotFxo();
        if (d == null) {
            return fx;
        }
        fx.idProperty().set(d.getId());
        fx.dayOfWeekProperty().set(Optional.ofNullable(d.getDayOfWeek()).orElse("MONDAY"));
        fx.startTimeProperty().set(Optional.ofNullable(d.getStartTime()).orElse("18:00"));
        fx.endTimeProperty().set(Optional.ofNullable(d.getEndTime()).orElse("19:00"));
        fx.placeIdProperty().set(d.getPlaceId());
        fx.placeNameProperty().set(Optional.ofNullable(d.getPlaceName()).orElse(""));
        fx.subtitleProperty().set(Optional.ofNullable(d.getSubtitle()).orElse(""));
        fx.instructors().clear();
        if (d.getInstructors() != null) {
            d.getInstructors().forEach(x -> fx.instructors().add(toSlotInstructorFxo(x)));
        }
        return fx;
    }

    /**
     * The role is set only when it is not blank, so otherwise the new form object keeps its own
     * default. A person stub is built only when a person id is present.
     */
    default CourseTimeSlotInstructorFxo toSlotInstructorFxo(CourseTimeSlotInstructorDto d) {
        CourseTimeSlotInstructorFxo fx = new CourseTimeSlotInstructorFxo();
        if (d == null) {
            return fx;
        }
        fx.idProperty().set(d.getId());
        fx.personIdProperty().set(d.getPersonId());
        fx.sortOrderProperty().set(d.getSortOrder() != null ? d.getSortOrder() : 0);
        if (d.getTeachingRole() != null && !d.getTeachingRole().isBlank()) {
            fx.teachingRoleProperty().set(d.getTeachingRole().trim());
        }
        if (d.getPersonId() != null) {
            PersonDto p = new PersonDto();
            p.setId(d.getPersonId());
            p.setLastName(d.getLastName());
            p.setFirstName(d.getFirstName());
            fx.personProperty().set(p);
        }
        return fx;
    }

    /**
     * An id that is null, zero or negative is not copied, so the DTO id stays unset for it.
     * Returns null when neither the id property nor the selected person supplies a person id.
     */
    default CourseInstructorDto toInstructorDto(CourseInstructorFxo fx) {
        CourseInstructorDto d = new CourseInstructorDto();
        Long id = fx.idProperty().get();
        if (id != null && id > 0) {
            d.setId(id);
        }
        Long pid = fx.personIdProperty().get();
        if (pid == null && fx.personProperty().get() != null) {
            pid = fx.personProperty().get().getId();
        }
        if (pid == null) {
            return null;
        }
        d.setPersonId(pid);
        d.setSortOrder(fx.sortOrderProperty().get());
        if (fx.personProperty().get() != null) {
            d.setLastName(fx.personProperty().get().getLastName());
            d.setFirstName(fx.personProperty().get().getFirstName());
        }
        return d;
    }

    /**
     * Same as toSlotInstructorFxo but without a role: a null sort order becomes 0, and a person
     * stub with id and names is set only when the person id is present.
     */
    default CourseInstructorFxo toInstructorFxo(CourseInstructorDto d) {
        CourseInstructorFxo fx = new CourseInstructorFxo();
        if (d == null) {
            return fx;
        }
        fx.idProperty().set(d.getId());
        fx.personIdProperty().set(d.getPersonId());
        fx.sortOrderProperty().set(d.getSortOrder() != null ? d.getSortOrder() : 0);
        if (d.getPersonId() != null) {
            PersonDto p = new PersonDto();
            p.setId(d.getPersonId());
            p.setLastName(d.getLastName());
            p.setFirstName(d.getFirstName());
            fx.personProperty().set(p);
        }
        return fx;
    }

    /**
     * A null image leaves the DTO untouched. An empty array is sent as a new empty array with a
     * null MIME type. Any other bytes are cloned and sent with a trimmed MIME type, where a blank
     * type becomes null.
     */
    private static void applyImageToDraft(CourseFxo fx, CourseDto d) {
        byte[] raw = fx.imageProperty().get();
        if (raw == null) {
            return;
        }
        if (raw.length == 0) {
            d.setImage(new byte[0]);
            d.setImageMimeType(null);
        } else {
            d.setImage(raw.clone());
            d.setImageMimeType(emptyToNull(fx.imageMimeTypeProperty().get()));
        }
    }

    /**
     * Returns a copy, so the form and the DTO never share an array; null stays null.
     */
    private static byte[] copyNullable(byte[] raw) {
        if (raw == null) {
            return null;
        }
        if (raw.length == 0) {
            return new byte[0];
        }
        return raw.clone();
    }

    /**
     * Unlike trim below, blank input becomes null: " " gives null and " a " gives "a".
     */
    private static String emptyToNull(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }

    /**
     * Null becomes "", so the text fields this mapper writes into DTOs are never null.
     */
    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Examples: " 12 " gives 12, "abc" gives 0, and "99999999999", which overflows int, also gives
     * 0 because parseInt throws NumberFormatException.
     */
    private static Integer parseSortOrder(String value) {
        if (value == null || value.isBlank()) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }
}
