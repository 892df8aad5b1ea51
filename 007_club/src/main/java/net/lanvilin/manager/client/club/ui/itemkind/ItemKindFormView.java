/*
 * Builds the item-kind form. One section holds club and parent combos, a name field and a wrapping
 * description area laid out in a grid, and a second section holds a photo picker. Both combos show
 * each entry's name in the drop-down list and in the button. The form model binds these controls
 * to the edited object, and the form controller listens to the club combo and fills the parent
 * choices.
 */
package net.lanvilin.manager.client.club.ui.itemkind;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.formimage.FormImageField;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.util.EntityImageFieldHints;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class ItemKindFormView extends AbstractView<ItemKindFormModel, VBox, ItemKindFormController> {

    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();
    private final TextField nameField = new TextField();
    private final TextArea descriptionField = new TextArea();
    private final ComboBox<ItemKindDto> parentCombo = new ComboBox<>();
    /**
     * Configured with the category preview size, the item-kind photo hints, the byte limit from
     * EntityImageFieldHints, a key string and the label for removing the photo.
     */
    private final FormImageField photoField = new FormImageField(
            FormImageField.PreviewSize.CATEGORY_IMAGE,
            EntityImageFieldHints.itemKindPhoto(),
            EntityImageFieldHints.ITEM_KIND_PHOTO_MAX_BYTES,
            "item-kind-photo",
            "Supprimer la photo");

    public ItemKindFormView(final ItemKindFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        clubCombo.setMaxWidth(Double.MAX_VALUE);
        // Without this cell factory, the combo would show each ClubDto's toString. Null or empty
        // cells show no text.
        clubCombo.setCellFactory(lv -> new ListCell<ClubDto>() {
            @Override
            protected void updateItem(final ClubDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getName());
            }
        });
        // Calling the factory with null gives the button area the same kind of cell, so the chosen
        // club also shows its name.
        clubCombo.setButtonCell(clubCombo.getCellFactory().call(null));

        parentCombo.setMaxWidth(Double.MAX_VALUE);
        parentCombo.setCellFactory(lv -> new ListCell<ItemKindDto>() {
            @Override
            protected void updateItem(final ItemKindDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getName());
            }
        });
        // The same name-only cell is used for the button, as with the club combo.
        parentCombo.setButtonCell(parentCombo.getCellFactory().call(null));
        descriptionField.setWrapText(true);
        // Shows four visible rows of wrapped text.
        descriptionField.setPrefRowCount(4);

        final FormGrid grid = new FormGrid();
        // addPair returns the row to use next, and that value is passed into the following call.
        // The return value of the final call is not needed.
        int r = 0;
        r = grid.addPair(r, "Club *", clubCombo);
        r = grid.addPair(r, "Nom *", nameField);
        r = grid.addPair(r, "Type parent", parentCombo);
        grid.addPair(r, "Description", descriptionField);

        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.BOOK, "Type d'objet", grid),
                new FormSectionCard(DashboardIcon.AWARD, "Photo", photoField));
        final VBox root = node();
        // setAll replaces any existing children, and Vgrow ALWAYS lets the sections take the
        // VBox's extra height.
        root.getChildren().setAll(sections);
        VBox.setVgrow(sections, Priority.ALWAYS);
    }

    ComboBox<ClubDto> clubCombo() {
        return clubCombo;
    }

    TextField nameField() {
        return nameField;
    }

    TextArea descriptionField() {
        return descriptionField;
    }

    ComboBox<ItemKindDto> parentCombo() {
        return parentCombo;
    }

    FormImageField photoField() {
        return photoField;
    }

    /**
     * Nothing is loaded at boot. Values arrive through the model's object and the controller's
     * setParentChoices.
     */
    @Override
    protected void bootView() {
        // rien
    }

    @Override
    public void start() {
        // Intentionally empty.
    }

    @Override
    public void reload() {
        // Intentionally empty.
    }

    @Override
    public void hide() {
        // Intentionally empty.
    }
}
