package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Étape de préparation du club (assistant de mise en place de la saison).
 *
 * {@code key} désigne l'écran cible, {@code group} la rubrique, {@code status} l'état
 * (DONE, MISSING, SKIPPABLE, AVAILABLE) ; une étape {@code webOnly} se fait dans le navigateur
 * à l'adresse {@code targetPath}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubSetupStepDto {

    private String key;
    private String group;
    private String label;
    /**
     * The value is free text. The setter takes any string, not just DONE, MISSING, SKIPPABLE or
     * AVAILABLE.
     */
    private String status;
    /**
     * This is a primitive, so it is always serialized and is 0 when absent from the input. A
     * missing count therefore reads the same as zero.
     */
    private int count;
    /**
     * This is always written and defaults to false when the field is missing.
     */
    private boolean webOnly;
    /**
     * A null path is left out of the JSON, so steps without one carry no targetPath key.
     */
    private String targetPath;

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(final String group) {
        this.group = group;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public boolean isWebOnly() {
        return webOnly;
    }

    public void setWebOnly(final boolean webOnly) {
        this.webOnly = webOnly;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(final String targetPath) {
        this.targetPath = targetPath;
    }
}
