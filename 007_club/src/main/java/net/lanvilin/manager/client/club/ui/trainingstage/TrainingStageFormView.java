/*
 * Builds the stage edit form: a name field, a season selector, an organizer combo and two text
 * fields for a person id and a place id. They are laid out in a grid inside one section card, and
 * a second card holds only a text label. The controls are created once as final fields and handed
 * out through package-private accessors, which the form model uses to bind them to the loaded
 * object. bootView, start, reload and hide do nothing.
 */
package net.lanvilin.manager.client.club.ui.trainingstage;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.season.SeasonYearField;
import net.lanvilin.manager.util.GradeObtenuChoiceSupport;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class TrainingStageFormView extends AbstractView<TrainingStageFormModel, VBox, TrainingStageFormController> {

    private final TextField nameField = new TextField();

    private final SeasonYearField seasonYearField = new SeasonYearField();

    /**
     * The organizer choices are GradeObtenuChoiceSupport.COMMISSION_CHOICES, placed in a new
     * observable list.
     */
    private final ComboBox<String> organizerKindCombo = new ComboBox<>(FXCollections.observableArrayList(
            GradeObtenuChoiceSupport.COMMISSION_CHOICES));

    private final TextField organizerPersonIdField = new TextField();

    private final TextField placeIdField = new TextField();

    public TrainingStageFormView(final TrainingStageFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        final FormGrid identityGrid = new FormGrid();
        // addPair takes the row to use and returns the row for the next pair; passing r through
        // each call keeps the order fixed, and adding a field means one more call in the chain.
        int r = 0;
        r = identityGrid.addPair(r, "Nom *", this.nameField);
        r = identityGrid.addPair(r, "Saison *", this.seasonYearField);
        r = identityGrid.addPair(r, "Organisateur", this.organizerKindCombo);
        r = identityGrid.addPair(r, "Responsable (id personne)", this.organizerPersonIdField);
        r = identityGrid.addPair(r, "Lieu (id)", this.placeIdField);

        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.CALENDAR, "Stage", identityGrid),
                new FormSectionCard(DashboardIcon.BOOK, "Sessions", new Label(
                        "Les créneaux de stage seront gérés dans une version ultérieure.")));

        node().getChildren().add(sections);
        // Letting the sections pane grow vertically gives it the VBox's spare height.
        VBox.setVgrow(sections, Priority.ALWAYS);
    }

    TextField nameField() {
        return this.nameField;
    }

    SeasonYearField seasonYearField() {
        return this.seasonYearField;
    }

    ComboBox<String> organizerKindCombo() {
        return this.organizerKindCombo;
    }

    TextField organizerPersonIdField() {
        return this.organizerPersonIdField;
    }

    TextField placeIdField() {
        return this.placeIdField;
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
