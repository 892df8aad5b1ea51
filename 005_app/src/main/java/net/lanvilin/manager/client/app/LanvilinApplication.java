package net.lanvilin.manager.client.app;

import atlantafx.base.theme.CupertinoLight;

import java.util.List;
import java.util.Objects;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.preloader.LanvilinPreloader;
import net.lanvilin.manager.client.app.publicdisplay.PublicDisplayContentRegistration;
import net.lanvilin.manager.client.app.resource.AppStageIcons;
import net.lanvilin.manager.client.app.resource.LanvilinStyles;
import net.lanvilin.manager.client.app.stage.SecondaryDisplayStage;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistrationBridge;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.resource.FxImageLoader;
import net.lanvilin.manager.client.common.stage.PublicDisplayStageBridge;

import org.jrebirth.af.api.application.Configuration;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.application.DefaultApplication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pattern selecting which configuration files JRebirth reads for this application.
 */
@Configuration(".*lanvilin")
public final class LanvilinApplication extends DefaultApplication<StackPane> {

    private static final Logger LOG = LoggerFactory.getLogger(LanvilinApplication.class);

    /**
     * Interfaces de messages de JRebirth : chacune range, à son premier chargement, les paramètres de ses messages dans
     * une table non synchronisée. Au démarrage, le lanceur et le fil JavaFX en chargeaient en même temps et une entrée
     * pouvait se perdre (NullPointerException dans init) ; {@link #main} les charge d'abord, sur un seul fil.
     */
    private static final List<String> JREBIRTH_MESSAGES = List.of("application.ApplicationMessages",
            "command.CommandMessages", "concurrent.ConcurrentMessages", "exception.handler.HandlerMessages",
            "facade.FacadeMessages", "key.KeyMessages", "link.LinkMessages", "module.ModuleMessages",
            "resource.parameter.ParameterMessages", "service.ServiceMessages", "ui.UIMessages", "ui.fxml.FXMLMessages",
            "util.UtilMessages", "wave.WaveMessages");

    @Override
    protected void preInit() {
        // Crée le répertoire logs et charge la configuration locale AVANT super.preInit().
        LanvilinApiConfiguration.ensureLogDirectoryExists();
        LanvilinApiConfiguration.loadLocalOverrideEarly();
        super.preInit();
        // Valeurs résolues après chargement complet de la config JRebirth.
        LanvilinApiConfiguration.publishApiBaseUrlForHttpClients();
        // These bridges live in the common module, which this module requires and so cannot depend
        // back on; common code reaches the secondary stages only through them.
        PublicDisplayStageBridge.setCombatDisplayAction(SecondaryDisplayStage::showCombatDisplay);
        PublicDisplayStageBridge.setKataPublicDisplayAction(SecondaryDisplayStage::showKataPublicDisplay);
        PublicDisplayStageBridge.setBrandDisplayAction(SecondaryDisplayStage::showBrandDisplay);
        PublicDisplayContentRegistrationBridge.setRegisterProviders(PublicDisplayContentRegistration::registerProviders);
        LOG.info("WebP ImageIO support: {}", FxImageLoader.isWebpSupported());
        LOG.info("LanviLin demarrage — API {} — logs {}",
                LanvilinApiConfiguration.resolveApiBaseUrl(),
                LanvilinApiConfiguration.logDirectoryPath());
        // The language comes from the configuration, so this must stay after the loads above.
        CompetitionI18n.setLocale(LanvilinApiConfiguration.resolveLanguage());
        // Applique le thème AtlantaFX comme feuille de style de l'agent utilisateur.
        CupertinoLight theme = new CupertinoLight();
        // getResource returns null for a missing stylesheet; requireNonNull fails here with its
        // name instead of a bare NullPointerException on toExternalForm.
        Application.setUserAgentStylesheet(Objects.requireNonNull(CupertinoLight.class.getResource(theme.getUserAgentStylesheet()),
                "Missing AtlantaFX stylesheet: " + theme.getUserAgentStylesheet()).toExternalForm());
    }

    public static void main(final String... args) {
        // Preloader AVANT tout le reste (JavaFX / JRebirth).
        System.setProperty("javafx.preloader", LanvilinPreloader.class.getName());
        for (final String messages : JREBIRTH_MESSAGES) {
            try {
                // Passing true runs each interface's static setup now, on this single thread;
                // loading without initializing would leave the tables unfilled.
                Class.forName("org.jrebirth.af.core." + messages, true, DefaultApplication.class.getClassLoader());
            } catch (final ClassNotFoundException e) {
                // Any listed name that does not resolve aborts startup before JavaFX is launched.
                throw new IllegalStateException(e);
            }
        }
        preloadAndLaunch(LanvilinApplication.class, LanvilinPreloader.class, args);
    }

    @Override
    public Class<? extends Model> firstModelClass() {
        return RootStackModel.class;
    }

    @Override
    protected List<Image> stageIcons() {
        // Les icones sont fournies via AppStageIcons (appliquees dans customizeStage).
        return List.of();
    }

    @Override
    protected void customizeStage(final Stage stage) {
        stage.setTitle("LanviLin");
        // Minimum window size in pixels; the stage cannot shrink below 1300 by 900.
        stage.setMinHeight(900.0);
        stage.setMinWidth(1300.0);
        // setAll replaces any icons already on the stage.
        stage.getIcons().setAll(AppStageIcons.forStage());
    }

    @Override
    protected void customizeScene(final Scene scene) {
        // Order matters: for rules of equal specificity later stylesheets win, so the generic page
        // sheet overrides the application and login ones.
        addCSS(scene, LanvilinStyles.APPLICATION);
        addCSS(scene, LanvilinStyles.LOGIN);
        addCSS(scene, CommonStylesheets.GENERIC_PAGE);
    }

}
