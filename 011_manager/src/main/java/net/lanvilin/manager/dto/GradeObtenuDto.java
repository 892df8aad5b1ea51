/*
 * Carries one obtained grade between the server and JSON clients as a flat, mutable bean. It holds
 * the holder, the grade reference, when and how the grade was obtained, the club, district, league
 * and federation context, and up to three jury members, each given as a reference plus copied
 * display fields. Jackson reads and writes it through the getter and setter pairs. On output every
 * null field is left out, and on input unknown properties are skipped instead of causing a
 * failure. No setter validates, converts or copies its argument, so the object holds exactly what
 * the caller assigned, and the caller must keep related fields consistent.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

/**
 * Representation légère d'un grade obtenu pour les réponses JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GradeObtenuDto
{
  /**
   * Boxed Long so the id can stay null, and a null id then drops the key from the serialized JSON.
   */
  private Long id;
  /**
   * The holder appears twice, as this reference and as the two flat name fields below. Nothing
   * here links them, so code that changes one should set the others as well.
   */
  private LongRefDto person;
  private String personLastName;
  private String personFirstName;
  private ReferentielGradeDto referentielGrade;
  /**
   * LocalDate holds a calendar day with no time or zone. How it is written as JSON depends on the
   * ObjectMapper configuration, not on this class.
   */
  private LocalDate obtainedOn;
  /**
   * These are free-form strings with no enum or check here, so any value, including an empty
   * string, is stored and sent as given. Only null is left out of the output.
   */
  private String voieObtention;
  private String commission;
  private String styleGrade;
  /**
   * Integer rather than int so the season can be absent. A primitive would always be serialized,
   * and would be written as 0 when never set.
   */
  private Integer seasonExport;
  private LongRefDto club;
  private LongRefDto district;
  /**
   * League is the only organisational level typed with LeagueRefDto instead of LongRefDto, so a
   * LongRefDto cannot be assigned here.
   */
  private LeagueRefDto league;
  private LongRefDto federation;
  /**
   * There are three fixed jury slots rather than a list. Slot N is described by juryPersonN and by
   * that slot's last name, first name, licence code, latest grade and diplomas label. The slots
   * are independent, so slot 2 may be filled while slot 1 is null. With NON_NULL, an empty slot
   * disappears from the JSON instead of showing up as nulls.
   */
  private LongRefDto juryPerson1;
  private LongRefDto juryPerson2;
  private LongRefDto juryPerson3;
  /**
   * These copied name and licence fields are separate from the references above and are not
   * derived from them. A slot can therefore carry names with no reference, or a reference with no
   * names.
   */
  private String juryPerson1LastName;
  private String juryPerson1FirstName;
  /**
   * Licence codes are kept as strings, so leading zeros or letters survive unchanged.
   */
  private String juryPerson1LicenceCode;
  private String juryPerson2LastName;
  private String juryPerson2FirstName;
  private String juryPerson2LicenceCode;
  private String juryPerson3LastName;
  private String juryPerson3FirstName;
  private String juryPerson3LicenceCode;
  private PersonLatestGradeDto juryPerson1LatestGrade;
  private String juryPerson1DiplomasLabel;
  private PersonLatestGradeDto juryPerson2LatestGrade;
  private String juryPerson2DiplomasLabel;
  private PersonLatestGradeDto juryPerson3LatestGrade;
  private String juryPerson3DiplomasLabel;
  /**
   * Optional link; when it is null the key is left out of the JSON.
   */
  private LongRefDto passageDeGrade;

  public Long getId()
  {
    return id;
  }

  /**
   * Plain assignment: null is accepted and only removes the id from the next serialized output.
   */
  public void setId(final Long id)
  {
    this.id = id;
  }

  public LongRefDto getPerson()
  {
    return person;
  }

  /**
   * Stores the given reference itself, not a copy, so later changes made to that object show
   * through this DTO.
   */
  public void setPerson(final LongRefDto person)
  {
    this.person = person;
  }

  public String getPersonLastName()
  {
    return personLastName;
  }

  public void setPersonLastName(final String personLastName)
  {
    this.personLastName = personLastName;
  }

  public String getPersonFirstName()
  {
    return personFirstName;
  }

  public void setPersonFirstName(final String personFirstName)
  {
    this.personFirstName = personFirstName;
  }

  public ReferentielGradeDto getReferentielGrade()
  {
    return referentielGrade;
  }

  public void setReferentielGrade(final ReferentielGradeDto referentielGrade)
  {
    this.referentielGrade = referentielGrade;
  }

  public LocalDate getObtainedOn()
  {
    return obtainedOn;
  }

  public void setObtainedOn(final LocalDate obtainedOn)
  {
    this.obtainedOn = obtainedOn;
  }

  public String getVoieObtention()
  {
    return voieObtention;
  }

  public void setVoieObtention(final String voieObtention)
  {
    this.voieObtention = voieObtention;
  }

  public String getCommission()
  {
    return commission;
  }

  public void setCommission(final String commission)
  {
    this.commission = commission;
  }

  public String getStyleGrade()
  {
    return styleGrade;
  }

  public void setStyleGrade(final String styleGrade)
  {
    this.styleGrade = styleGrade;
  }

  public Integer getSeasonExport()
  {
    return seasonExport;
  }

  public void setSeasonExport(final Integer seasonExport)
  {
    this.seasonExport = seasonExport;
  }

  public LongRefDto getClub()
  {
    return club;
  }

  public void setClub(final LongRefDto club)
  {
    this.club = club;
  }

  public LongRefDto getDistrict()
  {
    return district;
  }

  public void setDistrict(final LongRefDto district)
  {
    this.district = district;
  }

  public LeagueRefDto getLeague()
  {
    return league;
  }

  public void setLeague(final LeagueRefDto league)
  {
    this.league = league;
  }

  public LongRefDto getFederation()
  {
    return federation;
  }

  public void setFederation(final LongRefDto federation)
  {
    this.federation = federation;
  }

  public LongRefDto getJuryPerson1()
  {
    return juryPerson1;
  }

  /**
   * Setting a jury reference neither fills nor clears the name, licence, grade or label fields of
   * the same slot; set those separately.
   */
  public void setJuryPerson1(final LongRefDto juryPerson1)
  {
    this.juryPerson1 = juryPerson1;
  }

  public LongRefDto getJuryPerson2()
  {
    return juryPerson2;
  }

  public void setJuryPerson2(final LongRefDto juryPerson2)
  {
    this.juryPerson2 = juryPerson2;
  }

  public LongRefDto getJuryPerson3()
  {
    return juryPerson3;
  }

  public void setJuryPerson3(final LongRefDto juryPerson3)
  {
    this.juryPerson3 = juryPerson3;
  }

  public String getJuryPerson1LastName()
  {
    return juryPerson1LastName;
  }

  public void setJuryPerson1LastName(final String juryPerson1LastName)
  {
    this.juryPerson1LastName = juryPerson1LastName;
  }

  public String getJuryPerson1FirstName()
  {
    return juryPerson1FirstName;
  }

  public void setJuryPerson1FirstName(final String juryPerson1FirstName)
  {
    this.juryPerson1FirstName = juryPerson1FirstName;
  }

  public String getJuryPerson1LicenceCode()
  {
    return juryPerson1LicenceCode;
  }

  /**
   * Stored as given, with no trimming or format check.
   */
  public void setJuryPerson1LicenceCode(final String juryPerson1LicenceCode)
  {
    this.juryPerson1LicenceCode = juryPerson1LicenceCode;
  }

  public String getJuryPerson2LastName()
  {
    return juryPerson2LastName;
  }

  public void setJuryPerson2LastName(final String juryPerson2LastName)
  {
    this.juryPerson2LastName = juryPerson2LastName;
  }

  public String getJuryPerson2FirstName()
  {
    return juryPerson2FirstName;
  }

  public void setJuryPerson2FirstName(final String juryPerson2FirstName)
  {
    this.juryPerson2FirstName = juryPerson2FirstName;
  }

  public String getJuryPerson2LicenceCode()
  {
    return juryPerson2LicenceCode;
  }

  public void setJuryPerson2LicenceCode(final String juryPerson2LicenceCode)
  {
    this.juryPerson2LicenceCode = juryPerson2LicenceCode;
  }

  public String getJuryPerson3LastName()
  {
    return juryPerson3LastName;
  }

  public void setJuryPerson3LastName(final String juryPerson3LastName)
  {
    this.juryPerson3LastName = juryPerson3LastName;
  }

  public String getJuryPerson3FirstName()
  {
    return juryPerson3FirstName;
  }

  public void setJuryPerson3FirstName(final String juryPerson3FirstName)
  {
    this.juryPerson3FirstName = juryPerson3FirstName;
  }

  public String getJuryPerson3LicenceCode()
  {
    return juryPerson3LicenceCode;
  }

  public void setJuryPerson3LicenceCode(final String juryPerson3LicenceCode)
  {
    this.juryPerson3LicenceCode = juryPerson3LicenceCode;
  }

  public PersonLatestGradeDto getJuryPerson1LatestGrade()
  {
    return juryPerson1LatestGrade;
  }

  /**
   * Shares the given PersonLatestGradeDto instance. If the same object is passed for two slots,
   * editing it changes both.
   */
  public void setJuryPerson1LatestGrade(final PersonLatestGradeDto juryPerson1LatestGrade)
  {
    this.juryPerson1LatestGrade = juryPerson1LatestGrade;
  }

  public String getJuryPerson1DiplomasLabel()
  {
    return juryPerson1DiplomasLabel;
  }

  public void setJuryPerson1DiplomasLabel(final String juryPerson1DiplomasLabel)
  {
    this.juryPerson1DiplomasLabel = juryPerson1DiplomasLabel;
  }

  public PersonLatestGradeDto getJuryPerson2LatestGrade()
  {
    return juryPerson2LatestGrade;
  }

  public void setJuryPerson2LatestGrade(final PersonLatestGradeDto juryPerson2LatestGrade)
  {
    this.juryPerson2LatestGrade = juryPerson2LatestGrade;
  }

  public String getJuryPerson2DiplomasLabel()
  {
    return juryPerson2DiplomasLabel;
  }

  public void setJuryPerson2DiplomasLabel(final String juryPerson2DiplomasLabel)
  {
    this.juryPerson2DiplomasLabel = juryPerson2DiplomasLabel;
  }

  public PersonLatestGradeDto getJuryPerson3LatestGrade()
  {
    return juryPerson3LatestGrade;
  }

  public void setJuryPerson3LatestGrade(final PersonLatestGradeDto juryPerson3LatestGrade)
  {
    this.juryPerson3LatestGrade = juryPerson3LatestGrade;
  }

  public String getJuryPerson3DiplomasLabel()
  {
    return juryPerson3DiplomasLabel;
  }

  public void setJuryPerson3DiplomasLabel(final String juryPerson3DiplomasLabel)
  {
    this.juryPerson3DiplomasLabel = juryPerson3DiplomasLabel;
  }

  public LongRefDto getPassageDeGrade()
  {
    return passageDeGrade;
  }

  /**
   * Last field of the bean; like the others, null here keeps the property out of the JSON.
   */
  public void setPassageDeGrade(final LongRefDto passageDeGrade)
  {
    this.passageDeGrade = passageDeGrade;
  }
}
