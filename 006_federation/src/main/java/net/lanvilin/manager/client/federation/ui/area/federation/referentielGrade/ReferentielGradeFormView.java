/*
 * Lays out the grade form: a grid of four labelled text fields and two image fields, each placed
 * in its own section card, all stacked in the VBox root. The view creates the controls once and
 * exposes them through package-private accessors. The model binds the text fields through these
 * accessors, and the controller drives the image fields through them. The lifecycle hooks
 * bootView, start, reload and hide are left empty, so building the layout in initView is the only
 * work this view does.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade;

import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.formimage.FormImageField;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.util.EntityImageFieldHints;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class ReferentielGradeFormView extends AbstractView<ReferentielGradeFormModel, VBox, ReferentielGradeFormController> {

    private final TextField codeField = new TextField();
    private final TextField nameField = new TextField();
    private final TextField libelleFederalField = new TextField();
    private final TextField libelleLanviLinField = new TextField();
    /**
     * Uses the category-image preview size, and takes its hints and maximum byte count from
     * EntityImageFieldHints; the string argument gives the field its own key.
     */
    private final FormImageField imageField = new FormImageField(
            FormImageField.PreviewSize.CATEGORY_IMAGE,
            EntityImageFieldHints.referentielGradeImage(),
            EntityImageFieldHints.REFERENTIEL_GRADE_IMAGE_MAX_BYTES, "referentiel-grade-image");
    /**
     * Uses the smaller badge preview size and its own byte limit, and adds a label for the action
     * that removes the banner.
     */
    private final FormImageField bandeauField = new FormImageField(
            FormImageField.PreviewSize.BADGE,
            EntityImageFieldHints.referentielGradeBandeau(),
            EntityImageFieldHints.REFERENTIEL_GRADE_BANDEAU_MAX_BYTES, "referentiel-grade-bandeau", "Supprimer le bandeau");

    public ReferentielGradeFormView(final ReferentielGradeFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        final FormGrid gradeGrid = new FormGrid();
        // addPair returns the next free row index, so r has to be threaded through each call;
        // changing the order of these lines changes the order of the rows in the form.
        int r = 0;
        r = gradeGrid.addPair(r, "Code *", codeField);
        r = gradeGrid.addPair(r, "Nom *", nameField);
        r = gradeGrid.addPair(r, "Libellé fédéral *", libelleFederalField);
        r = gradeGrid.addPair(r, "Libellé LanviLin", libelleLanviLinField);

        FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.AWARD, "Grade", gradeGrid),
                new FormSectionCard(DashboardIcon.AWARD, "Image", imageField),
                new FormSectionCard(DashboardIcon.AWARD, "Bandeau", bandeauField));
        VBox root = this.node();
        root.getChildren().add(sections);
        // The root gets a small 4-pixel inset on every side.
        root.setPadding(new Insets(4));
        // ALWAYS lets the sections pane take all spare vertical space in the root.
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

    TextField libelleFederalField() {
        return libelleFederalField;
    }

    TextField libelleLanviLinField() {
        return libelleLanviLinField;
    }

    FormImageField imageField() {
        return imageField;
    }

    FormImageField bandeauField() {
        return bandeauField;
    }
}
