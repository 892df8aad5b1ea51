package net.lanvilin.manager.client.app.resource;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import javafx.scene.image.Image;

/**
 * Icônes des fenêtres de l'application (principale et écran public), en plusieurs tailles.
 */
public final class AppStageIcons {

    private AppStageIcons() {
    }

    /**
     * @return les icônes chargées sans erreur, de la plus petite à la plus grande
     */
    public static List<Image> forStage() {
        // Listed from 16 to 256 pixels, and that order is kept in the result. Images that failed
        // to load are dropped, so the list can be empty.
        return Stream.of(LanviLinImages.ICON_16, LanviLinImages.ICON_32, LanviLinImages.ICON_64,
                LanviLinImages.ICON_128, LanviLinImages.ICON_256)
                .map(LanviLinImages::get)
                .filter(Objects::nonNull)
                .filter(image -> !image.isError())
                .toList();
    }
}
