/*
 * Builds the screen where the operator picks which PublicDisplayMode the public window shows, as a
 * title, an explanatory paragraph, a combo box of every mode, and back and apply buttons. The
 * combo's value is bound both ways to the model's mode property, so the stored mode shows as the
 * selection and a new pick flows back into the model. The view handles no clicks itself: the two
 * buttons are reached through package-private accessors, and the controller attaches their
 * actions.
 */
package net.lanvilin.manager.client.app.ui.settings.publicdisplaysettings;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View used to choose what is shown on the public screen.
 */
public final class PublicDisplaySettingsView extends AbstractView<PublicDisplaySettingsModel, BorderPane, PublicDisplaySettingsController> {

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(PublicDisplaySettingsView.class);

    /**
     * Assigned only in initView and returned by the accessors at the end of the class, so they
     * hold null until the view has been built.
     */
    private Button applyButton;
    private Button backButton;

    /**
     * Instantiates a new public display settings view.
     *
     * @param model the model instance
     * @throws CoreException the core exception
     */
    public PublicDisplaySettingsView(final PublicDisplaySettingsModel model) throws CoreException {
        super(model);
    }

    /** {@inheritDoc} */
    @Override
    protected void initView() {
        node().setPadding(new Insets(16));

        final Label title = new Label("Écran public — source d’affichage");
        title.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");

        final Label blurb = new Label(
                "Choisissez ce qui est projeté quand la fenêtre « affichage public » est active. "
                        + "Le scoreboard reprend le combat en cours du pupitre ; la séquence kata utilise l’écran dédié "
                        + "(contrôle depuis Compétitions → Séquence kata) ; le logo sert aux pauses ou hors combat.");
        blurb.setWrapText(true);
        blurb.setMaxWidth(720);

        final ComboBox<PublicDisplayMode> combo = new ComboBox<>();
        // Lists every enum constant in declaration order, so a mode added to PublicDisplayMode
        // appears here with no other change.
        combo.getItems().setAll(PublicDisplayMode.values());
        combo.setMaxWidth(480);
        // Popup rows show the French label instead of toString; empty or null cells get no text,
        // so a recycled cell never keeps a stale label.
        combo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(final PublicDisplayMode item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.labelFr());
            }
        });
        // The button cell needs the same rendering on its own, because the cell factory only
        // covers the popup list; without it the closed combo would show the default text.
        combo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final PublicDisplayMode item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.labelFr());
            }
        });
        // bindBidirectional first copies the model property's value into the combo and then keeps
        // both in sync. A pick only changes the model; nothing is stored until the apply action
        // runs.
        combo.valueProperty().bindBidirectional(model().modeProperty());

        applyButton = new Button("Appliquer");
        // As default button, pressing Enter on this screen fires apply.
        applyButton.setDefaultButton(true);

        backButton = new Button();
        ShellUiIcons.applyRetourAccueilStyle(backButton);

        // Back comes first and apply second in a left-aligned row with 12 px gaps.
        final HBox actions = new HBox(12, backButton, applyButton);
        actions.setAlignment(Pos.CENTER_LEFT);

        final VBox main = new VBox(14, title, blurb, new Label("Source :"), combo, new Separator(), actions);
        main.setAlignment(Pos.TOP_LEFT);
        node().setCenter(main);
    }

    /** {@inheritDoc} */
    @Override
    protected void bootView() {
        LOG.debug("PublicDisplaySettingsView ready.");
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
        // nothing to do
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
        // nothing to do
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        // nothing to do
    }

    /**
     * Package-private so that only the controller in this package can wire the actions.
     */
    Button applyPreferredContentButton() {
        return applyButton;
    }

    Button backButton() {
        return backButton;
    }

}
