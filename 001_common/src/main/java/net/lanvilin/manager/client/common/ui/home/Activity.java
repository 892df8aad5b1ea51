/*
 * Describes one activity entry and the page it opens, given either by a model class or by a model
 * key, and can derive the key from the class or the class from the key for navigation.
 */
package net.lanvilin.manager.client.common.ui.home;

import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.key.Key;

/**
 * Action affichée dans le panneau « Activités ».
 */
public record Activity(String label, String description, DashboardIcon icon,
        Class<? extends Model> modelClass, UniqueKey<? extends Model> modelKey) {

    /**
     * The short constructors default to an empty description and the HOME icon.
     */
    public Activity(final String label, final Class<? extends Model> modelClass) {
        this(label, "", DashboardIcon.HOME, modelClass, null);
    }

    public Activity(final String label, final UniqueKey<? extends Model> modelKey) {
        this(label, "", DashboardIcon.HOME, null, modelKey);
    }

    public Activity(final String label, final String description, final DashboardIcon icon,
            final Class<? extends Model> modelClass) {
        this(label, description, icon, modelClass, null);
    }

    public Activity(final String label, final String description, final DashboardIcon icon,
            final UniqueKey<? extends Model> modelKey) {
        this(label, description, icon, null, modelKey);
    }

    /**
     * Checks every construction: exactly one of modelClass and modelKey, plus a non-null
     * description and icon; the label may be null and appears only in the error text.
     */
    public Activity {
        boolean hasClass = modelClass != null;
        boolean hasKey = modelKey != null;
        if (hasClass == hasKey) {
            throw new IllegalArgumentException(
                    "Activity requires exactly one of modelClass, modelKey for label: " + label);
        }
        if (description == null) {
            throw new IllegalArgumentException("description required for label: " + label);
        }
        if (icon == null) {
            throw new IllegalArgumentException("icon required for label: " + label);
        }
    }

    /**
     * Returns the stored key, or builds one from the class with Key.create when only the class was
     * given.
     */
    public UniqueKey<? extends Model> resolvePageKey() {
        if (modelKey != null) {
            return modelKey;
        }
        return Key.create(modelClass);
    }

    public Class<? extends Model> resolveModelClass() {
        if (modelKey != null) {
            // Reads the class from the key when the activity was made with a key.
            return modelKey.classField();
        }
        return modelClass;
    }
}
