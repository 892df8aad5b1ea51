/*
 * Holds the league form as observable JavaFX properties tied to the form model, with defaults of
 * no id, empty text, no images and active set to true. clear restores those defaults,
 * duplicateSuffix turns the current values into an unsaved copy, and isValid checks the two
 * required fields. The formId and id accessors share one property.
 */
package net.lanvilin.manager.client.league.fxo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.league.ui.area.league.LeagueFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** État JavaFX du formulaire de saisie des ligues. */
public final class LeagueFxo extends ModelConfig<LeagueFormModel, LeagueFxo> {

    /**
     * A null id marks a record not yet stored on the server, and clear and duplicateSuffix both
     * reset it to null.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final StringProperty code = new SimpleStringProperty("");
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty shortName = new SimpleStringProperty("");
    private final StringProperty publicSubdomain = new SimpleStringProperty("");
    /**
     * New leagues start active, and clear sets active back to true to match this default.
     */
    private final BooleanProperty active = new SimpleBooleanProperty(true);
    /**
     * Image bytes default to null while their mime types default to empty text, and each image has
     * its own mime type property.
     */
    private final ObjectProperty<byte[]> logo = new SimpleObjectProperty<>();
    private final StringProperty logoMimeType = new SimpleStringProperty("");
    private final ObjectProperty<byte[]> menuImage = new SimpleObjectProperty<>();
    private final StringProperty menuImageMimeType = new SimpleStringProperty("");
    private final ObjectProperty<byte[]> menuImageHover = new SimpleObjectProperty<>();
    private final StringProperty menuImageHoverMimeType = new SimpleStringProperty("");

    public LeagueFxo() {
        super(LeagueFormModel.class);
    }

    public void clear() {
        formId.set(null);
        code.set("");
        name.set("");
        shortName.set("");
        publicSubdomain.set("");
        active.set(true);
        logo.set(null);
        logoMimeType.set("");
        menuImage.set(null);
        menuImageMimeType.set("");
        menuImageHover.set(null);
        menuImageHoverMimeType.set("");
    }

    /**
     * Clearing the id turns the next save into a create rather than an update. Code "LIG" becomes
     * "LIG_COPIE" and name "Ligue" becomes "Ligue (copie)", while blank values stay empty instead
     * of getting a suffix. Images, short name, subdomain and the active flag are kept.
     */
    public void duplicateSuffix() {
        formId.set(null);
        String currentCode = code.get();
        code.set(currentCode == null || currentCode.isBlank() ? "" : currentCode + "_COPIE");
        String currentName = name.get();
        name.set(currentName == null || currentName.isBlank() ? "" : currentName + " (copie)");
    }

    /**
     * Whitespace alone does not count, so a code of "  " makes the form invalid, and short name
     * and subdomain are not checked.
     */
    public boolean isValid() {
        return code.get() != null && !code.get().trim().isEmpty()
                && name.get() != null && !name.get().trim().isEmpty();
    }

    public ObjectProperty<Long> formIdProperty() { return formId; }
    public ObjectProperty<Long> idProperty() { return formId; }
    public Long getId() { return formId.get(); }
    public void setId(final Long id) { formId.set(id); }

    public StringProperty codeProperty() { return code; }
    public String getCode() { return code.get(); }
    public StringProperty nameProperty() { return name; }
    public String getName() { return name.get(); }
    public StringProperty shortNameProperty() { return shortName; }
    public StringProperty publicSubdomainProperty() { return publicSubdomain; }
    public BooleanProperty activeProperty() { return active; }
    public ObjectProperty<byte[]> logoProperty() { return logo; }
    public StringProperty logoMimeTypeProperty() { return logoMimeType; }
    public ObjectProperty<byte[]> menuImageProperty() { return menuImage; }
    public StringProperty menuImageMimeTypeProperty() { return menuImageMimeType; }
    public ObjectProperty<byte[]> menuImageHoverProperty() { return menuImageHover; }
    public StringProperty menuImageHoverMimeTypeProperty() { return menuImageHoverMimeType; }
}
