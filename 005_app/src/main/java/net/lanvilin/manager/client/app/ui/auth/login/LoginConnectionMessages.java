/*
 * Turns raw client or server error text into a French login-failure message for the login screen,
 * and builds the server hint and login URL from the resolved API base URL. formatFailure assembles
 * the message in a fixed order. It starts with one cause sentence from describeCause, then adds
 * the server and login URLs. After those come optional localhost and HTTPS hints, and finally
 * either an internal-error note or a shortened technical detail. Every method is static and reads
 * the base URL again on each call, so a changed configuration shows up in the next message.
 */
package net.lanvilin.manager.client.app.ui.auth.login;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;

/**
 * Formats connection and login errors for non-technical users.
 */
public final class LoginConnectionMessages {

   private LoginConnectionMessages() {
   }

   /**
    * @return short label showing target server on the login screen
    */
   public static String serverHintLabel() {
      // The base URL is resolved on each call, not cached, so the label follows the current
      // configuration.
      return "Serveur : " + LanvilinApiConfiguration.resolveApiBaseUrl();
   }

   /**
    * @return full login endpoint URL used for connection
    */
   public static String loginEndpointUrl() {
      return LanvilinApiConfiguration.resolveApiBaseUrl() + "/api/auth/login";
   }

   /**
    * @param rawMessage technical message from REST client or server
    * @return readable message with recovery hints
    */
   public static String formatFailure(final String rawMessage) {
      // The login URL is rebuilt here the same way as in loginEndpointUrl, so both always show the
      // same address.
      final String baseUrl = LanvilinApiConfiguration.resolveApiBaseUrl();
      final String loginUrl = baseUrl + "/api/auth/login";
      // A null or whitespace-only input becomes an empty string, so every substring test below
      // runs safely. describeCause then falls through to its "no answer" sentence.
      final String msg = rawMessage != null ? rawMessage.trim() : "";
      final String lower = msg.toLowerCase();
      final StringBuilder out = new StringBuilder();

      out.append(describeCause(lower, msg));
      out.append("\n\nURL du serveur : ").append(baseUrl);
      out.append("\nPoint de connexion : ").append(loginUrl);

      if (isLocalhost(baseUrl) && looksLikeProductionHostExpected()) {
         out.append("\n\nL'application pointe vers votre machine (localhost). Pour le serveur public,");
         out.append(" vérifiez le fichier lanvilin.properties à côté de l'application portable");
         out.append(" ou Paramètres → URL du serveur, puis redémarrez.");
      }

      // The certificate hint is added whenever the text looks TLS-related. This happens even when
      // describeCause chose an earlier cause, such as a timeout, for the first sentence.
      if (looksLikeSsl(lower, msg)) {
         out.append("\n\nProblème de certificat HTTPS : l'adresse doit correspondre exactement au certificat");
         out.append(" (essayez avec ou sans « www », par ex. https://club-portal.example ou https://www.club-portal.example).");
      }

      // These markers are matched case-sensitively on the trimmed text. When one matches, the raw
      // detail is left out in favour of the server-side note.
      if (msg.contains("Failed to issue token") || msg.contains("INTERNAL_SERVER_ERROR")) {
         out.append("\n\n(Le serveur a répondu mais une erreur interne s'est produite — vérifiez les migrations Flyway côté serveur.)");
      } else if (!msg.isBlank() && !isGenericHttpLine(msg)) {
         out.append("\n\nDétail technique : ").append(compactTechnical(msg));
      }

      return out.toString();
   }

   /**
    * Branch order decides the cause. Gateway codes 502, 503 and 504 are tested before the generic
    * "http 5" prefix, so "http 503" gets the retry message and not the internal-error one. TLS is
    * tested only after the refused, unknown-host and timeout cases.
    */
   private static String describeCause(final String lower, final String msg) {
      if (lower.contains("http 401") || lower.contains("unauthorized")) {
         return "Identifiant ou mot de passe incorrect.";
      }
      if (lower.contains("http 403")) {
         return "Accès refusé par le serveur.";
      }
      if (lower.contains("http 404")) {
         return "Service de connexion introuvable sur ce serveur (mauvaise URL ou API absente).";
      }
      if (lower.contains("http 502") || lower.contains("http 503") || lower.contains("http 504")) {
         return "Le serveur est temporairement indisponible. Réessayez dans quelques instants.";
      }
      if (lower.startsWith("http 5") || lower.contains("http 500")) {
         return "Erreur interne du serveur lors de la connexion.";
      }
      if (lower.contains("connection refused") || lower.contains("connectexception")
            || lower.contains("connexion refusée")) {
         return "Impossible de joindre le serveur (connexion refusée). Vérifiez que le serveur LanviLin est démarré et accessible depuis ce poste.";
      }
      if (lower.contains("unknown host") || lower.contains("nodename nor servname")
            || lower.contains("hôte inconnu")) {
         return "Nom de serveur introuvable (DNS). Vérifiez l'URL et votre connexion Internet.";
      }
      if (lower.contains("timed out") || lower.contains("timeout") || lower.contains("délai")) {
         return "Délai dépassé : le serveur ne répond pas assez vite. Vérifiez le réseau et l'URL.";
      }
      if (looksLikeSsl(lower, msg)) {
         return "Connexion HTTPS impossible (certificat ou nom de serveur incorrect).";
      }
      if (lower.contains("no route to host") || lower.contains("network is unreachable")) {
         return "Réseau inaccessible. Vérifiez votre connexion Internet ou le pare-feu.";
      }
      if (msg.isBlank()) {
         return "Connexion impossible : le serveur n'a pas répondu.";
      }
      return "Connexion impossible.";
   }

   /**
    * The match is by substring on the lower-cased text, so any message containing words such as
    * "handshake" or "hostname" counts.
    */
   private static boolean looksLikeSsl(final String lower, final String msg) {
      return lower.contains("ssl") || lower.contains("tls") || lower.contains("certificate")
            || lower.contains("certificat") || lower.contains("pkix") || lower.contains("handshake")
            || lower.contains("hostname") || lower.contains("wrong_principal") || lower.contains("not match");
   }

   private static boolean isLocalhost(final String baseUrl) {
      final String u = baseUrl.toLowerCase();
      return u.contains("localhost") || u.contains("127.0.0.1");
   }

   /**
    * The packaged default is normalised before the substring test, so small formatting differences
    * in that URL do not change the result.
    */
   private static boolean looksLikeProductionHostExpected() {
      final String packaged = AbstractLanvilinApiClient.normalizeBaseUrl(LanvilinApiConfiguration.packagedDefaultApiBaseUrl());
      return packaged.contains("club-portal.example");
   }

   /**
    * The test is case-sensitive and made on the trimmed message.
    */
   private static boolean isGenericHttpLine(final String msg) {
      return msg.startsWith("HTTP ");
   }

   private static String compactTechnical(final String msg) {
      // Longer text keeps its first 277 characters plus one ellipsis character, 278 in all. Text
      // of up to 280 characters is returned unchanged.
      if (msg.length() > 280) {
         return msg.substring(0, 277) + "…";
      }
      return msg;
   }
}
