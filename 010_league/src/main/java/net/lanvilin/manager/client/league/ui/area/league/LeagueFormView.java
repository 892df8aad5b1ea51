/*
 * Builds the league edit form: four text fields, an active checkbox and three image pickers,
 * arranged as section cards inside the root VBox. The grid rows carry the labels, and the first
 * two labels are marked with an asterisk. No values are bound or loaded here. The package-private
 * accessors expose each control to other classes in the same package, which read and fill them.
 * All lifecycle hooks other than initView are empty.
 */
package net.lanvilin.manager.client.league.ui.area.league;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.formimage.FormImageField;
import net.lanvilin.manager.client.common.ui.formimage.TerritorialOrgFormImageFields;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class LeagueFormView extends AbstractView<LeagueFormModel, VBox, LeagueFormController> {

    private final TextField codeField = new TextField();
    private final TextField nameField = new TextField();
    private final TextField shortNameField = new TextField();
    private final TextField publicSubdomainField = new TextField();
    private final CheckBox activeCheck = new CheckBox("Actif");
    /**
     * Each image field is made by a shared factory that takes the same "league" argument.
     */
    private final FormImageField logoField = TerritorialOrgFormImageFields.logoField("league");
    private final FormImageField menuImageField = TerritorialOrgFormImageFields.menuImageField("league");
    private final FormImageField menuImageHoverField = TerritorialOrgFormImageFields.menuImageHoverField("league");

    public LeagueFormView(final LeagueFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The prompt only shows a sample subdomain while the field is empty and is never saved as
        // a value.
        publicSubdomainField.setPromptText("idf");

        final FormGrid fields = new FormGrid();
        // Holds the current grid row: the int each addPair returns becomes the row for the next
        // pair, so the five pairs stack in order.
        int r = 0;
        r = fields.addPair(r, "Code *", codeField);
        r = fields.addPair(r, "Nom *", nameField);
        r = fields.addPair(r, "Nom abrégé", shortNameField);
        r = fields.addPair(r, "Sous-domaine", publicSubdomainField);
        // The return value is dropped because no pair follows the checkbox row.
        fields.addPair(r, "Actif", activeCheck);

        // The card order here sets the section order on screen: league fields first, then logo,
        // menu image and hover image.
        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.BUILDING, "Ligue", fields),
                new FormSectionCard(DashboardIcon.AWARD, "Logo", logoField),
                new FormSectionCard(DashboardIcon.AWARD, "Image menu", menuImageField),
                new FormSectionCard(DashboardIcon.AWARD, "Image menu (survol)", menuImageHoverField));

        // node() is the VBox root that AbstractView creates for this view's declared node type.
        final VBox root = node();
        root.getChildren().add(sections);
        root.setPadding(new javafx.geometry.Insets(4));
        // ALWAYS makes the sections pane take all extra vertical space in the root.
        VBox.setVgrow(sections, Priority.ALWAYS);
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

    TextField codeField() {
        return codeField;
    }

    TextField nameField() {
        return nameField;
    }

    TextField shortNameField() {
        return shortNameField;
    }

    TextField publicSubdomainField() {
        return publicSubdomainField;
    }

    CheckBox activeCheck() {
        return activeCheck;
    }

    FormImageField logoField() {
        return logoField;
    }

    FormImageField menuImageField() {
        return menuImageField;
    }

    FormImageField menuImageHoverField() {
        return menuImageHoverField;
    }
}
