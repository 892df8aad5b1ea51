/*
 * Builds the membership option form as a VBox holding three section cards: option details, pricing
 * with three two-button toggles, and a dual-list time slot chooser. Controls are exposed
 * package-private, so the form model can bind them and the controller can load the chooser. The
 * static helpers style a pair of toggle buttons as one group and select the side matching a value.
 * syncTimeSlotIdsToFxo is the only path from the chooser's selection back into the option's time
 * slot ids.
 */
package net.lanvilin.manager.client.club.ui.membershipoption;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.DualListChooser;
import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class MembershipOptionFormView extends AbstractView<MembershipOptionFormModel, VBox, MembershipOptionFormController> {

    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();

    private final TextField nameField = new TextField();

    private final TextField selectionGroupField = new TextField();

    /**
     * Shows "0" only until the model binds it, because binding replaces the text with the option's
     * sort order.
     */
    private final TextField sortOrderField = new TextField("0");

    private final TextField priceField = new TextField();

    private final ToggleButton statusInactiveToggle = new ToggleButton("Inactif");

    private final ToggleButton statusActiveToggle = new ToggleButton("Actif");

    /**
     * Field initializers run in declaration order, so both toggle buttons already exist when they
     * are grouped here.
     */
    private final HBox statusToggle = buildTwoValueToggle(statusInactiveToggle, statusActiveToggle);

    private final ToggleButton mandatoryOptionalToggle = new ToggleButton("Facultative");

    private final ToggleButton mandatoryRequiredToggle = new ToggleButton("Obligatoire");

    private final HBox mandatoryToggle = buildTwoValueToggle(mandatoryOptionalToggle, mandatoryRequiredToggle);

    private final ToggleButton defaultInactiveToggle = new ToggleButton("Inactive par défaut");

    private final ToggleButton defaultActiveToggle = new ToggleButton("Active par défaut");

    private final HBox defaultActiveToggleBox = buildTwoValueToggle(defaultInactiveToggle, defaultActiveToggle);

    /**
     * Items are displayed by label and ordered by label ignoring case, the same order the
     * controller uses for the selected side.
     */
    private final DualListChooser<MembershipOptionTimeSlotItem> timeSlotChooser =
            new DualListChooser<>(
                    "Créneaux disponibles",
                    "Créneaux liés à l'option",
                    MembershipOptionTimeSlotItem::label,
                    (a, b) -> a.label().compareToIgnoreCase(b.label()));

    public MembershipOptionFormView(final MembershipOptionFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        this.clubCombo.setMaxWidth(Double.MAX_VALUE);
        // Cells show the club name instead of the object's string form; empty cells and null items
        // show no text.
        this.clubCombo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final ClubDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getName());
            }
        });
        // The button cell is built with the same factory, so the chosen club also appears by name;
        // the factory ignores its argument, hence null.
        this.clubCombo.setButtonCell(this.clubCombo.getCellFactory().call(null));

        // --- Option section -------------------------------------------------------
        final FormGrid optionGrid = new FormGrid();
        // Each addPair returns the next free row index, which is threaded through r.
        int r = 0;
        r = optionGrid.addPair(r, "Club *", this.clubCombo);
        r = optionGrid.addPair(r, "Nom *", this.nameField);
        r = optionGrid.addPair(r, "Ordre d'affichage", this.sortOrderField);
        optionGrid.addPairWithInfo(r,
                MembershipOptionLabels.selectionGroupLabel(),
                MembershipOptionLabels.selectionGroupInfo(),
                this.selectionGroupField);

        // --- Pricing section ------------------------------------------------------
        final FormGrid pricingGrid = new FormGrid();
        // r restarts at 0 because the pricing section has its own grid.
        r = 0;
        r = pricingGrid.addPair(r, "Prix (€)", this.priceField);
        r = pricingGrid.addPair(r, "Statut", this.statusToggle);
        r = pricingGrid.addPair(r, "Obligatoire", this.mandatoryToggle);
        r = pricingGrid.addPair(r, "Sélection par défaut", this.defaultActiveToggleBox);

        // --- Time slots section ----------------------------------------------------
        final VBox timeSlotsBox = new VBox(6, this.timeSlotChooser.root());
        timeSlotsBox.setMaxWidth(Double.MAX_VALUE);
        // The chooser grows to fill its section, starting from a preferred height of 220 pixels.
        VBox.setVgrow(this.timeSlotChooser.root(), Priority.ALWAYS);
        this.timeSlotChooser.root().setPrefHeight(220);

        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.BOOK, "Option", optionGrid),
                new FormSectionCard(DashboardIcon.CLIPBOARD, "Tarif", pricingGrid),
                new FormSectionCard(DashboardIcon.CALENDAR, "Créneaux horaires", timeSlotsBox, true));
        this.node().getChildren().add(sections);
        this.node().setPadding(new Insets(4));
        VBox.setVgrow(sections, Priority.ALWAYS);
    }

    ComboBox<ClubDto> clubCombo() {
        return clubCombo;
    }

    TextField nameField() {
        return nameField;
    }

    TextField selectionGroupField() {
        return selectionGroupField;
    }

    TextField sortOrderField() {
        return sortOrderField;
    }

    TextField priceField() {
        return priceField;
    }

    ToggleButton statusInactiveToggle() {
        return statusInactiveToggle;
    }

    ToggleButton statusActiveToggle() {
        return statusActiveToggle;
    }

    ToggleButton mandatoryOptionalToggle() {
        return mandatoryOptionalToggle;
    }

    ToggleButton mandatoryRequiredToggle() {
        return mandatoryRequiredToggle;
    }

    ToggleButton defaultInactiveToggle() {
        return defaultInactiveToggle;
    }

    ToggleButton defaultActiveToggle() {
        return defaultActiveToggle;
    }

    DualListChooser<MembershipOptionTimeSlotItem> timeSlotChooser() {
        return timeSlotChooser;
    }

    /**
     * The chooser's selection is not bound to the option, so the option's time slot ids change
     * only here. They are replaced by the selected items' ids, in the chooser's order.
     */
    void syncTimeSlotIdsToFxo() {
        this.model().object().timeSlotIdsProperty().set(
                this.timeSlotChooser.selectedItems().stream().map(MembershipOptionTimeSlotItem::id).toList());
    }

    /**
     * Sharing one ToggleGroup makes the two buttons mutually exclusive; the style classes let the
     * stylesheet draw them as one toggle.
     */
    private static HBox buildTwoValueToggle(final ToggleButton left, final ToggleButton right) {
        left.getStyleClass().add("app-toggle__option");
        right.getStyleClass().add("app-toggle__option");
        final ToggleGroup group = new ToggleGroup();
        left.setToggleGroup(group);
        right.setToggleGroup(group);
        final HBox box = new HBox(left, right);
        box.getStyleClass().add("app-toggle");
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    static void syncTwoValueToggle(
            final String currentValue,
            final String leftValue,
            final String rightValue,
            final ToggleButton leftToggle,
            final ToggleButton rightToggle) {
        // Compares only against the right value: "ACTIVE" against "ACTIVE" selects the right
        // button, while null or any other string selects the left.
        syncBooleanToggle(rightValue.equals(currentValue), leftToggle, rightToggle);
    }

    static void syncBooleanToggle(
            final boolean rightSelected,
            final ToggleButton leftToggle,
            final ToggleButton rightToggle) {
        // Selecting one button deselects its partner through the shared ToggleGroup; the active
        // style class moves along with the selection.
        if (rightSelected) {
            rightToggle.setSelected(true);
            rightToggle.getStyleClass().add("app-toggle__option--active");
            // removeAll drops every copy of the class, since repeated syncs may have added it more
            // than once.
            leftToggle.getStyleClass().removeAll("app-toggle__option--active");
        } else {
            leftToggle.setSelected(true);
            leftToggle.getStyleClass().add("app-toggle__option--active");
            rightToggle.getStyleClass().removeAll("app-toggle__option--active");
        }
    }

    /**
     * The lifecycle hooks are empty: all layout happens in initView, and data arrives through the
     * model and controller.
     */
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
