/*
 * Holds a competitor's surname, first name, club and club logo as strings for JavaFX binding. Each
 * value lives in a plain field until its property method is first called. That call creates a
 * SimpleStringProperty seeded with the current field value. From then on the getter reads the
 * property, while the fluent setter writes both the property and the field.
 */
package net.lanvilin.manager.datafx;

import static java.util.Objects.isNull;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Competitor {

    // surname
    private String surname;

    private StringProperty pSurname;

    public String surname(){
        if ( ! isNull(pSurname) ) { return pSurname.get(); }
        return surname;
    }

    /**
     * Writes the property first so its listeners fire, then the field, and returns this so calls
     * chain, as in new Competitor().surname(a).firstName(b).
     */
    public Competitor surname(String surname) {
        if ( ! isNull(pSurname) ) { pSurname.set(surname); }
        this.surname = surname;
        return this;
    }

    public StringProperty surnameProperty() {
        // Seeding from the field keeps any value set before the first call; without it a fresh
        // SimpleStringProperty would start at null.
        if ( isNull(pSurname) ) { pSurname = new SimpleStringProperty(); pSurname.set(surname);}
        return pSurname;
    }

    // firstName
    private String firstName;

    private StringProperty pFirstName;

    public String firstName(){
        if ( ! isNull(pFirstName) ) { return pFirstName.get(); }
        return firstName;
    }

    public Competitor firstName(String firstName) {
        if ( ! isNull(pFirstName) ) { pFirstName.set(firstName); }
        this.firstName = firstName;
        return this;
    }

    public StringProperty firstNameProperty() {
        if ( isNull(pFirstName) ) { pFirstName = new SimpleStringProperty(); pFirstName.set(firstName);}
        return pFirstName;
    }

    // club
    private String club;

    private StringProperty pClub;

    public String club(){
        if ( ! isNull(pClub) ) { return pClub.get(); }
        return club;
    }

    public Competitor club(String club) {
        if ( ! isNull(pClub) ) { pClub.set(club); }
        this.club = club;
        return this;
    }

    public StringProperty clubProperty() {
        if ( isNull(pClub) ) { pClub = new SimpleStringProperty(); pClub.set(club);}
        return pClub;
    }

    /**
     * Stored as given; nothing here checks its format or loads it.
     */
    private String clubLogo;

    private StringProperty pClubLogo;

    public String clubLogo() {
        if ( ! isNull(pClubLogo) ) { return pClubLogo.get(); }
        return clubLogo;
    }

    public Competitor clubLogo(String clubLogo) {
        if ( ! isNull(pClubLogo) ) { pClubLogo.set(clubLogo); }
        this.clubLogo = clubLogo;
        return this;
    }

    public StringProperty clubLogoProperty() {
        if ( isNull(pClubLogo) ) { pClubLogo = new SimpleStringProperty(); pClubLogo.set(clubLogo);}
        return pClubLogo;
    }

}
