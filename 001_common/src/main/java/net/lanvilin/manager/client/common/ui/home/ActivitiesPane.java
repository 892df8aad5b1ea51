/*
 * Builds an activities panel: an info label followed, for each group, by a title and a tile grid
 * of buttons, where each button hands its Activity to the onOpen callback when clicked.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;

/**
 * Panneau partagé « Activités » / « Paramètres ».
 */
public final class ActivitiesPane {

    private ActivitiesPane() {
    }

    public static Region build(
            final List<ActivityGroup> groups,
            final String info,
            final Consumer<Activity> onOpen) {
        Label infoLabel = new Label(info);
        infoLabel.getStyleClass().add("activity-info");

        VBox content = new VBox(12, infoLabel);
        content.getStyleClass().add("activity-root");
        // Groups keep their given order; a null list fails before anything is returned, while
        // onOpen is called only on a click.
        for (ActivityGroup group : groups) {
            Label title = new Label(group.displayName());
            title.getStyleClass().add("activity-group-title");
            TilePane tiles = new TilePane();
            tiles.getStyleClass().add("activity-tiles");
            // Three preferred columns set the TilePane's preferred width, and the tiles still wrap
            // to the space it actually gets.
            tiles.setPrefColumns(3);
            for (Activity action : group.activities()) {
                Button button = new Button(action.label());
                button.getStyleClass().add("activity-button");
                button.setWrapText(true);
                button.setOnAction(event -> onOpen.accept(action));
                tiles.getChildren().add(button);
            }
            content.getChildren().addAll(title, tiles);
        }
        return content;
    }
}
