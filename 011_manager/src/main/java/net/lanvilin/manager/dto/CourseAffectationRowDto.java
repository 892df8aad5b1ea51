/*
 * Models one row of the course assignment table, holding a person's identity and contact fields, a
 * preformatted list of courses, a teacher flag, an optional membership alert, search text and the
 * latest grade. The only logic is displayName, which builds a trimmed "last first" name that
 * null-safely ignores missing parts. Null fields are left out of the JSON, and unknown properties
 * are ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

/**
 * Ligne du tableau des affectations aux cours : un adhérent (ou un professeur) avec ses cours, son
 * dernier grade et l'alerte d'adhésion éventuelle ({@code UNPAID}, {@code NOT_VALIDATED}, {@code NOT_LICENSED}).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CourseAffectationRowDto {

    /**
     * A boxed Long, so a row may have no person id, in which case the key is omitted from the
     * JSON.
     */
    private Long personId;
    private String lastName;
    private String firstName;
    private String sex;
    private String licenceNumber;
    /**
     * The raw date and its display label are stored side by side and set separately. Nothing
     * derives one from the other.
     */
    private LocalDate birthDate;
    private String birthDateLabel;
    private String email;
    private String phone;
    /**
     * The person's courses as one preformatted string, not as a list.
     */
    private String coursesLabel;
    /**
     * A primitive that defaults to false and is always serialized.
     */
    private boolean instructor;
    /**
     * Null when there is no alert. With NON_NULL the key then disappears from the JSON instead of
     * being written as null.
     */
    private String adhesionAlert;
    /**
     * A precomputed string held for filtering, and filled only by whoever builds the row.
     */
    private String searchText;
    /**
     * Nullable, for a person without a recorded grade.
     */
    private PersonLatestGradeDto latestGrade;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(final Long personId) {
        this.personId = personId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(final String sex) {
        this.sex = sex;
    }

    public String getLicenceNumber() {
        return licenceNumber;
    }

    public void setLicenceNumber(final String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public LocalDate getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(final LocalDate birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthDateLabel() {
        return birthDateLabel;
    }

    public void setBirthDateLabel(final String birthDateLabel) {
        this.birthDateLabel = birthDateLabel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getCoursesLabel() {
        return coursesLabel;
    }

    public void setCoursesLabel(final String coursesLabel) {
        this.coursesLabel = coursesLabel;
    }

    public boolean isInstructor() {
        return instructor;
    }

    public void setInstructor(final boolean instructor) {
        this.instructor = instructor;
    }

    public String getAdhesionAlert() {
        return adhesionAlert;
    }

    public void setAdhesionAlert(final String adhesionAlert) {
        this.adhesionAlert = adhesionAlert;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(final String searchText) {
        this.searchText = searchText;
    }

    public PersonLatestGradeDto getLatestGrade() {
        return latestGrade;
    }

    public void setLatestGrade(final PersonLatestGradeDto latestGrade) {
        this.latestGrade = latestGrade;
    }

    /**
     * @return « Nom Prénom » de l'adhérent, sans espace superflu
     */
    public String displayName() {
        // A null name part becomes an empty string so concatenation never produces the text
        // "null". Each part is trimmed on its own.
        final String last = lastName != null ? lastName.trim() : "";
        final String first = firstName != null ? firstName.trim() : "";
        // The final trim drops the separator when one part is empty. For example, last " Doe "
        // with first null gives "Doe" + " " + "", which becomes "Doe". If both are null, the
        // result is the empty string. Because the method has no get or is prefix, Jackson does not
        // serialize it as a property by default.
        return (last + " " + first).trim();
    }
}
