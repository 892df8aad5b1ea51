/*
 * Builds a two-column form with required-marked labels on the left and, on the right, a code
 * field, a name field and a league picker. initView first sets how leagues are rendered, then lays
 * out the grid. The view keeps no values of its own; package-private accessors expose the three
 * controls to other classes in this package.
 */
package net.lanvilin.manager.client.district.ui.area.district;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import net.lanvilin.manager.dto.LeagueDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class DistrictFormView extends AbstractView<DistrictFormModel, GridPane, DistrictFormController> {

    private final TextField codeField = new TextField();
    private final TextField nameField = new TextField();
    private final ComboBox<LeagueDto> leagueCombo = new ComboBox<>();

    public DistrictFormView(final DistrictFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {

        // Each list row shows the league code, an em dash, then the name. A null name becomes
        // empty, so code X with no name shows as "X — ".
        leagueCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(final LeagueDto item, final boolean empty) {
                super.updateItem(item, empty);
                // Empty or null items clear the text, because list cells are reused and would
                // otherwise keep an old label.
                setText(empty || item == null ? "" : item.getCode() + " — " + Optional.ofNullable(item.getName()).orElse(""));
            }
        });
        // The button cell repeats the same rendering, so the closed combo shows the selection in
        // the same format as the open list.
        leagueCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final LeagueDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : item.getCode() + " — " + Optional.ofNullable(item.getName()).orElse(""));
            }
        });

        final GridPane root = node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));

        // The label column never grows and keeps at least its preferred width, so labels are not
        // squeezed; the field column takes all the extra width.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);

        // Raising each control's max width lets it stretch to the full width its column receives.
        GridPane.setHgrow(codeField, Priority.ALWAYS);
        codeField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(nameField, Priority.ALWAYS);
        nameField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(leagueCombo, Priority.ALWAYS);
        leagueCombo.setMaxWidth(Double.MAX_VALUE);

        // r advances after each field, giving rows 0, 1 and 2; the last add leaves it unchanged.
        int r = 0;
        root.add(new Label("Code *"), 0, r);
        root.add(codeField, 1, r++);
        root.add(new Label("Nom *"), 0, r);
        root.add(nameField, 1, r++);
        root.add(new Label("League *"), 0, r);
        root.add(leagueCombo, 1, r);
    }

    @Override
    protected void bootView() {}

    // @formatter:off
    @Override public void start() {}
    @Override public void reload() {}
    @Override public void hide() {}
    // @formatter:on

    TextField codeField() {
        return codeField;
    }

    TextField nameField() {
        return nameField;
    }

    ComboBox<LeagueDto> leagueCombo() {
        return leagueCombo;
    }
}
