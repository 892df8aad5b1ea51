/*
 * Lays out the coach registration page as a lead sentence above a dual-list picker. The picker is
 * handed the flow's shared list of selected coach person ids directly, and the model pushes the
 * coach catalog in through refreshPicker whenever it loads or clears it. Lifecycle hooks other
 * than initView do nothing.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.Comparator;

import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;
import net.lanvilin.manager.client.common.ui.widget.AudienceDualListPicker;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Inscription des coaches du club à la compétition.
 */
public final class CoachRegistrationView
        extends AbstractView<CoachRegistrationModel, BorderPane, CoachRegistrationController> {

    private AudienceDualListPicker<ClubCoachCandidate> coachPicker;

    public CoachRegistrationView(final CoachRegistrationModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());

        // Items are keyed by person id and shown and ordered by label, case-insensitively, the
        // same order the model sorts its catalog in.
        coachPicker = new AudienceDualListPicker<>(
                model().selectedCoachPersonIds(),
                ClubCoachCandidate::personId,
                ClubCoachCandidate::label,
                Comparator.comparing(ClubCoachCandidate::label, String.CASE_INSENSITIVE_ORDER),
                "Aucun coach habilité.");
        coachPicker.setHeaderTitle("Coaches inscrits à la compétition");
        coachPicker.setSearchPrompt("Filtrer par nom de coach");
        // The null check comes first because isPersistedCoach takes a primitive long, and unboxing
        // a null id would throw.
        coachPicker.setPersistedIdTest(id -> id != null && model().isPersistedCoach(id));

        final VBox body = new VBox(14,
                FeaturePageLayout.lead("Sélectionnez les coaches du club qui accompagneront les compétiteurs."),
                coachPicker);
        body.setFillWidth(true);
        node().setCenter(body);
    }

    void refreshPicker() {
        // refreshPicker can be called before initView has created the picker, in which case there
        // is nothing to update yet.
        if (coachPicker != null) {
            coachPicker.setItems(model().coachCatalog());
        }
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
