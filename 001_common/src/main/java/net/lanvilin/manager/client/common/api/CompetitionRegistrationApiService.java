/*
 * Works on competition registrations under /api/competitions/{id} through the inherited JSON
 * helpers. listCandidates fetches the candidate rows of one competition for a given club. sync
 * posts a request DTO to the competition's registration-sync endpoint and returns the decoded
 * result.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.RegistrationCandidateDto;
import net.lanvilin.manager.dto.RegistrationSyncRequestDto;
import net.lanvilin.manager.dto.RegistrationSyncResultDto;

public final class CompetitionRegistrationApiService extends AbstractLanvilinApiClient {

	public List<RegistrationCandidateDto> listCandidates(final long competitionId, final long clubId) throws IOException, InterruptedException {
		return apiGet("/api/competitions/" + competitionId + "/registration-candidates?clubId=" + clubId,
			new TypeReference<List<RegistrationCandidateDto>>() {});
	}

	public RegistrationSyncResultDto sync(final long competitionId, final RegistrationSyncRequestDto body) throws IOException, InterruptedException {
		return apiPostJson("/api/competitions/" + competitionId + "/registration-sync", body, RegistrationSyncResultDto.class);
	}
}
