/*
 * Jackson-bound bean holding the two choice lists, persons and item kinds, for an item assignation
 * form; unknown incoming JSON properties are ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class ItemAssignationFormChoicesDto {

    private List<PersonDto> persons = new ArrayList<>();
    private List<ItemKindDto> itemKinds = new ArrayList<>();

    public List<PersonDto> getPersons() { return persons; }
    /**
     * A null argument is replaced by a new empty list, so getPersons never returns null;
     * setItemKinds keeps the same rule.
     */
    public void setPersons(final List<PersonDto> persons) { this.persons = persons != null ? persons : new ArrayList<>(); }

    public List<ItemKindDto> getItemKinds() { return itemKinds; }
    public void setItemKinds(final List<ItemKindDto> itemKinds) { this.itemKinds = itemKinds != null ? itemKinds : new ArrayList<>(); }
}
