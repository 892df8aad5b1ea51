/*
 * Holds the editable state of one membership reduction as JavaFX properties a form can bind to.
 * clear restores the same defaults the field initializers set, duplicateSuffix turns the loaded
 * values into a copy, and isValid gates on a name and a club. The reduction type, status and sort
 * order start as FIXED_AMOUNT, ACTIVE and 0. The other object properties start null and the text
 * properties start empty. The club can be given as a bare id or as a ClubDto, and validation
 * accepts either.
 */
package net.lanvilin.manager.client.club.fxo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.membershipreduction.MembershipReductionFormModel;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * View model for {@link net.lanvilin.manager.client.club.ui.membershipreduction.MembershipReductionFormModel}.
 * The reduction type defaults to FIXED_AMOUNT.
 */
public final class MembershipReductionFxo extends ModelConfig<MembershipReductionFormModel, MembershipReductionFxo> {

    /**
     * Null for a new record; duplicateSuffix also resets it to null.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> clubId = new SimpleObjectProperty<>();
    /**
     * An alternative to clubId for validation; a ClubDto counts only when its own id is non-null.
     */
    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty description = new SimpleStringProperty("");
    private final StringProperty reductionType = new SimpleStringProperty("FIXED_AMOUNT");
    /**
     * Nothing in this class ties amount or percent to reductionType; both start null and isValid
     * reads neither.
     */
    private final ObjectProperty<BigDecimal> amount = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> percent = new SimpleObjectProperty<>();
    private final BooleanProperty appliesToOptionsWithCourse = new SimpleBooleanProperty(false);
    private final StringProperty codePattern = new SimpleStringProperty("");
    private final StringProperty reductionGroup = new SimpleStringProperty("");
    private final ObjectProperty<Integer> familyCount = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> validFrom = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> validUntil = new SimpleObjectProperty<>();
    private final StringProperty status = new SimpleStringProperty("ACTIVE");
    private final ObjectProperty<Integer> sortOrder = new SimpleObjectProperty<>(0);
    /** Ids of the member categories the reduction applies to. */
    private final ObjectProperty<List<Long>> categoryIds = new SimpleObjectProperty<>(new ArrayList<>());

    public MembershipReductionFxo() {
        super(MembershipReductionFormModel.class);
    }

    /**
     * Resets every property to its initializer's value, so a new field needs a matching line here
     * or a reused form keeps the old value.
     */
    public void clear() {
        formId.set(null);
        clubId.set(null);
        club.set(null);
        name.set("");
        description.set("");
        reductionType.set("FIXED_AMOUNT");
        amount.set(null);
        percent.set(null);
        appliesToOptionsWithCourse.set(false);
        codePattern.set("");
        reductionGroup.set("");
        familyCount.set(null);
        validFrom.set(null);
        validUntil.set(null);
        status.set("ACTIVE");
        sortOrder.set(0);
        // A new list replaces the old one instead of clearing it, so listeners on the property see
        // a change and any caller holding the previous list keeps its contents.
        categoryIds.set(new ArrayList<>());
    }

    /**
     * Prepares a copy by dropping the id and adding a suffix to a non-blank name, e.g. "Judo
     * adultes" becomes "Judo adultes (copie)". A null or blank name becomes empty. Calling it
     * twice appends the suffix twice.
     */
    public void duplicateSuffix() {
        formId.set(null);
        String n = name.get();
        name.set(n == null || n.isBlank() ? "" : n + " (copie)");
    }

    /** @return true if a name and a club are set */
    public boolean isValid() {
        // A non-null clubId is enough; otherwise club must be non-null with a non-null id, e.g.
        // clubId null and a ClubDto with id 12 gives true.
        boolean hasClub = clubId.get() != null || (club.get() != null && club.get().getId() != null);
        // Trimming makes a name of only spaces fail. No other field, such as the amount or the
        // dates, is checked.
        return name.get() != null && !name.get().trim().isEmpty()
            && hasClub;
    }

    public ObjectProperty<Long> formIdProperty() { return formId; }
    public ObjectProperty<Long> clubIdProperty() { return clubId; }
    public ObjectProperty<ClubDto> clubProperty() { return club; }
    public StringProperty nameProperty() { return name; }
    public String getName() { return name.get(); }
    public StringProperty descriptionProperty() { return description; }
    public StringProperty reductionTypeProperty() { return reductionType; }
    public ObjectProperty<BigDecimal> amountProperty() { return amount; }
    public ObjectProperty<BigDecimal> percentProperty() { return percent; }
    public BooleanProperty appliesToOptionsWithCourseProperty() { return appliesToOptionsWithCourse; }
    public StringProperty codePatternProperty() { return codePattern; }
    public StringProperty reductionGroupProperty() { return reductionGroup; }
    public ObjectProperty<Integer> familyCountProperty() { return familyCount; }
    public ObjectProperty<LocalDate> validFromProperty() { return validFrom; }
    public ObjectProperty<LocalDate> validUntilProperty() { return validUntil; }
    public StringProperty statusProperty() { return status; }
    public ObjectProperty<Integer> sortOrderProperty() { return sortOrder; }
    public ObjectProperty<List<Long>> categoryIdsProperty() { return categoryIds; }

}
