/*
 * Lists, creates and deletes competition coach assignments through the inherited JSON helpers. No
 * constructor is declared, so instances use the parent's no-argument constructor.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.CompetitionCoachAssignmentDto;

public final class CompetitionCoachAssignmentApiService extends AbstractLanvilinApiClient {
	private static final String BASE = "/api/competition-coach-assignments";

	public List<CompetitionCoachAssignmentDto> list(final Long competitionId, final Long clubId) throws IOException, InterruptedException {
		final StringBuilder path = new StringBuilder(BASE);
		// Uses the same '?'/'&' flag as the other filtered lists. For example, competitionId 5
		// with clubId 2 gives BASE?competitionId=5&clubId=2, and with both null the bare path is
		// used.
		boolean first = true;
		if (competitionId != null) {
			path.append(first ? "?" : "&").append("competitionId=").append(competitionId);
			first = false;
		}
		if (clubId != null) {
			path.append(first ? "?" : "&").append("clubId=").append(clubId);
		}
		return apiGet(path.toString(), new TypeReference<List<CompetitionCoachAssignmentDto>>() {});
	}

	public CompetitionCoachAssignmentDto create(final CompetitionCoachAssignmentDto body) throws IOException, InterruptedException {
		return apiPostJson(BASE, body, CompetitionCoachAssignmentDto.class);
	}

	public void delete(final long id) throws IOException, InterruptedException {
		apiDelete(BASE + "/" + id);
	}
}
