/*
 * Holds a category's name and weight as strings. Each value stays in a plain field until its
 * JavaFX property is first requested. From then on the getter reads the property, and the setter
 * updates the property along with the field.
 */
package net.lanvilin.manager.datafx;

import static java.util.Objects.isNull;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Category {

    // name
    private String name;

    private StringProperty pName;

    public String name(){
        // Reads the property once it exists, so a value written straight into the property is seen
        // here even though the plain field still holds the older value.
        if ( ! isNull(pName) ) { return pName.get(); }
        return name;
    }

    public Category name(String name) {
        if ( ! isNull(pName) ) { pName.set(name); }
        this.name = name;
        return this;
    }

    public StringProperty nameProperty() {
        if ( isNull(pName) ) { pName = new SimpleStringProperty(); pName.set(name);}
        return pName;
    }

    // weight
    private String weight;

    private StringProperty pWeight;

    public String weight(){
        if ( ! isNull(pWeight) ) { return pWeight.get(); }
        return weight;
    }

    public Category weight(String weight) {
        if ( ! isNull(pWeight) ) { pWeight.set(weight); }
        this.weight = weight;
        return this;
    }

    public StringProperty weightProperty() {
        if ( isNull(pWeight) ) { pWeight = new SimpleStringProperty(); pWeight.set(weight);}
        return pWeight;
    }

}
