/*
 * Holds the four observable values shared by the model and the dashboard.
 */
package net.lanvilin.manager.client.club.ui.mycourses;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.dto.ClubTeacherHomeSessionsDto;

public final class ClubHomeMyCoursesViewObject {

    /**
     * Starts as null, and the model sets it back to null for empty results; null keeps the panel
     * hidden.
     */
    private final ObjectProperty<ClubTeacherHomeSessionsDto> sessions = new SimpleObjectProperty<>();
    private final BooleanProperty loading = new SimpleBooleanProperty(false);
    private final StringProperty statusMessage = new SimpleStringProperty("");
    /**
     * Kept as text because it is parsed on use. A blank or non-numeric value counts as no
     * selection, which makes refreshSessions fall back to a mandate club.
     */
    private final StringProperty selectedClubId = new SimpleStringProperty("");

    public ObjectProperty<ClubTeacherHomeSessionsDto> sessionsProperty() {
        return sessions;
    }

    public BooleanProperty loadingProperty() {
        return loading;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    public StringProperty selectedClubIdProperty() {
        return selectedClubId;
    }
}
