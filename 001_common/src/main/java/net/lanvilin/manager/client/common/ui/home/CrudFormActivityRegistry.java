/*
 * Maps a form model class to a crud model class by naming convention: it replaces the "FormModel"
 * suffix of the fully qualified name with "CrudModel" and loads the resulting class by name.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.util.Optional;

import org.jrebirth.af.api.ui.Model;

/**
 * Association conventionnelle modèle formulaire → modèle crud
 * (ex. `ClubFormModel` → `ClubCrudModel`).
 */
public final class CrudFormActivityRegistry {

    private CrudFormActivityRegistry() {
    }

    public static Optional<Class<? extends Model>> crudModelFor(final Class<? extends Model> modelClass) {
        if (modelClass == null) {
            return Optional.empty();
        }
        String name = modelClass.getName();
        // Only names ending in FormModel qualify; for example, a.b.ClubFormModel becomes
        // a.b.ClubCrudModel in the same package.
        if (!name.endsWith("FormModel")) {
            return Optional.empty();
        }
        String crudName = name.substring(0, name.length() - "FormModel".length()) + "CrudModel";
        // Class.forName initializes the class through the caller's loader; if the derived class
        // does not exist, the result is empty.
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Model> crud = (Class<? extends Model>) Class.forName(crudName);
            return Optional.of(crud);
        } catch (ClassNotFoundException e) {
            return Optional.empty();
        }
    }
}
