/**
 * Exports the model package, needing JavaFX base, and opens it for reflection.
 */
module net.lanvilin.manager.datafx {
    requires javafx.base;
    exports net.lanvilin.manager.datafx;
    opens net.lanvilin.manager.datafx to org.jrebirth.af.core;
}
