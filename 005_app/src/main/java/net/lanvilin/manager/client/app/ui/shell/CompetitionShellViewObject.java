/*
 * Holds the shell's three observable JavaFX properties: the open bottom CRUD model class, the
 * center stack page and an optional section hub hint. The center page goes out only as a read-only
 * property, so outside code can observe it but changes it only through setCenterStackPage. The
 * other two properties are handed out writable. The center page starts at WELCOME, and the other
 * two start empty.
 */
package net.lanvilin.manager.client.app.ui.shell;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;

import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;

import org.jrebirth.af.api.ui.Model;

/**
 * Mutable state of {@link CompetitionShellView}; fields change while the shell is alive.
 */
public final class CompetitionShellViewObject
{

    /**
     * Starts null. There is no plain setter, so it changes only through the property returned by
     * bottomCrudModelClassProperty.
     */
    private final ObjectProperty<Class<? extends Model>> bottomCrudModelClass = new SimpleObjectProperty<>();

    /**
     * Initialised to WELCOME, so centerStackPage() returns that page until setCenterStackPage is
     * called.
     */
    private final ReadOnlyObjectWrapper<CompetitionStackPage> centerStackPage = new ReadOnlyObjectWrapper<>(CompetitionStackPage.WELCOME);

    /** Optional sub-hub override when the same CRUD model is used for several ribbons. */
    private final ObjectProperty<NavigationHub> sectionHubHint = new SimpleObjectProperty<>();

    public ObjectProperty<Class<? extends Model>> bottomCrudModelClassProperty()
    {
        return bottomCrudModelClass;
    }

    public Class<? extends Model> bottomCrudModelClass()
    {
        return bottomCrudModelClass.get();
    }

    public ReadOnlyObjectProperty<CompetitionStackPage> centerStackPageProperty()
    {
        // Listeners on this read-only view still see every value passed to setCenterStackPage.
        return centerStackPage.getReadOnlyProperty();
    }

    public CompetitionStackPage centerStackPage()
    {
        return centerStackPage.get();
    }

    public void setCenterStackPage(final CompetitionStackPage page)
    {
        centerStackPage.set(page);
    }

    public ObjectProperty<NavigationHub> sectionHubHintProperty()
    {
        return sectionHubHint;
    }

    public NavigationHub sectionHubHint()
    {
        return sectionHubHint.get();
    }

    public void setSectionHubHint(final NavigationHub hub)
    {
        sectionHubHint.set(hub);
    }
}
