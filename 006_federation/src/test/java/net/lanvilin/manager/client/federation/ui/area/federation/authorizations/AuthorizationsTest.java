package net.lanvilin.manager.client.federation.ui.area.federation.authorizations;

import static net.lanvilin.manager.client.federation.FederationStandin.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;
import net.lanvilin.manager.client.common.service.PersonCredentialRestService;
import net.lanvilin.manager.client.common.service.PersonScopeMandateRestService;
import net.lanvilin.manager.client.common.ui.personcredential.PersonCredentialCrudModel;
import net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateCrudModel;
import net.lanvilin.manager.client.federation.FederationStandin;
import net.lanvilin.manager.dto.PersonScopeMandateDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « autorisations » : l'onglet des mandats et celui des identifiants, chacun avec sa liste. */
class AuthorizationsTest {

    @BeforeAll
    static void signIn() throws Exception {
        FederationStandin.signIn();
    }

    @AfterAll
    static void stop() {
        FederationStandin.stop();
    }

    @Test
    void mandatesAndCredentialsTabsListWhoMayDoWhat() throws Exception {
        // List equality: the mandates tab must come before the credentials tab, and no other tab
        // may be present.
        assertEquals(List.of(PersonScopeMandateCrudModel.class, PersonCredentialCrudModel.class),
                new AuthorizationsModel().tabModelClasses());

        final List<PersonScopeMandateDto> mandates = call(new PersonScopeMandateRestService(),
                PersonScopeMandateRestService.LIST_ALL_PERSON_SCOPE_MANDATES);
        final List<PersonCredentialFxo> credentials = call(new PersonCredentialRestService(),
                PersonCredentialRestService.LIST_ALL_PERSON_CREDENTIALS);

        assertFalse(mandates.isEmpty());
        assertTrue(mandates.stream().allMatch(m -> m.getPersonId() != null && m.getScopeLevel() != null));
        assertFalse(credentials.isEmpty());
        // isBlank is called on the login directly, so a credential with a null login fails with an
        // exception rather than a false assertion.
        assertTrue(credentials.stream().allMatch(c -> c.personIdProperty().get() != null
                && !c.loginProperty().get().isBlank()));
    }
}
