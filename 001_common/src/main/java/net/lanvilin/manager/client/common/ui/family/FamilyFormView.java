/*
 * Lays out the family form as a VBox holding two section cards, the member list-and-add field and
 * a two-column address grid. Each input is exposed through a package-private accessor that
 * FamilyFormModel binds to the loaded family. The lifecycle hooks after initView are empty, so the
 * layout is built once and data changes arrive only through those bindings.
 */
package net.lanvilin.manager.client.common.ui.family;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.listadd.FormListAddField;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * View for add/update/duplicate family drafts.
 */
public final class FamilyFormView extends AbstractView<FamilyFormModel, VBox, FamilyFormController> {

    /**
     * Member table with a person picker; FamilyFormModel sets its catalog, its table mode and
     * whether changes are immediate or staged.
     */
    private final FormListAddField membersField = new FormListAddField();

    private final TextField nameField = new TextField();

    private final TextField addrStreetField = new TextField();

    private final TextField addrAppartmentField = new TextField();

    private final TextField postalCodeField = new TextField();

    private final TextField cityField = new TextField();

    /**
     * "France" is only the text before binding; bindBidirectional in FamilyFormModel.bind
     * overwrites it with the family's country.
     */
    private final TextField countryField = new TextField("France");

    public FamilyFormView(final FamilyFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        final GridPane addressGrid = new GridPane();
        addressGrid.setHgap(8);
        addressGrid.setVgap(6);
        // The label column stays at its preferred width and never grows, so all remaining
        // horizontal space goes to the field column.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        addressGrid.getColumnConstraints().setAll(labelCol, fieldCol);
        // Each label goes in column 0 and its field in column 1 of the same row; row++ after each
        // field moves to the next row, giving rows 0 to 5.
        int row = 0;
        addressGrid.add(new Label("Nom"), 0, row);
        addressGrid.add(nameField, 1, row++);
        // Street, postal code and city carry an asterisk in their label text; no check is attached
        // to them in this view.
        addressGrid.add(new Label("Rue *"), 0, row);
        addressGrid.add(addrStreetField, 1, row++);
        addressGrid.add(new Label("Appartement"), 0, row);
        addressGrid.add(addrAppartmentField, 1, row++);
        addressGrid.add(new Label("Code postal *"), 0, row);
        addressGrid.add(postalCodeField, 1, row++);
        addressGrid.add(new Label("Ville *"), 0, row);
        addressGrid.add(cityField, 1, row++);
        addressGrid.add(new Label("Pays"), 0, row);
        addressGrid.add(countryField, 1, row++);
        // Each field also gets ALWAYS hgrow, so it widens with the grid rather than staying at its
        // preferred width.
        GridPane.setHgrow(nameField, Priority.ALWAYS);
        GridPane.setHgrow(addrStreetField, Priority.ALWAYS);
        GridPane.setHgrow(addrAppartmentField, Priority.ALWAYS);
        GridPane.setHgrow(postalCodeField, Priority.ALWAYS);
        GridPane.setHgrow(cityField, Priority.ALWAYS);
        GridPane.setHgrow(countryField, Priority.ALWAYS);

        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.USERS, "Membres de la famille", membersField),
                new FormSectionCard(DashboardIcon.HOME, "Adresse de la famille", addressGrid));
        node().getChildren().add(sections);
        node().setPadding(new Insets(4));
        // fillWidth makes the VBox stretch the sections pane to its own width.
        node().setFillWidth(true);
    }

    FormListAddField membersField() {
        return membersField;
    }

    TextField nameField() {
        return nameField;
    }

    TextField addrStreetField() {
        return addrStreetField;
    }

    TextField addrAppartmentField() {
        return addrAppartmentField;
    }

    TextField postalCodeField() {
        return postalCodeField;
    }

    TextField cityField() {
        return cityField;
    }

    TextField countryField() {
        return countryField;
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }
}
