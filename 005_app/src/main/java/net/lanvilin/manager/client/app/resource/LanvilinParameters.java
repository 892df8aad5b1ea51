package net.lanvilin.manager.client.app.resource;

import java.lang.module.ModuleDescriptor;
import java.util.Optional;

import org.jrebirth.af.api.resource.parameter.ParameterItem;
import org.jrebirth.af.core.resource.Resources;

/**
 * Paramètres JRebirth de l'application, remplaçables par les fichiers de configuration
 * {@code lanvilin.properties} (voir {@code @Configuration} de l'application).
 */
public interface LanvilinParameters {

    /** URL de base de l'API empaquetée par défaut. */
    ParameterItem<String> API_BASE_URL = Resources.create("lanvilinApiBaseUrl", "http://localhost:8080");

    /** Version de l'application affichée dans les pieds de page ; par défaut celle du module construit. */
    ParameterItem<String> APPLICATION_VERSION = Resources.create("lanvilinApplicationVersion",
            Optional.ofNullable(LanvilinParameters.class.getModule().getDescriptor())
                    .flatMap(ModuleDescriptor::rawVersion)
                    .orElse(""));

}
