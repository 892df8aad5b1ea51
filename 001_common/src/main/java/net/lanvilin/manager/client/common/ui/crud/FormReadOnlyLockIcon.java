package net.lanvilin.manager.client.common.ui.crud;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.shape.SVGPath;

/**
 * Petit cadenas affiché à côté du libellé d’un champ de formulaire tant que ce champ est en lecture seule
 * (désactivé).
 */
public final class FormReadOnlyLockIcon {

    /**
     * Cadenas 12×12 : tracé « lock » (style filled) du paquet npm {@code @material-design-icons/svg} 0.14.15
     * (Google Material Icons, licence Apache-2.0), coordonnées 24×24 ramenées de moitié.
     */
    private static final String LOCK_PATH = "M9 4h-0.5V3c0-1.38-1.12-2.5-2.5-2.5S3.5 1.62 3.5 3v1H3c-0.55 0-1 0.45-1 1"
            + "v5c0 0.55 0.45 1 1 1h6c0.55 0 1-0.45 1-1V5c0-0.55-0.45-1-1-1zm-3 4.5c-0.55 0-1-0.45-1-1s0.45-1 1-1 1 "
            + "0.45 1 1-0.45 1-1 1zm1.55-4.5H4.45V3c0-0.855 0.695-1.55 1.55-1.55 0.855 0 1.55 0.695 1.55 1.55v1z";

    private FormReadOnlyLockIcon() {
    }

    /** Nouveau cadenas (visible par défaut : l’appelant le lie à l’état du champ). */
    public static SVGPath create() {
        final SVGPath lock = new SVGPath();
        lock.setContent(LOCK_PATH);
        // The style class lets the stylesheet style the lock.
        lock.getStyleClass().add("form-readonly-lock");
        return lock;
    }

    /** Libellé textuel (classe {@code form-label}) suivi du cadenas du champ. */
    public static Node labelWithLock(final String text, final Node field) {
        final Label label = new Label(text);
        label.getStyleClass().add("form-label");
        return labelWithLock(label, field);
    }

    /**
     * Libellé fourni suivi d’un cadenas visible seulement quand {@code field} est désactivé ;
     * sans champ, le libellé seul.
     */
    public static Node labelWithLock(final Label label, final Node field) {
        // Spacing of 4 separates the label from the lock. CENTER_LEFT keeps the 12×12 lock
        // vertically centred on the text.
        final HBox row = new HBox(4, label);
        row.setAlignment(Pos.CENTER_LEFT);
        // Without a field there is no lock at all.
        if (field != null) {
            final SVGPath lock = create();
            // visible and managed are both bound to disable. While the field is enabled, the lock
            // takes no space, so the label does not shift. Since they are bound, the caller cannot
            // set them afterwards.
            lock.visibleProperty().bind(field.disableProperty());
            lock.managedProperty().bind(field.disableProperty());
            row.getChildren().add(lock);
        }
        return row;
    }
}
