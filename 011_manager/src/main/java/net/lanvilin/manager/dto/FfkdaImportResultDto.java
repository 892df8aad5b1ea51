/*
 * Holds the counters, warnings and divergence reports produced by one import run, and Jackson
 * ignores unknown properties when reading it. The nested Builder accumulates a result: counters
 * can be set, incremented, or summed from another result through mergeFrom, while warnings are
 * capped at 100 and divergences at 200. build() hands the builder's growing lists to the all-args
 * constructor, which copies them into immutable lists, so each built result is a fixed snapshot.
 * The no-arg constructor and the setters let Jackson populate an instance, and the setters store a
 * given list as is.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class FfkdaImportResultDto {

  private int rowsRead;
  private int licencesCreated;
  private int licencesUpdated;
  private int personsCreated;
  private int personsUpdated;
  private int personsLinkedByIdentity;
  private int rowsSkipped;
  private int credentialsCreated;
  private int familiesCreated;
  private int familiesUpdated;
  private int familyMembersLinked;
  /**
   * Starts as an empty immutable list, so an instance made by the no-arg constructor reports no
   * warnings rather than null; the divergences list below follows the same rule.
   */
  private List<String> warnings = List.of();
  private List<PersonDivergenceReportDto> divergences = List.of();

  public FfkdaImportResultDto() {}

  /**
   * Takes every counter in declaration order, so two adjacent int arguments swapped at a call site
   * compile without error; build() relies on this exact order.
   */
  public FfkdaImportResultDto(
      int rowsRead,
      int licencesCreated,
      int licencesUpdated,
      int personsCreated,
      int personsUpdated,
      int personsLinkedByIdentity,
      int rowsSkipped,
      int credentialsCreated,
      int familiesCreated,
      int familiesUpdated,
      int familyMembersLinked,
      List<String> warnings,
      List<PersonDivergenceReportDto> divergences) {
    this.rowsRead = rowsRead;
    this.licencesCreated = licencesCreated;
    this.licencesUpdated = licencesUpdated;
    this.personsCreated = personsCreated;
    this.personsUpdated = personsUpdated;
    this.personsLinkedByIdentity = personsLinkedByIdentity;
    this.rowsSkipped = rowsSkipped;
    this.credentialsCreated = credentialsCreated;
    this.familiesCreated = familiesCreated;
    this.familiesUpdated = familiesUpdated;
    this.familyMembersLinked = familyMembersLinked;
    // Copies into immutable lists, so later changes to the caller's lists do not show here;
    // List.copyOf throws on null elements, which the Builder never adds because warn and
    // addDivergence skip null.
    this.warnings = warnings == null ? List.of() : List.copyOf(warnings);
    this.divergences = divergences == null ? List.of() : List.copyOf(divergences);
  }

  public int getRowsRead() {
    return rowsRead;
  }

  public void setRowsRead(int rowsRead) {
    this.rowsRead = rowsRead;
  }

  public int getLicencesCreated() {
    return licencesCreated;
  }

  public void setLicencesCreated(int licencesCreated) {
    this.licencesCreated = licencesCreated;
  }

  public int getLicencesUpdated() {
    return licencesUpdated;
  }

  public void setLicencesUpdated(int licencesUpdated) {
    this.licencesUpdated = licencesUpdated;
  }

  public int getPersonsCreated() {
    return personsCreated;
  }

  public void setPersonsCreated(int personsCreated) {
    this.personsCreated = personsCreated;
  }

  public int getPersonsUpdated() {
    return personsUpdated;
  }

  public void setPersonsUpdated(int personsUpdated) {
    this.personsUpdated = personsUpdated;
  }

  public int getPersonsLinkedByIdentity() {
    return personsLinkedByIdentity;
  }

  public void setPersonsLinkedByIdentity(int personsLinkedByIdentity) {
    this.personsLinkedByIdentity = personsLinkedByIdentity;
  }

  public int getRowsSkipped() {
    return rowsSkipped;
  }

  public void setRowsSkipped(int rowsSkipped) {
    this.rowsSkipped = rowsSkipped;
  }

  public int getCredentialsCreated() {
    return credentialsCreated;
  }

  public void setCredentialsCreated(int credentialsCreated) {
    this.credentialsCreated = credentialsCreated;
  }

  public int getFamiliesCreated() {
    return familiesCreated;
  }

  public void setFamiliesCreated(int familiesCreated) {
    this.familiesCreated = familiesCreated;
  }

  public int getFamiliesUpdated() {
    return familiesUpdated;
  }

  public void setFamiliesUpdated(int familiesUpdated) {
    this.familiesUpdated = familiesUpdated;
  }

  public int getFamilyMembersLinked() {
    return familyMembersLinked;
  }

  public void setFamilyMembersLinked(int familyMembersLinked) {
    this.familyMembersLinked = familyMembersLinked;
  }

  public List<String> getWarnings() {
    // Returns a read-only view, so callers cannot add to or remove from the stored list through
    // it; a null field yields an empty list.
    return warnings == null ? List.of() : Collections.unmodifiableList(warnings);
  }

  public void setWarnings(List<String> warnings) {
    // Unlike the constructor, keeps the caller's list itself rather than a copy, and turns null
    // into an empty list.
    this.warnings = warnings == null ? List.of() : warnings;
  }

  public List<PersonDivergenceReportDto> getDivergences() {
    return divergences == null ? List.of() : Collections.unmodifiableList(divergences);
  }

  public void setDivergences(List<PersonDivergenceReportDto> divergences) {
    this.divergences = divergences == null ? List.of() : divergences;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable accumulator whose counters start at zero; its two lists are created once and only ever
   * grow, up to their caps.
   */
  public static final class Builder {
    private int rowsRead;
    private int licencesCreated;
    private int licencesUpdated;
    private int personsCreated;
    private int personsUpdated;
    private int personsLinkedByIdentity;
    private int rowsSkipped;
    private int credentialsCreated;
    private int familiesCreated;
    private int familiesUpdated;
    private int familyMembersLinked;
    private final List<String> warnings = new ArrayList<>();
    private final List<PersonDivergenceReportDto> divergences = new ArrayList<>();

    public Builder rowsRead(int v) {
      rowsRead = v;
      return this;
    }

    public Builder licencesCreated(int v) {
      licencesCreated = v;
      return this;
    }

    public Builder licencesUpdated(int v) {
      licencesUpdated = v;
      return this;
    }

    public Builder personsCreated(int v) {
      personsCreated = v;
      return this;
    }

    public Builder personsUpdated(int v) {
      personsUpdated = v;
      return this;
    }

    public Builder personsLinkedByIdentity(int v) {
      personsLinkedByIdentity = v;
      return this;
    }

    /**
     * Adds one to the current count, so a row-by-row loop can count without tracking a local
     * total; the other inc methods work the same way for their counters.
     */
    public Builder incPersonsLinkedByIdentity() {
      personsLinkedByIdentity++;
      return this;
    }

    public Builder rowsSkipped(int v) {
      rowsSkipped = v;
      return this;
    }

    public Builder credentialsCreated(int v) {
      credentialsCreated = v;
      return this;
    }

    public Builder familiesCreated(int v) {
      familiesCreated = v;
      return this;
    }

    public Builder familiesUpdated(int v) {
      familiesUpdated = v;
      return this;
    }

    public Builder familyMembersLinked(int v) {
      familyMembersLinked = v;
      return this;
    }

    public Builder incCredentialsCreated() {
      credentialsCreated++;
      return this;
    }

    public Builder incFamiliesCreated() {
      familiesCreated++;
      return this;
    }

    public Builder incFamiliesUpdated() {
      familiesUpdated++;
      return this;
    }

    public Builder incFamilyMembersLinked() {
      familyMembersLinked++;
      return this;
    }

    public Builder warn(String message) {
      // Drops null or blank messages and anything past the first 100 stored, without signalling
      // it; duplicates are kept, so the same text can appear more than once.
      if (message != null && !message.isBlank() && warnings.size() < 100) {
        warnings.add(message);
      }
      return this;
    }

    public Builder addDivergence(PersonDivergenceReportDto report) {
      // Keeps at most 200 reports and skips null; the 201st and later are discarded silently.
      if (report != null && divergences.size() < 200) {
        divergences.add(report);
      }
      return this;
    }

    /**
     * Adds each counter of the other result to this builder's counters, so merging per-chunk
     * results gives run totals; for example, rowsRead 40 merged with 60 gives 100.
     */
    public Builder mergeFrom(FfkdaImportResultDto other) {
      // Merging null changes nothing, so a failed or missing partial result can be passed in
      // directly.
      if (other == null) {
        return this;
      }
      rowsRead += other.getRowsRead();
      licencesCreated += other.getLicencesCreated();
      licencesUpdated += other.getLicencesUpdated();
      personsCreated += other.getPersonsCreated();
      personsUpdated += other.getPersonsUpdated();
      personsLinkedByIdentity += other.getPersonsLinkedByIdentity();
      rowsSkipped += other.getRowsSkipped();
      credentialsCreated += other.getCredentialsCreated();
      familiesCreated += other.getFamiliesCreated();
      familiesUpdated += other.getFamiliesUpdated();
      familyMembersLinked += other.getFamilyMembersLinked();
      // Goes through warn and addDivergence so the caps still apply after a merge: a builder
      // already holding 90 warnings keeps only the first 10 of another result's 20.
      for (String w : other.getWarnings()) {
        warn(w);
      }
      for (PersonDivergenceReportDto d : other.getDivergences()) {
        addDivergence(d);
      }
      return this;
    }

    /**
     * Can be called more than once; each call snapshots the state at that moment because the
     * constructor copies both lists.
     */
    public FfkdaImportResultDto build() {
      return new FfkdaImportResultDto(
          rowsRead,
          licencesCreated,
          licencesUpdated,
          personsCreated,
          personsUpdated,
          personsLinkedByIdentity,
          rowsSkipped,
          credentialsCreated,
          familiesCreated,
          familiesUpdated,
          familyMembersLinked,
          warnings,
          divergences);
    }
  }
}
