/*
 * Sends a club's group e-mail requests under /api/clubs/{clubId}/group-email. Requests are built
 * directly on the inherited http client, mapper, bearer helper and requireOk check. Choices are
 * read with a GET, while preview and send are JSON POSTs that share postJson. sendWithProgress
 * posts a send request but reads a server-sent event stream: it forwards each progress event to a
 * listener and returns the result carried by the complete event. Each public method throws
 * IllegalArgumentException for a null club id before any request is built.
 */
package net.lanvilin.manager.client.common.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Consumer;

import net.lanvilin.manager.dto.GroupEmailAudienceRequestDto;
import net.lanvilin.manager.dto.GroupEmailChoicesDto;
import net.lanvilin.manager.dto.GroupEmailPreviewResultDto;
import net.lanvilin.manager.dto.GroupEmailSendProgressDto;
import net.lanvilin.manager.dto.GroupEmailSendRequestDto;
import net.lanvilin.manager.dto.GroupEmailSendResultDto;

/** API e-mails groupés club. */
public final class GroupEmailApiService extends AbstractLanvilinApiClient {

  public GroupEmailApiService() {
    super();
  }

  public GroupEmailApiService(final String baseUrl) {
    super(baseUrl);
  }

  /**
   * Longer timeout used by send and sendWithProgress; loadChoices and preview keep the inherited
   * REQUEST_TIMEOUT.
   */
  private static final Duration SEND_TIMEOUT = Duration.ofMinutes(5);

  public GroupEmailChoicesDto loadChoices(final Long clubId) throws IOException, InterruptedException {
    if (clubId == null) {
      throw new IllegalArgumentException("clubId required");
    }
    final HttpRequest.Builder builder = HttpRequest.newBuilder(
            URI.create(baseUrl() + "/api/clubs/" + clubId + "/group-email/choices"))
        .timeout(REQUEST_TIMEOUT)
        .header("Accept", "application/json")
        .GET();
    // Runs before builder.build() so that the built request carries the authorization header when
    // one is available.
    applyBearerIfPresent(builder);
    final HttpResponse<String> response = http.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    requireOk(response, false);
    // The body is parsed only after requireOk has returned without throwing.
    return mapper.readValue(response.body(), GroupEmailChoicesDto.class);
  }

  public GroupEmailPreviewResultDto preview(
      final Long clubId, final GroupEmailAudienceRequestDto request) throws IOException, InterruptedException {
    return postJson(clubId, "/preview", request, GroupEmailPreviewResultDto.class, REQUEST_TIMEOUT);
  }

  public GroupEmailSendResultDto send(
      final Long clubId, final GroupEmailSendRequestDto request) throws IOException, InterruptedException {
    return postJson(clubId, "/send", request, GroupEmailSendResultDto.class, SEND_TIMEOUT);
  }

  public GroupEmailSendResultDto sendWithProgress(
      final Long clubId,
      final GroupEmailSendRequestDto request,
      final Consumer<GroupEmailSendProgressDto> progressListener)
      throws IOException, InterruptedException {
    if (clubId == null) {
      throw new IllegalArgumentException("clubId required");
    }
    // Serializing to bytes first means a serialization failure throws before any network call is
    // made.
    final byte[] payload = mapper.writeValueAsBytes(request);
    final HttpRequest.Builder builder = HttpRequest.newBuilder(
            URI.create(baseUrl() + "/api/clubs/" + clubId + "/group-email/send-progress"))
        .timeout(SEND_TIMEOUT)
        .header("Content-Type", "application/json")
        .header("Accept", "text/event-stream")
        .POST(HttpRequest.BodyPublishers.ofByteArray(payload));
    applyBearerIfPresent(builder);
    // The body is taken as a stream so that events can be read as they arrive instead of after the
    // whole response is in.
    final HttpResponse<InputStream> response =
        http.send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
    // On a non-2xx status the whole body is read as text and becomes the exception message,
    // falling back to for example "HTTP 500" when it is blank; try-with-resources closes the
    // stream.
    if (response.statusCode() < 200 || response.statusCode() >= 300) {
      try (InputStream errorBody = response.body()) {
        final String message = new String(errorBody.readAllBytes(), StandardCharsets.UTF_8);
        throw new IOException(message.isBlank() ? "HTTP " + response.statusCode() : message);
      }
    }
    // On success the open stream passes to readSendProgressStream, which closes it through its
    // reader.
    return readSendProgressStream(response.body(), progressListener);
  }

