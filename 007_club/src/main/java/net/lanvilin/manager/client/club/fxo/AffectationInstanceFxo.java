/*
 * Holds the observable form state for one assignment (person, club, instance type, function,
 * styles) that the assignment form model binds to. The constructor registers the form model class
 * with ModelConfig. clear, duplicateSuffix and isValid reset, prepare a copy of, and check this
 * state.
 */
package net.lanvilin.manager.client.club.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.affectationInstance.AffectationInstanceFormModel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** Propriétés JavaFX pour l’onglet « Affectations ». */
public final class AffectationInstanceFxo extends ModelConfig<AffectationInstanceFormModel, AffectationInstanceFxo> {

    /**
     * Null while the form holds an entry that has no identifier yet; duplicateSuffix and clear
     * both put it back to null.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final ObjectProperty<PersonDto> person = new SimpleObjectProperty<>();
    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();
    private final StringProperty instanceType = new SimpleStringProperty("");
    private final StringProperty fonction = new SimpleStringProperty("");
    private final StringProperty styles = new SimpleStringProperty("");

    public AffectationInstanceFxo() {
        super(AffectationInstanceFormModel.class);
    }

    /**
     * Object fields go back to null and text fields to "", matching the initial values of the
     * fields.
     */
    public void clear() {
        this.formId.set(null);
        this.person.set(null);
        this.club.set(null);
        this.instanceType.set("");
        this.fonction.set("");
        this.styles.set("");
    }

    /**
     * Only the identifier is dropped, so a duplicate keeps the person, club and every text field.
     * No label suffix is added here.
     */
    public void duplicateSuffix() {
        this.formId.set(null);
    }

    /**
     * Only a person carrying an id is required; club, type, function and styles may stay empty or
     * null.
     */
    public boolean isValid() {
        final PersonDto p = person.get();
        return p != null && p.getId() != null;
    }

    public javafx.beans.property.ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public javafx.beans.property.ObjectProperty<PersonDto> personProperty() {
        return person;
    }

    public javafx.beans.property.ObjectProperty<ClubDto> clubProperty() {
        return club;
    }

    public javafx.beans.property.StringProperty instanceTypeProperty() {
        return instanceType;
    }

    public javafx.beans.property.StringProperty fonctionProperty() {
        return fonction;
    }

    public javafx.beans.property.StringProperty stylesProperty() {
        return styles;
    }
}
