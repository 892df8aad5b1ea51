/*
 * Loads the member dashboard courses with one hand-built GET to /api/member/dashboard/my-courses.
 * The request uses the inherited request timeout, accepts JSON and takes its bearer header from
 * applyBearerIfPresent. requireOk then checks the status before Jackson maps the body to
 * MemberHomeSessionsDto.
 */
package net.lanvilin.manager.client.common.api;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import net.lanvilin.manager.dto.MemberHomeSessionsDto;

/** Tableau adhérent — cours rattachés. */
public final class MemberDashboardApiService extends AbstractLanvilinApiClient {

  public MemberDashboardApiService() {
    super();
  }

  public MemberDashboardApiService(final String baseUrl) {
    super(baseUrl);
  }

  public MemberHomeSessionsDto loadMyCourses() throws IOException, InterruptedException {
    final HttpRequest.Builder builder = HttpRequest.newBuilder(
            URI.create(baseUrl() + "/api/member/dashboard/my-courses"))
        .timeout(REQUEST_TIMEOUT)
        .header("Accept", "application/json")
        .GET();
    // Must run before build() so that the request sent carries the header.
    applyBearerIfPresent(builder);
    final HttpResponse<String> response = http.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    requireOk(response, false);
    // Parsing happens only after requireOk has returned without throwing.
    return mapper.readValue(response.body(), MemberHomeSessionsDto.class);
  }
}
