/*
 * Builds the federation form body. Four text fields and an active checkbox sit in a FormGrid, and
 * three image fields are shown separately. Four section cards in a FormSectionsPane fill the VBox
 * root. Controls are exposed only through package-private accessors. FederationFormModel binds the
 * text and checkbox values both ways to the current FederationFxo. FederationFormController binds
 * the image fields and their MIME types each time a draft is opened. The lifecycle hooks do
 * nothing.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.federation;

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

/**
 * Federation form body (single authoritative column: no duplicate top/bottom blocks).
 */
public final class FederationFormView extends AbstractView<FederationFormModel, VBox, FederationFormController> {

    private final TextField codeField = new TextField();

    private final TextField nameField = new TextField();

    private final TextField shortNameField = new TextField();

    private final TextField publicDomainField = new TextField();

    private final CheckBox activeCheck = new CheckBox("Actif");

    /**
     * The three image fields are built once from the shared factory with the "federation"
     * argument. They are rebound for each draft, not recreated.
     */
    private final FormImageField logoField = TerritorialOrgFormImageFields.logoField("federation");

    private final FormImageField menuImageField = TerritorialOrgFormImageFields.menuImageField("federation");

    private final FormImageField menuImageHoverField = TerritorialOrgFormImageFields.menuImageHoverField("federation");

    public FederationFormView(final FederationFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // Domain examples (hostname without scheme)
        publicDomainField.setPromptText("demo ou demo-federation.example");

        final FormGrid fields = new FormGrid();
        // r holds the next free grid row. Each addPair gets the current row and returns the value
        // for the next call, so pairs stack in call order. The return of the last call is not
        // needed.
        int r = 0;
        // The asterisks on Code and Nom match the rule applied at save, where the warning says
        // both are required.
        r = fields.addPair(r, "Code *", codeField);
        r = fields.addPair(r, "Nom *", nameField);
        r = fields.addPair(r, "Nom abbrégé", shortNameField);
        r = fields.addPair(r, "Domaine", publicDomainField);
        fields.addPair(r, "Actif", activeCheck);

        // The cards are shown in constructor argument order: main fields first, then logo, menu
        // image and hover image.
        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.BUILDING, "Fédération", fields),
                new FormSectionCard(DashboardIcon.AWARD, "Logo", logoField),
                new FormSectionCard(DashboardIcon.AWARD, "Image menu", menuImageField),
                new FormSectionCard(DashboardIcon.AWARD, "Image menu (survol)", menuImageHoverField));
        node().getChildren().add(sections);
        node().setPadding(new Insets(4));
        // ALWAYS priority lets the sections pane take all extra vertical space in the VBox, so the
        // cards grow with the window.
        VBox.setVgrow(sections, Priority.ALWAYS);
    }

    @Override
    protected void bootView() {
        // Not used
    }

    @Override
    public void start() {
        // Not used
    }

    @Override
    public void reload() {
        // Not used
    }

    @Override
    public void hide() {
        // Not used
    }

    /**
     * @return code field
     */
    TextField codeField() {
        return codeField;
    }

    /**
     * @return name field
     */
    TextField nameField() {
        return nameField;
    }

    /**
     * @return short name field
     */
    TextField shortNameField() {
        return shortNameField;
    }

    /**
     * @return public domain field (dummy example in prompt text)
     */
    TextField publicDomainField() {
        // The prompt text set in initView shows only while the field is empty and is never written
        // to the bean.
        return publicDomainField;
    }

    /**
     * @return active flag
     */
    CheckBox activeCheck() {
        return activeCheck;
    }

    /**
     * @return logo field
     */
    FormImageField logoField() {
        return logoField;
    }

    /**
     * @return menu image field
     */
    FormImageField menuImageField() {
        return menuImageField;
    }

    /**
     * @return menu image hover field
     */
    FormImageField menuImageHoverField() {
        return menuImageHoverField;
    }
}
