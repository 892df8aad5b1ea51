/**
 * Stand-in du pont de police d'icônes JRebirth « Material Design Icons », qu'aucun dépôt ne sert :
 * les seuls glyphes dont le client se sert, sur l'{@code IconFont} de JRebirth 8.6.0.
 * <p>
 * Module ouvert : la police {@code fonts/Material_Icons.ttf} qu'il porte doit rester lisible par
 * JRebirth, qui la charge par le chargeur de classes.
 */
open module org.jrebirth.af.iconfontbridge.materialdesignicons {

    requires org.jrebirth.af.api;
    requires org.jrebirth.af.core;
    requires javafx.controls;

    exports org.jrebirth.af.iconfontbridge.materialdesignicons;
}
