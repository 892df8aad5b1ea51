/*
 * Builds the operator panel for the kata public screen as one vertical column. It holds a title,
 * the status label, a help text, rows of navigation, timer and projection buttons, a form for
 * result mode, scores and flag symbols, and two kata programme text areas. The combo box, flag
 * fields and text areas are bound both ways to KataPublicSession properties. The score spinners
 * are kept in step by listeners in wireScoreSpinners instead. Buttons get no handlers here and are
 * exposed through package-private accessors; the status label's text is bound by the model's
 * bind().
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Separator;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.publicdisplay.flow.KataPublicSession;
import net.lanvilin.manager.client.common.publicdisplay.flow.KataResultPresentationMode;
import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class KataPublicControlView extends AbstractView<KataPublicControlModel, BorderPane, KataPublicControlController> {

    /**
     * Gets no text in this class; the model's bind() ties it to the session phase and step.
     */
    private Label statusLabel;
    private Button nextButton;
    private Button previousButton;
    private Button resetFlowButton;
    private Button projectPublicButton;
    private Button startTimerButton;
    private Button stopTimerButton;
    private Button resetTimerButton;
    private Button revealResultsButton;
    private Button backButton;
    /**
     * Range 0.0 to 40.0 in steps of 0.1, as set by the value factories below.
     */
    private Spinner<Double> akaScoreSpinner;
    private Spinner<Double> aoScoreSpinner;
    private TextField akaFlagField;
    private TextField aoFlagField;

    public KataPublicControlView(final KataPublicControlModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setPadding(new Insets(16));

        final Label title = new Label("Séquence kata — écran public");
        title.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");

        statusLabel = new Label();
        statusLabel.getStyleClass().add("kata-control-status");
        statusLabel.setWrapText(true);
        statusLabel.setMaxWidth(920);

        final Label help = new Label(
                "Les noms / clubs viennent de la session combat partagée (accueil ou pupitre). "
                        + "« Suivant » fait défiler l’intro (AKA → VS → AO → face-à-face) puis les phases. "
                        + "Sur l’écran résultats, cliquez « Révéler » pour l’animation gauche / droite.");
        help.setWrapText(true);
        help.setMaxWidth(920);

        nextButton = new Button("Étape suivante");
        previousButton = new Button("Étape précédente");
        resetFlowButton = new Button("Réinitialiser la séquence");
        projectPublicButton = new Button("Projeter sur l’écran public");
        projectPublicButton.setStyle("-fx-font-weight: bold;");
        revealResultsButton = new Button("Révéler les résultats (animation public)");
        startTimerButton = new Button("Démarrer timer 30 s");
        stopTimerButton = new Button("Arrêter timer");
        resetTimerButton = new Button("Remettre timer à 30 s");

        final HBox nav = new HBox(10, previousButton, nextButton, resetFlowButton);
        nav.setAlignment(Pos.CENTER_LEFT);
        final HBox pub = new HBox(10, projectPublicButton, revealResultsButton);
        pub.setAlignment(Pos.CENTER_LEFT);
        final HBox timers = new HBox(10, startTimerButton, stopTimerButton, resetTimerButton);
        timers.setAlignment(Pos.CENTER_LEFT);

        final ComboBox<KataResultPresentationMode> modeCombo = new ComboBox<>();
        modeCombo.getItems().setAll(KataResultPresentationMode.values());
        // The cell factory draws the drop-down list and the button cell draws the selected value;
        // both show labelFr(). Empty or null cells get null text, so a reused cell never keeps an
        // old label.
        modeCombo.setCellFactory(list -> new ListCell<>() {
            @Override
            protected void updateItem(final KataResultPresentationMode item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.labelFr());
            }
        });
        modeCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final KataResultPresentationMode item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.labelFr());
            }
        });
        // bindBidirectional first copies the session's current mode into the combo, so the panel
        // opens on the mode already in the session.
        modeCombo.valueProperty().bindBidirectional(model().kataSession().resultPresentationModeProperty());

        final GridPane form = new GridPane();
        form.setHgap(10);
        form.setVgap(10);
        // r is the current grid row: labels go in column 0, controls in column 1, and r++ after
        // each control moves to the next row.
        int r = 0;
        form.add(new Label("Résultats public :"), 0, r);
        form.add(modeCombo, 1, r++);

        form.add(new Label("Note AKA :"), 0, r);
        akaScoreSpinner = new Spinner<>();
        // The session's AKA score is read once here as the initial value; later changes in either
        // direction go through the listeners in wireScoreSpinners.
        akaScoreSpinner.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(
                0.0, 40.0, model().kataSession().akaResultScoreProperty().get(), 0.1));
        akaScoreSpinner.setEditable(true);
        akaScoreSpinner.setMaxWidth(120);
        form.add(akaScoreSpinner, 1, r++);

        form.add(new Label("Note AO :"), 0, r);
        aoScoreSpinner = new Spinner<>();
        aoScoreSpinner.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(
                0.0, 40.0, model().kataSession().aoResultScoreProperty().get(), 0.1));
        aoScoreSpinner.setEditable(true);
        aoScoreSpinner.setMaxWidth(120);
        form.add(aoScoreSpinner, 1, r++);

        form.add(new Label("Symbole drapeau AKA :"), 0, r);
        akaFlagField = new TextField();
        akaFlagField.setMaxWidth(200);
        form.add(akaFlagField, 1, r++);
        form.add(new Label("Symbole drapeau AO :"), 0, r);
        aoFlagField = new TextField();
        aoFlagField.setMaxWidth(200);
        form.add(aoFlagField, 1, r++);
        // Both flag fields start with the session's symbols and write every edit straight back to
        // it.
        akaFlagField.textProperty().bindBidirectional(model().kataSession().akaFlagSymbolProperty());
        aoFlagField.textProperty().bindBidirectional(model().kataSession().aoFlagSymbolProperty());

        // This must run after both spinners exist, because it reads their value factories.
        wireScoreSpinners();

        final TextArea akaKata = new TextArea();
        akaKata.setPrefRowCount(4);
        akaKata.setPromptText("Programme kata AKA (une ligne = un kata)");
        // Each line of this text is one kata for AKA, following the prompt; the text lives in the
        // session, not in the view.
        akaKata.textProperty().bindBidirectional(model().kataSession().akaKataProgramTextProperty());
        final TextArea aoKata = new TextArea();
        aoKata.setPrefRowCount(4);
        aoKata.setPromptText("Programme kata AO (une ligne = un kata)");
        aoKata.textProperty().bindBidirectional(model().kataSession().aoKataProgramTextProperty());
        final HBox kataRow = new HBox(16, new VBox(new Label("Kata AKA"), akaKata), new VBox(new Label("Kata AO"), aoKata));
        kataRow.setAlignment(Pos.TOP_LEFT);
        HBox.setHgrow(akaKata, Priority.ALWAYS);
        HBox.setHgrow(aoKata, Priority.ALWAYS);

        backButton = new Button();
        // ShellUiIcons sets the button's look; no text is given here.
        ShellUiIcons.applyRetourAccueilStyle(backButton);

        final VBox main = new VBox(14, title, statusLabel, help, new Separator(), nav, timers, pub, new Separator(), form,
                new Label("Programmes affichés pendant les passages :"), kataRow, new Separator(), backButton);
        main.setAlignment(Pos.TOP_LEFT);
        // Only the kata row may take extra height, so the buttons and form keep their preferred
        // size.
        VBox.setVgrow(kataRow, Priority.SOMETIMES);

        node().setCenter(main);
    }

    /**
     * Keeps each spinner and its session score in sync in both directions without a loop. A
     * non-null spinner value is always pushed to the session. A session value is copied back only
     * when it differs from the spinner by more than 1e-4. Example: the operator sets AKA to 8.5,
     * the session becomes 8.5, and its listener sees a difference of 0 and does not write back.
     */
    private void wireScoreSpinners() {
        final KataPublicSession kata = model().kataSession();
        akaScoreSpinner.getValueFactory().valueProperty().addListener((obs, oldV, newV) -> {
            if (newV != null) {
                kata.akaResultScoreProperty().set(newV);
            }
        });
        aoScoreSpinner.getValueFactory().valueProperty().addListener((obs, oldV, newV) -> {
            if (newV != null) {
                kata.aoResultScoreProperty().set(newV);
            }
        });
        kata.akaResultScoreProperty().addListener((obs, oldV, newV) -> {
            // The tolerance also ignores tiny floating-point gaps, so a session value that equals
            // the spinner's does not reset a value being edited.
            if (newV != null && Math.abs(newV.doubleValue() - akaScoreSpinner.getValue()) > 1e-4) {
                akaScoreSpinner.getValueFactory().setValue(newV.doubleValue());
            }
        });
        kata.aoResultScoreProperty().addListener((obs, oldV, newV) -> {
            if (newV != null && Math.abs(newV.doubleValue() - aoScoreSpinner.getValue()) > 1e-4) {
                aoScoreSpinner.getValueFactory().setValue(newV.doubleValue());
            }
        });
    }

    /**
     * The lifecycle hooks do nothing; all controls are built once in initView().
     */
    @Override
    protected void bootView() {}

    @Override
    public void start() {}

    @Override
    public void reload() {}

    @Override
    public void hide() {}

    /**
     * The accessors are package-private, so only classes in this package can reach the controls.
     */
    Label statusLabel() {
        return statusLabel;
    }

    Button nextButton() {
        return nextButton;
    }

    Button previousButton() {
        return previousButton;
    }

    Button resetFlowButton() {
        return resetFlowButton;
    }

    Button projectPublicButton() {
        return projectPublicButton;
    }

    Button startTimerButton() {
        return startTimerButton;
    }

    Button stopTimerButton() {
        return stopTimerButton;
    }

    Button resetTimerButton() {
        return resetTimerButton;
    }

    Button revealResultsButton() {
        return revealResultsButton;
    }

    Button backButton() {
        return backButton;
    }
}