  private GroupEmailSendResultDto readSendProgressStream(
      final InputStream body,
      final Consumer<GroupEmailSendProgressDto> progressListener)
      throws IOException {
    // Stays null until a complete event is parsed; the final null check relies on this.
    GroupEmailSendResultDto result = null;
    try (BufferedReader reader =
        new BufferedReader(new InputStreamReader(body, StandardCharsets.UTF_8))) {
      String eventName = null;
      StringBuilder data = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        // A blank line ends an event: the collected name and data are dispatched, then both are
        // reset for the next event.
        if (line.isEmpty()) {
          result = dispatchSendProgressEvent(eventName, data.toString(), progressListener, result);
          eventName = null;
          data.setLength(0);
          continue;
        }
        if (line.startsWith("event:")) {
          // Strips the 6-character "event:" prefix, so "event: progress" yields "progress".
          eventName = line.substring(6).trim();
        } else if (line.startsWith("data:")) {
          // Several data lines are joined with newlines, so "data: a" then "data: b" give "a\nb".
          // Lines with other prefixes are ignored.
          if (data.length() > 0) {
            data.append('\n');
          }
          data.append(line.substring(5).trim());
        }
      }
      // Flushes a last event left when the stream ends without a trailing blank line, but only if
      // it has both a name and data.
      if (eventName != null && data.length() > 0) {
        result = dispatchSendProgressEvent(eventName, data.toString(), progressListener, result);
      }
    }
    // A stream that ends without any complete event is an error even if it closed normally.
    if (result == null) {
      throw new IOException("Flux d'envoi incomplet (\u00e9v\u00e9nement complete manquant).");
    }
    return result;
  }

  /**
   * Returns the possibly replaced result. Events with no name or a blank payload are skipped, and
   * unknown event names leave the result unchanged.
   */
  private GroupEmailSendResultDto dispatchSendProgressEvent(
      final String eventName,
      final String payload,
      final Consumer<GroupEmailSendProgressDto> progressListener,
      final GroupEmailSendResultDto currentResult)
      throws IOException {
    if (eventName == null || payload.isBlank()) {
      return currentResult;
    }
    if ("progress".equals(eventName)) {
      if (progressListener != null) {
        // With a null listener, progress payloads are not even parsed.
        progressListener.accept(mapper.readValue(payload, GroupEmailSendProgressDto.class));
      }
      return currentResult;
    }
    if ("complete".equals(eventName)) {
      // Each complete event replaces the result, so the last one in the stream wins.
      return mapper.readValue(payload, GroupEmailSendResultDto.class);
    }
    if ("error".equals(eventName)) {
      // An error event aborts reading, and its raw payload becomes the IOException message.
      throw new IOException(payload);
    }
    return currentResult;
  }

  /**
   * Shared POST for preview and send: it serializes the body, posts it to the club's group-email
   * path plus the suffix with the given timeout, checks the status and maps the JSON reply to the
   * requested type.
   */
  private <T> T postJson(
      final Long clubId,
      final String suffix,
      final Object body,
      final Class<T> type,
      final Duration timeout)
      throws IOException, InterruptedException {
    if (clubId == null) {
      throw new IllegalArgumentException("clubId required");
    }
    final byte[] payload = mapper.writeValueAsBytes(body);
    final HttpRequest.Builder builder = HttpRequest.newBuilder(
            URI.create(baseUrl() + "/api/clubs/" + clubId + "/group-email" + suffix))
        .timeout(timeout)
        .header("Content-Type", "application/json")
        .header("Accept", "application/json")
        .POST(HttpRequest.BodyPublishers.ofByteArray(payload));
    applyBearerIfPresent(builder);
    final HttpResponse<String> response = http.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    requireOk(response, false);
    return mapper.readValue(response.body(), type);
  }
}
