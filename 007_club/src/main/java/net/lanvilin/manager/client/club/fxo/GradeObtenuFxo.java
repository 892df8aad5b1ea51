/*
 * Holds the editable state of one obtained-grade form as JavaFX properties: the person, the grade
 * reference, a date, text fields, a work-area scope and four organisation slots. clear() brings
 * every property back to its starting value, duplicateSuffix() prepares a copy, and isValid()
 * checks the minimum needed before the data is used. The form model class is handed to the
 * ModelConfig superclass on construction.
 */
package net.lanvilin.manager.client.club.fxo;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuFormModel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * ModelConfig for GradeObtenuFormModel.
 */
public final class GradeObtenuFxo extends ModelConfig<GradeObtenuFormModel, GradeObtenuFxo> {

  private final ObjectProperty<Long>              formId         = new SimpleObjectProperty<>();
  private final ObjectProperty<PersonDto>         person         = new SimpleObjectProperty<>();
  private final ObjectProperty<ReferentielGradeDto> gradeRef     = new SimpleObjectProperty<>();
  private final ObjectProperty<LocalDate>         obtainedOn     = new SimpleObjectProperty<>();
  private final StringProperty                    voie            = new SimpleStringProperty("");
  private final StringProperty                    commission      = new SimpleStringProperty("");
  /**
   * The scope starts at CLUB rather than null, and clear() restores CLUB, so reading it after a
   * reset always yields a value.
   */
  private final ObjectProperty<ScopeLevel>        workAreaScope  = new SimpleObjectProperty<>(ScopeLevel.CLUB);
  /**
   * The federation, league, comite and club slots are independent. Nothing in this class ties them
   * to workAreaScope or empties the ones a given scope leaves unused.
   */
  private final ObjectProperty<FederationDto>     federation     = new SimpleObjectProperty<>();
  private final ObjectProperty<LeagueDto>         league         = new SimpleObjectProperty<>();
  private final ObjectProperty<DistrictDto>       comite         = new SimpleObjectProperty<>();
  private final ObjectProperty<ClubDto>           club           = new SimpleObjectProperty<>();
  private final StringProperty                    styleGrade     = new SimpleStringProperty("");
  private final StringProperty                    seasonExport   = new SimpleStringProperty("");

  public GradeObtenuFxo() {
    super(GradeObtenuFormModel.class);
  }

  /** Reinitialise l'ensemble des properties du FXO. */
  public void clear() {
    formId.set(null);
    person.set(null);
    gradeRef.set(null);
    obtainedOn.set(null);
    voie.set("");
    commission.set("");
    workAreaScope.set(ScopeLevel.CLUB);
    federation.set(null);
    league.set(null);
    comite.set(null);
    club.set(null);
    styleGrade.set("");
    seasonExport.set("");
  }

  /**
   * Variante de duplication : preserve le payload metier mais
   * reinitialise formId.
   */
  public void duplicateSuffix() {
    // Despite the method name, only the identifier is reset. Unlike the diploma form, no text gets
    // a copy suffix, so the copy keeps the person, the grade and every other value.
    formId.set(null);
  }

  /** Validation locale minimale : personne enregistree et grade avec code diplome. */
  public boolean isValid() {
    // A valid form needs a person with an id and a grade reference whose diploma code has at least
    // one non-space character. A code of "  " fails this check. The date, scope and organisation
    // slots are not checked.
    return person.get() != null
        && person.get().getId() != null
        && gradeRef.get() != null
        && gradeRef.get().getDiplomeCode() != null
        && !gradeRef.get().getDiplomeCode().isBlank();
  }

  public ObjectProperty<Long> formIdProperty() {
    return formId;
  }

  public ObjectProperty<PersonDto> personProperty() {
    return person;
  }

  public ObjectProperty<ReferentielGradeDto> gradeRefProperty() {
    return gradeRef;
  }

  public ObjectProperty<LocalDate> obtainedOnProperty() {
    return obtainedOn;
  }

  public StringProperty voieProperty() {
    return voie;
  }

  public StringProperty commissionProperty() {
    return commission;
  }

  public ObjectProperty<ScopeLevel> workAreaScopeProperty() {
    return workAreaScope;
  }

  public ObjectProperty<FederationDto> federationProperty() {
    return federation;
  }

  public ObjectProperty<LeagueDto> leagueProperty() {
    return league;
  }

  public ObjectProperty<DistrictDto> comiteProperty() {
    return comite;
  }

  public ObjectProperty<ClubDto> clubProperty() {
    return club;
  }

  public StringProperty styleGradeProperty() {
    return styleGrade;
  }

  public StringProperty seasonExportProperty() {
    return seasonExport;
  }
}
