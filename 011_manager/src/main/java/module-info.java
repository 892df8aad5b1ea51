/**
 * Classes partagées avec le serveur : DTO JSON, utilitaires et catalogue d'autorisations.
 */
module net.lanvilin.manager.shared {
    requires transitive com.fasterxml.jackson.annotation;
    requires com.fasterxml.jackson.databind;
    requires com.fasterxml.jackson.dataformat.yaml;

    exports net.lanvilin.manager.dto;
    exports net.lanvilin.manager.util;
    exports net.lanvilin.manager.auth;

    // Lets Jackson reach the DTOs' non-public members by reflection; exporting the package alone
    // does not allow that.
    opens net.lanvilin.manager.dto to com.fasterxml.jackson.databind;
}
