/**
 * Stand-in du programme de mise à jour du fabricant (FXLauncher), qu'aucun dépôt ne sert : il ne
 * télécharge rien et démarre l'application sur place.
 */
module net.lanvilin.manager.client.launcher {

    exports net.lanvilin.fxlauncher;
}
