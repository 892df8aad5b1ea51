/*
 * Holds the editable state of a federation form as JavaFX properties, so form controls can bind to
 * each field and the model can read or write them through the accessors. clear restores the values
 * the field initializers set. duplicateSuffix turns a loaded record into an unsaved copy by
 * dropping its id and marking the code and name. isValid checks the two required fields. Each
 * image is held as raw bytes, with its MIME type in a separate string.
 */
package net.lanvilin.manager.client.federation.fxo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.federation.ui.area.federation.federation.FederationFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Federation form state.
 */
public final class FederationFxo extends ModelConfig<FederationFormModel, FederationFxo> {

    /**
     * Null means the form holds a record with no id yet; clear and duplicateSuffix both set it
     * back to null.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final StringProperty code = new SimpleStringProperty("");
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty shortName = new SimpleStringProperty("");
    private final StringProperty publicDomain = new SimpleStringProperty("");
    /**
     * New and cleared forms start as active.
     */
    private final BooleanProperty active = new SimpleBooleanProperty(true);
    private final ObjectProperty<byte[]> logo = new SimpleObjectProperty<>();
    private final StringProperty logoMimeType = new SimpleStringProperty("");
    private final ObjectProperty<byte[]> menuImage = new SimpleObjectProperty<>();
    private final StringProperty menuImageMimeType = new SimpleStringProperty("");
    private final ObjectProperty<byte[]> menuImageHover = new SimpleObjectProperty<>();
    private final StringProperty menuImageHoverMimeType = new SimpleStringProperty("");

    public FederationFxo() {
        super(FederationFormModel.class);
    }

    /**
     * Keep these values in step with the field initializers above, so that a cleared form matches
     * a freshly built one.
     */
    public void clear() {
        formId.set(null);
        code.set("");
        name.set("");
        shortName.set("");
        publicDomain.set("");
        active.set(true);
        logo.set(null);
        logoMimeType.set("");
        menuImage.set(null);
        menuImageMimeType.set("");
        menuImageHover.set(null);
        menuImageHoverMimeType.set("");
    }

    /**
     * Only the id, code and name change; every other field, images included, stays as loaded. For
     * example, code "ABC" and name "Alpha" become "ABC_COPIE" and "Alpha (copie)". A null or
     * whitespace-only value becomes an empty string instead of gaining a suffix.
     */
    public void duplicateSuffix() {
        formId.set(null);
        var c = code.get();
        code.set(c == null || c.isBlank() ? "" : c + "_COPIE");
        var n = name.get();
        name.set(n == null || n.isBlank() ? "" : n + " (copie)");
    }

    /**
     * Because of the trimming, a code or name made only of spaces counts as missing; every other
     * field is optional here.
     */
    public boolean isValid() {
        return code.get() != null && !code.get().trim().isEmpty()
                && name.get() != null && !name.get().trim().isEmpty();
    }

    public ObjectProperty<Long> formIdProperty() { return formId; }
    /**
     * idProperty and formIdProperty return the same property, and getId and setId read and write
     * it, so all of them act on the one id.
     */
    public ObjectProperty<Long> idProperty() { return formId; }
    public Long getId() { return formId.get(); }
    public void setId(final Long id) { formId.set(id); }
    public StringProperty codeProperty() { return code; }
    public String getCode() { return code.get(); }
    public StringProperty nameProperty() { return name; }
    public String getName() { return name.get(); }
    public StringProperty shortNameProperty() { return shortName; }
    public StringProperty publicDomainProperty() { return publicDomain; }
    public BooleanProperty activeProperty() { return active; }
    public ObjectProperty<byte[]> logoProperty() { return logo; }
    public StringProperty logoMimeTypeProperty() { return logoMimeType; }
    public ObjectProperty<byte[]> menuImageProperty() { return menuImage; }
    public StringProperty menuImageMimeTypeProperty() { return menuImageMimeType; }
    public ObjectProperty<byte[]> menuImageHoverProperty() { return menuImageHover; }
    public StringProperty menuImageHoverMimeTypeProperty() { return menuImageHoverMimeType; }
}
