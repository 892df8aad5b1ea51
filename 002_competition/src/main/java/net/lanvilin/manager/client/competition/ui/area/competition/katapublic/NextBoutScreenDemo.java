/*
 * Opens a window showing a NextBoutScreen filled with long sample names, sized to the canvas
 * design dimensions.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

public final class NextBoutScreenDemo extends Application {
    @Override
    public void start(final Stage stage) {
        final NextBoutScreen screen = new NextBoutScreen();
        // The long names and programmes test width allocation and auto-fitting near their limits.
        screen.setBout(
                "Pierre-Emmanuel Beaulieu Morand",
                "Heian Shodan / Heian Nidan",
                "Gonzalo Herrera Santillana Ortega del Monte",
                "Chatanyara Kushanku Dai");

        // The scene matches the design size, so the slide is shown at its layout scale.
        stage.setScene(new Scene(screen, KataBroadcastCanvas.DESIGN_WIDTH, KataBroadcastCanvas.DESIGN_HEIGHT));
        stage.setTitle("LanviLin - NEXT BOUT demo");
        stage.show();
    }
}
