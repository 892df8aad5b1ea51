/*
 * Holds the editable state of a grade reference form as JavaFX properties for the form model,
 * including an image and a banner, each stored as bytes plus a MIME type. There is no numeric id
 * field, and originalDiplomeCode is kept apart from the editable diplomeCode. clear returns every
 * field to its initial value, and isValid checks the three required text fields.
 */
package net.lanvilin.manager.client.federation.fxo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade.ReferentielGradeFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Referential grade form state.
 */
public final class ReferentielGradeFxo extends ModelConfig<ReferentielGradeFormModel, ReferentielGradeFxo> {

    /**
     * Unlike the other string properties, which start as "", this one starts as null and clear
     * resets it to null.
     */
    private final StringProperty originalDiplomeCode = new SimpleStringProperty();
    private final StringProperty diplomeCode = new SimpleStringProperty("");
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty libelleFederal = new SimpleStringProperty("");
    private final StringProperty libelleLanviLin = new SimpleStringProperty("");
    private final ObjectProperty<byte[]> image = new SimpleObjectProperty<>();
    private final StringProperty imageMimeType = new SimpleStringProperty("");
    private final ObjectProperty<byte[]> bandeau = new SimpleObjectProperty<>();
    private final StringProperty bandeauMimeType = new SimpleStringProperty("");
    /**
     * False by default and after clear; nothing in this class reads it, so its effect comes from
     * whatever binds to codeDisabledProperty.
     */
    private final BooleanProperty codeDisabled = new SimpleBooleanProperty(false);

    public ReferentielGradeFxo() {
        super(ReferentielGradeFormModel.class);
    }

    /**
     * Resets originalDiplomeCode and codeDisabled along with the form fields, so a reused form
     * carries nothing over from the previous record.
     */
    public void clear() {
        originalDiplomeCode.set(null);
        diplomeCode.set("");
        name.set("");
        libelleFederal.set("");
        libelleLanviLin.set("");
        image.set(null);
        imageMimeType.set("");
        bandeau.set(null);
        bandeauMimeType.set("");
        codeDisabled.set(false);
    }

    /**
     * Requires diplomeCode, name and libelleFederal to be non-blank after trimming, so a name of "
     * " fails. libelleLanviLin and both images are optional.
     */
    public boolean isValid() {
        return diplomeCode.get() != null && !diplomeCode.get().trim().isEmpty()
                && name.get() != null && !name.get().trim().isEmpty()
                && libelleFederal.get() != null && !libelleFederal.get().trim().isEmpty();
    }

    public StringProperty originalDiplomeCodeProperty() { return originalDiplomeCode; }
    public StringProperty diplomeCodeProperty() { return diplomeCode; }
    public String getDiplomeCode() { return diplomeCode.get(); }
    public StringProperty nameProperty() { return name; }
    public String getName() { return name.get(); }
    public StringProperty libelleFederalProperty() { return libelleFederal; }
    public String getLibelleFederal() { return libelleFederal.get(); }
    public StringProperty libelleLanviLinProperty() { return libelleLanviLin; }
    public String getLibelleLanviLin() { return libelleLanviLin.get(); }
    public ObjectProperty<byte[]> imageProperty() { return image; }
    public StringProperty imageMimeTypeProperty() { return imageMimeType; }
    public ObjectProperty<byte[]> bandeauProperty() { return bandeau; }
    public StringProperty bandeauMimeTypeProperty() { return bandeauMimeType; }
    public BooleanProperty codeDisabledProperty() { return codeDisabled; }
}
