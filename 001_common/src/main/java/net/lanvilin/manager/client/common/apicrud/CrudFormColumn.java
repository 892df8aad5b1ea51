/*
 * Builds a vertical form column with a header row above a scroll pane. The header holds the mode
 * buttons at the left and the given action button bar pushed to the right. The scroll pane holds a
 * title label and the caller's field region, and grows to take all spare height. Its package-level
 * accessor lets CrudListFormStack switch the scroll pane's fit-to-width setting as the display
 * mode changes.
 */
package net.lanvilin.manager.client.common.apicrud;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Colonne de fiche uniforme : en-tête (boutons d'action), zone scrollable avec en-
 * tête de section et corps des champs.
 */
public final class CrudFormColumn extends VBox {

    private final ScrollPane formScrollPane;
    private final HBox buttonBar;
    private final StackPane modeButtonHost = new StackPane();
    private final Region actionSpacer = new Region();

    /**
     * Delegates with the default title "Fiche" and 8 pixels between the title and the fields.
     */
    public CrudFormColumn(HBox buttonBar, Region formFieldsRoot) {
        this(buttonBar, "Fiche", formFieldsRoot, 8.0);
    }

    public CrudFormColumn(HBox buttonBar, String formTitle, Region formFieldsRoot) {
        this(buttonBar, formTitle, formFieldsRoot, 8.0);
    }

    /**
     * Title and fields share scrollBody, so the title scrolls with the fields while the header row
     * stays fixed above the scroll pane.
     */
    public CrudFormColumn(HBox buttonBar, String formTitle, Region formFieldsRoot, double innerSpacing) {
        super(8);
        this.buttonBar = buttonBar;
        setFillWidth(true);
        getStyleClass().add("crud-form-column");

        buttonBar.getStyleClass().add("detail-actions");
        actionSpacer.getStyleClass().add("crud-action-spacer");

        Label title = new Label(formTitle);
        title.getStyleClass().add("detail-tab-button-selected");

        VBox scrollBody = new VBox(innerSpacing, title, formFieldsRoot);
        scrollBody.getStyleClass().add("crud-form-scroll-body");
        scrollBody.setFillWidth(true);

        formScrollPane = new ScrollPane(scrollBody);
        formScrollPane.getStyleClass().add("detail-scroll");
        formScrollPane.setFitToWidth(true);
        formScrollPane.setFitToHeight(true);
        formScrollPane.setMaxHeight(Double.MAX_VALUE);
        VBox.setVgrow(formScrollPane, Priority.ALWAYS);

        getChildren().addAll(buildHeader(), formScrollPane);
        VBox.setVgrow(formScrollPane, Priority.ALWAYS);
    }

    /**
     * The growing spacer takes the spare width, which keeps the mode buttons at the left and the
     * action buttons at the right edge.
     */
    private HBox buildHeader() {
        Region spacer = new Region();
        HBox header = new HBox(8, modeButtonHost, actionSpacer, spacer, buttonBar);
        header.getStyleClass().add("detail-tab-header");
        HBox.setHgrow(spacer, Priority.ALWAYS);
        return header;
    }

    /**
     * Replaces whatever the host held, so a second call swaps the mode buttons instead of adding
     * another set.
     */
    public void setModeButtons(HBox modeButtons) {
        modeButtonHost.getChildren().setAll(modeButtons);
    }

    ScrollPane formScrollPane() {
        return formScrollPane;
    }

    public void setScrollPadding(Insets padding) {
        formScrollPane.setPadding(padding);
    }
}
