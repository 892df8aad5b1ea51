/*
 * Builds the training group form with two cards in a FormSectionsPane that fills the root VBox.
 * The identity card lays out name, season and organizer fields on a FormGrid. The composition card
 * stacks two list views of member and sub-group ids. The controls are created once as fields and
 * exposed package-private so TrainingGroupFormModel can bind them to the edited object. bootView,
 * start, reload and hide do nothing.
 */
package net.lanvilin.manager.client.club.ui.traininggroup;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;
import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.season.SeasonYearField;
import net.lanvilin.manager.util.GradeObtenuChoiceSupport;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Form view for a {@link TrainingGroupFxo}: group identity at the organizer scope,
 * members and sub-groups shown in plain {@link ListView} placeholders until a dual-list picker exists.
 */
public final class TrainingGroupFormView extends AbstractView<
        TrainingGroupFormModel,
        VBox,
        TrainingGroupFormController> {

    private final TextField nameField = new TextField();
    private final SeasonYearField seasonYearField = new SeasonYearField();
    /**
     * Choices come from GradeObtenuChoiceSupport.COMMISSION_CHOICES, copied into a new observable
     * list that serves as the combo's items.
     */
    private final ComboBox<String> organizerKindCombo =
            new ComboBox<>(FXCollections.observableArrayList(GradeObtenuChoiceSupport.COMMISSION_CHOICES));

    /**
     * Both lists show raw Long ids, and their items are set both here in initView and by the form
     * model's bind.
     */
    private final ListView<Long> memberIdsList = new ListView<>();
    private final ListView<Long> childGroupIdsList = new ListView<>();

    public TrainingGroupFormView(final TrainingGroupFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // ── Identity card ────────────────────────────────────────────────
        final FormGrid identityGrid = new FormGrid();
        // addPair returns the next free row index, and each call feeds that value back in.
        // Starting from 0, name, season and organizer take rows 0, 1 and 2.
        int identityRow = 0;
        identityRow = identityGrid.addPair(identityRow, "Nom *", nameField);
        identityRow = identityGrid.addPair(identityRow, "Saison *", seasonYearField);
        identityRow = identityGrid.addPair(identityRow, "Organisateur", organizerKindCombo);

        // ── Composition card (built-in ListView placeholders) ────
        memberIdsList.setItems(model().object().memberPersonIds());
        // Items come from the model's object at build time; the form model's bind sets them again
        // for whichever object it binds.
        childGroupIdsList.setItems(model().object().childGroupIds());
        // Each list requests a preferred height of 120 pixels.
        memberIdsList.setPrefHeight(120);
        childGroupIdsList.setPrefHeight(120);
        final VBox membersBox = new VBox(6,
                new javafx.scene.control.Label("Membres (dual-list à venir)"),
                memberIdsList);
        final VBox childrenBox = new VBox(6,
                new javafx.scene.control.Label("Sous-groupes (dual-list à venir)"),
                childGroupIdsList);
        final VBox compositionBox = new VBox(12, membersBox, childrenBox);

        // ── Root container ───────────────────────────────────────────────
        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.USERS, "Groupe", identityGrid),
                new FormSectionCard(DashboardIcon.USERS, "Composition", compositionBox));

        node().getChildren().add(sections);
        // Priority.ALWAYS gives the sections pane any spare vertical space in the root VBox.
        VBox.setVgrow(sections, Priority.ALWAYS);
    }

    /**
     * These package-private accessors are the controls that TrainingGroupFormModel binds and
     * unbinds.
     */
    TextField nameField() {
        return nameField;
    }

    SeasonYearField seasonYearField() {
        return seasonYearField;
    }

    ComboBox<String> organizerKindCombo() {
        return organizerKindCombo;
    }

    ListView<Long> memberIdsList() {
        return memberIdsList;
    }

    ListView<Long> childGroupIdsList() {
        return childGroupIdsList;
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
