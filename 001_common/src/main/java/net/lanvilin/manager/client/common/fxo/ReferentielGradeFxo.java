package net.lanvilin.manager.client.common.fxo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.ui.person.PersonFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Form object for the ReferentielGrade entity.
 * Holds editable properties bound to the form views.
 */
public final class ReferentielGradeFxo extends ModelConfig<PersonFormModel, ReferentielGradeFxo> {

    /** Current key of the grade being edited (null when adding a new one). */
    private final StringProperty originalDiplomeCode = new SimpleStringProperty();

    /** The diploma code. */
    private final StringProperty diplomeCode = new SimpleStringProperty("");

    /** The grade name. */
    private final StringProperty name = new SimpleStringProperty("");

    /** The official federal label. */
    private final StringProperty libelleFederal = new SimpleStringProperty("");

    /** The LanviLin label. */
    private final StringProperty libelleLanviLin = new SimpleStringProperty("");

    /** Full card image (bytes). */
    private final ObjectProperty<byte[]> image = new SimpleObjectProperty<>();

    /** MIME type of the full card image. */
    private final StringProperty imageMimeType = new SimpleStringProperty("");

    /** Band image (bytes). */
    private final ObjectProperty<byte[]> bandeau = new SimpleObjectProperty<>();

    /** MIME type of the band image. */
    private final StringProperty bandeauMimeType = new SimpleStringProperty("");

    /** True when the code is read-only. */
    private final BooleanProperty codeDisabled = new SimpleBooleanProperty(false);

    /**
     * Constructor.
     */
    public ReferentielGradeFxo() {
        super(PersonFormModel.class);
    }

    /** Reset all fields to their default values. */
    public void clear() {
        // Back to null, not "". Per the field's doc, null marks a new grade being added.
        this.originalDiplomeCode.set(null);
        this.diplomeCode.set("");
        this.name.set("");
        this.libelleFederal.set("");
        this.libelleLanviLin.set("");
        this.image.set(null);
        this.imageMimeType.set("");
        this.bandeau.set(null);
        this.bandeauMimeType.set("");
        // The code field becomes editable again after a reset.
        this.codeDisabled.set(false);
    }

    /** Validates the mandatory fields. */
    public boolean isValid() {
        // The diploma code, name and federal label are required. A whitespace-only value counts as
        // missing. The LanviLin label and both images are optional.
        return this.diplomeCode.get() != null && !this.diplomeCode.get().trim().isEmpty()
            && this.name.get() != null && !this.name.get().trim().isEmpty()
            && this.libelleFederal.get() != null && !this.libelleFederal.get().trim().isEmpty();
    }

    /**
     * Kept separate from diplomeCode, so editing the code field leaves the key of the grade being
     * edited unchanged.
     */
    public StringProperty originalDiplomeCodeProperty() { return this.originalDiplomeCode; }

    public StringProperty diplomeCodeProperty() { return this.diplomeCode; }

    public String getDiplomeCode() { return this.diplomeCode.get(); }

    public StringProperty nameProperty() { return this.name; }

    public String getName() { return this.name.get(); }

    public StringProperty libelleFederalProperty() { return this.libelleFederal; }

    public String getLibelleFederal() { return this.libelleFederal.get(); }

    public StringProperty libelleLanviLinProperty() { return this.libelleLanviLin; }

    public String getLibelleLanviLin() { return this.libelleLanviLin.get(); }

    public ObjectProperty<byte[]> imageProperty() { return this.image; }

    public StringProperty imageMimeTypeProperty() { return this.imageMimeType; }

    public ObjectProperty<byte[]> bandeauProperty() { return this.bandeau; }

    public StringProperty bandeauMimeTypeProperty() { return this.bandeauMimeType; }

    public BooleanProperty codeDisabledProperty() { return this.codeDisabled; }

}
