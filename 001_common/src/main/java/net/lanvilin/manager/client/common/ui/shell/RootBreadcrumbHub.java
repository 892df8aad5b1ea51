package net.lanvilin.manager.client.common.ui.shell;

import java.util.List;
import java.util.function.IntConsumer;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Fil d’Ariane et libellé de page pour le shell.
 * <p>Singleton accessible via {@link #get()}.</p>
 * <p>{@link IntConsumer} commande le saut fil d’Ariane ; {@link #APP_HOME_LABEL} est le premier niveau / retour au choix de panneau
 * ({@link #setAppHomeAction}).</p>
 */
public final class RootBreadcrumbHub {

    /** Libellé du premier niveau de navigation (accueil applicatif) dans le fil d’Ariane. */
    public static final String APP_HOME_LABEL = "Home";

    private static final RootBreadcrumbHub INSTANCE = new RootBreadcrumbHub();

    /**
     * Instance unique partagée par le shell et les services de navigation.
     *
     * @return hub fil d’Ariane global
     */
    public static RootBreadcrumbHub get() {
        return INSTANCE;
    }

    private final ObservableList<String> trail = FXCollections.observableArrayList();
    private final ReadOnlyIntegerWrapper selectedTrailIndex =
            new ReadOnlyIntegerWrapper(0);

    private final StringProperty pageIntro = new SimpleStringProperty("");

    /**
     * Volatile so a callback stored on one thread is seen by fireNavigate running on another.
     */
    private volatile IntConsumer navigateByTrailIndex = depth -> {
    };
    private volatile Runnable appHomeAction = () -> {
    };

    private RootBreadcrumbHub() {
    }

    public ObservableList<String> trail() {
        return trail;
    }

    /**
     * Indice du segment actif dans {@link #trail()} (mis à jour même sans consommateur UI actif).
     *
     * @return propriété lecture ; valeur {@code 0} si la piste est vide ou au premier niveau
     */
    public ReadOnlyIntegerProperty selectedTrailIndexProperty() {
        return selectedTrailIndex.getReadOnlyProperty();
    }

    public StringProperty pageIntroProperty() {
        return pageIntro;
    }

    /**
     * Met à jour le paragraphe d’intro sous le fil d’Ariane (thread JavaFX).
     *
     * @param intro texte ; chaîne vide pour masquer le bandeau
     */
    public void setPageIntro(final String intro) {
        // Deferred to the JavaFX thread; null becomes an empty string.
        Platform.runLater(() -> pageIntro.set(intro != null ? intro : ""));
    }

    /**
     * Définit l’action du clic sur {@link #APP_HOME_LABEL} et de {@link #fireNavigate} avec l’indice {@code 0}.
     *
     * @param action ex. retour au choix panneau ; {@code null} remplacé par no-op
     */
    public void setAppHomeAction(final Runnable action) {
        // Applied at once, unlike setTrail and clear, which wait for the JavaFX thread.
        appHomeAction = action != null ? action : () -> {};
    }

    /**
     * Remplace la piste et le callback de navigation et positionne l’indice sélectionné (thread JavaFX).
     *
     * @param labels libellés du premier au dernier segment
     * @param selectedFromRoot indice sélectionné, borné à la longueur
     * @param onNavigate appelé avec l’indice dans {@code labels} (0 = premier segment)
     */
    public void setTrail(
            final List<String> labels, final int selectedFromRoot, final IntConsumer onNavigate) {
        // Trail, callback and index change together on the JavaFX thread. A fireNavigate issued
        // before this block runs still uses the previous callback.
        Platform.runLater(() -> {
            navigateByTrailIndex = onNavigate != null ? onNavigate : d -> {};
            trail.setAll(labels);
            final int n = labels.size();
            // Clamped to the list: with 3 labels, 7 gives 2 and -1 gives 0. An empty list gives 0.
            selectedTrailIndex.set(n == 0 ? 0 : Math.min(Math.max(0, selectedFromRoot), n - 1));
        });
    }

    /**
     * Efface piste, callback et intro (thread JavaFX).
     */
    public void clear() {
        Platform.runLater(() -> {
            navigateByTrailIndex = d -> {};
            trail.clear();
            selectedTrailIndex.set(0);
            pageIntro.set("");
        });
    }

    /**
     * Déclenche la navigation associée au segment {@code trailIndexFromRoot} sur le thread courant.
     *
     * <p>L’indice sélectionné est mis à jour d’abord ; pour <code>==0</code> l’action {@link #setAppHomeAction} est
     * exécutée ; sinon le {@link IntConsumer} enregistré reçoit {@code trailIndexFromRoot - 1}.
     *
     * @param trailIndexFromRoot position dans {@link #trail()}
     */
    public void fireNavigate(final int trailIndexFromRoot) {
        // Runs on the caller's thread with no deferral. On an empty trail the selected index is
        // left unchanged.
        final int n = trail.size();
        if (n > 0) {
            selectedTrailIndex.set(Math.min(Math.max(0, trailIndexFromRoot), n - 1));
        }
        // Index 0 always goes to the home action, even when the trail is empty.
        if (trailIndexFromRoot == 0) {
            appHomeAction.run();
            return;
        }
        final IntConsumer nav = navigateByTrailIndex;
        if (nav != null) {
            // The consumer gets the index shifted down by one, so trail index 2 arrives as 1.
            nav.accept(trailIndexFromRoot - 1);
        }
    }
}
