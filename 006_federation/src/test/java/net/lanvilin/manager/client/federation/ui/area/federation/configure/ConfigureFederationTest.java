package net.lanvilin.manager.client.federation.ui.area.federation.configure;

import static net.lanvilin.manager.client.federation.FederationStandin.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.club.ui.club.ClubCrudModel;
import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.client.district.service.DistrictRestService;
import net.lanvilin.manager.client.district.ui.area.district.DistrictCrudModel;
import net.lanvilin.manager.client.federation.FederationStandin;
import net.lanvilin.manager.client.federation.fxo.FederationFxo;
import net.lanvilin.manager.client.federation.service.FederationRestService;
import net.lanvilin.manager.client.federation.ui.area.federation.federation.FederationCrudModel;
import net.lanvilin.manager.client.league.fxo.LeagueFxo;
import net.lanvilin.manager.client.league.service.LeagueRestService;
import net.lanvilin.manager.client.league.ui.area.league.LeagueCrudModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « configurer la fédération » : ses onglets et la liste que charge chacun, contre le remplaçant. */
class ConfigureFederationTest {

    @BeforeAll
    static void signIn() throws Exception {
        FederationStandin.signIn();
    }

    @AfterAll
    static void stop() {
        FederationStandin.stop();
    }

    @Test
    void eachTabLoadsItsPartOfTheFederationStructure() throws Exception {
        // Order matters here: the assertion compares the lists element by element.
        assertEquals(List.of(FederationCrudModel.class, LeagueCrudModel.class, DistrictCrudModel.class,
                ClubCrudModel.class), new ConfigureFederationModel().tabModelClasses());

        final List<FederationFxo> federations = call(new FederationRestService(),
                FederationRestService.LIST_ALL_FEDERATIONS);
        final List<LeagueFxo> leagues = call(new LeagueRestService(), LeagueRestService.LIST_ALL_LEAGUES);
        final List<DistrictFxo> districts = call(new DistrictRestService(), DistrictRestService.LIST_ALL_COMITES);
        final List<ClubFxo> clubs = call(new ClubRestService(), ClubRestService.LIST_ALL_CLUBS);

        assertEquals("FKDA", federations.getFirst().codeProperty().get());
        assertTrue(leagues.stream().anyMatch(l -> "Ligue Île-de-France".equals(l.nameProperty().get())));
        // Districts are matched through their league reference's code; a district with no league
        // reference would throw here instead of failing the match.
        assertTrue(districts.stream().anyMatch(d -> "IDF".equals(d.leagueRefProperty().get().getCode())));
        assertTrue(clubs.stream().anyMatch(c -> "Karaté Club de Paris Centre".equals(c.nameProperty().get())));
    }
}
