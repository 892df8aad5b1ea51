/*
 * Builds the committee screen. A top bar holds the back button and title, then come a hint, a
 * table bound directly to the model's rows, and a bar with the refresh button and a status label
 * bound to the model status. The two buttons are exposed package-private so the controller can
 * attach its handlers, and bootView starts the first load.
 */
package net.lanvilin.manager.client.app.ui.old.departements;

import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;
import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LeagueRefDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vue de la grille listant l’ensemble des comités départementaux, avec le code de la ligue parente.
 */
public final class DepartementsListView
        extends AbstractView<DepartementsListModel, BorderPane, DepartementsListController> {

    private static final Logger LOG = LoggerFactory.getLogger(DepartementsListView.class);

    /**
     * Created in initView, so both stay null until it runs; the controller reads them through the
     * package-private accessors.
     */
    private Button backTopButton;
    private Button refreshButton;

    public DepartementsListView(final DepartementsListModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setPadding(new Insets(16));

        backTopButton = new Button();
        ShellUiIcons.applyRetourAccueilStyle(backTopButton);
        final Label title = new Label("Comités départementaux (FFK)");
        title.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");
        final HBox topBar = new HBox(16, backTopButton, title);
        topBar.setAlignment(Pos.CENTER_LEFT);

        final Label hint = new Label("Données issues de l’API REST du serveur (seed CSV sites.ffkarate.fr). "
                + "Base URL : Paramètres, ou -Dezdojo.api.base, ou jrebirth-local.properties / lanvilin.properties.");
        hint.setWrapText(true);
        hint.setMaxWidth(720);
        hint.getStyleClass().add("combat-chrono-legend");

        final TableView<DistrictFxo> table = new TableView<>();
        // The table shows the model's own list, so rows set in the model appear without copying.
        table.setItems(model().rows());
        VBox.setVgrow(table, Priority.ALWAYS);
        // Columns share the table width, and the last column takes up the space left over.
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<DistrictFxo, String> colCode = new TableColumn<>("Code");
        // Reads the property or getter named code on each DistrictFxo by reflection.
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));
        colCode.setPrefWidth(70);

        final TableColumn<DistrictFxo, String> colName = new TableColumn<>("Comité");
        // A null name shows as an empty cell.
        colName.setCellValueFactory(cd -> new SimpleStringProperty(
                cd.getValue().getName() == null ? "" : cd.getValue().getName()));

        final TableColumn<DistrictFxo, String> colLeague = new TableColumn<>("League");
        // Prefers the code from the league reference, falls back to the embedded league's code,
        // and shows an empty cell when neither has one.
        colLeague.setCellValueFactory(cd -> {
            final LeagueRefDto lr = cd.getValue().leagueRefProperty().get();
            if (lr != null && lr.getCode() != null) {
                return new SimpleStringProperty(lr.getCode());
            }
            final LeagueDto lg = cd.getValue().getLeague();
            return new SimpleStringProperty(
                    lg != null && lg.getCode() != null ? lg.getCode() : "");
        });

        table.getColumns().setAll(colCode, colName, colLeague);

        final Label status = new Label();
        // Bound one way, so the label only mirrors the model status.
        status.textProperty().bind(model().statusProperty());
        refreshButton = new Button("Actualiser");
        final HBox bar = new HBox(12, refreshButton, status);
        bar.setAlignment(Pos.CENTER_LEFT);

        final VBox main = new VBox(12, hint, table, bar);
        main.setFillWidth(true);
        node().setTop(topBar);
        node().setCenter(main);
    }

    @Override
    protected void bootView() {
        LOG.debug("DepartementsListView ready.");
        // Starts the first asynchronous load once the view is ready; later loads come from the
        // refresh button.
        model().reloadFromApi();
    }

    @Override
    public void start() { }

    @Override
    public void reload() { }

    @Override
    public void hide() { }

    /**
     * Package-private accessors the controller uses to wire the buttons.
     */
    Button backTopButton() { return backTopButton; }

    Button refreshButton() { return refreshButton; }
}
