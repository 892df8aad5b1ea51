/*
 * Holds the observable state that the model writes and the dashboard listens to. Each property is
 * created once per instance, so listeners stay attached across updates.
 */
package net.lanvilin.manager.client.member.ui.mycourses;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.dto.MemberHomeSessionsDto;

/**
 * View object for member "My courses" dashboard block.
 */
public final class MemberHomeMyCoursesViewObject {

	/**
	 * Null means no sessions, and the panel stays hidden.
	 */
	private final ObjectProperty<MemberHomeSessionsDto> sessions = new SimpleObjectProperty<>();
	/**
	 * Starts false, so the loading indicator starts hidden.
	 */
	private final BooleanProperty loading = new SimpleBooleanProperty(false);
	/**
	 * Starts as an empty string rather than null.
	 */
	private final StringProperty statusMessage = new SimpleStringProperty("");

	public ObjectProperty<MemberHomeSessionsDto> sessionsProperty() {
		return sessions;
	}

	public BooleanProperty loadingProperty() {
		return loading;
	}

	public StringProperty statusMessageProperty() {
		return statusMessage;
	}
}
