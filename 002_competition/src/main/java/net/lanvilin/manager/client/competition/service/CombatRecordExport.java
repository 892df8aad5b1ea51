package net.lanvilin.manager.client.competition.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.format.DateTimeFormatter;

import net.lanvilin.manager.client.common.combat.CombatClosureRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Export d’un combat clos vers un fichier JSON (dossier {@code combats/}, nom horodaté
 * {@code combat-{timestamp}.json}).
 */
public final class CombatRecordExport {

    private static final Logger LOG = LoggerFactory.getLogger(CombatRecordExport.class);

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .enable(SerializationFeature.INDENT_OUTPUT);

    private CombatRecordExport() {}

    /**
     * @return répertoire d’export par défaut ({@code ~/.lanvilin-competition/combats})
     */
    public static Path exportDirectory() {
        return Path.of(System.getProperty("user.home"), ".lanvilin-competition", "combats");
    }

    /**
     * Enregistre le combat clos au format JSON.
     *
     * @param record résultat figé du combat
     * @return le fichier écrit
     * @throws IOException si l’écriture échoue
     */
    public static Path save(final CombatClosureRecord record) throws IOException {
        Files.createDirectories(exportDirectory());
        final String stamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now()).replace(':', '-');
        final Path file = exportDirectory().resolve("combat-" + stamp + ".json");
        MAPPER.writeValue(file.toFile(), record);
        LOG.info("Combat enregistré : {}", file.toAbsolutePath());
        return file;
    }
}
