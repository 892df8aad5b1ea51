// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : facture d'inscription et diplôme de grade en simples documents de remplacement.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Le vrai serveur rend la facture d'une inscription ({@code GET /api/membership-enrollments/{id}/invoice}) et le
 * diplôme d'un grade obtenu ({@code GET /api/grades-obtenus/{id}/diploma}) ; aucun moteur de rendu n'est refait ici :
 * toute inscription ou tout grade du magasin reçoit un PDF d'une page qui dit ce qu'il remplace (404 sinon).
 */
final class DocumentAnswers implements Computed {

    private final StoreFacts facts;

    DocumentAnswers(final StoreFacts facts) {
        this.facts = facts;
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) {
        if (!"GET".equals(method)) {
            return null;
        }
        final long id = StoreFacts.pathId(path, 3);
        if (path.matches("/api/membership-enrollments/\\d+/invoice")) {
            final ObjectNode enrollment = facts.byId("/api/membership-enrollments", id);
            return enrollment == null ? Answer.empty(404) : pdf(List.of("Facture de l'inscription "
                    + enrollment.path("confirmationReference").asText(String.valueOf(id)),
                    enrollment.path("personDisplayName").asText(),
                    "Montant : " + enrollment.path("amountDue").asText("0") + " EUR",
                    "Document de remplacement : la facture est rendue par le serveur LanviLin."));
        }
        if (path.matches("/api/grades-obtenus/\\d+/diploma")) {
            final ObjectNode grade = facts.byId("/api/grades-obtenus", id);
            return grade == null ? Answer.empty(404) : pdf(List.of("Diplôme de grade",
                    grade.path("personFirstName").asText() + " " + grade.path("personLastName").asText(),
                    grade.path("referentielGrade").path("name").asText() + ", obtenu le " + grade.path("obtainedOn").asText(),
                    "Document de remplacement : le diplôme est rendu par le serveur LanviLin."));
        }
        return null;
    }

    /** PDF d'une page A4 portant ces lignes (Helvetica, WinAnsi). */
    private static Answer pdf(final List<String> lines) {
        final StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 770 Td 20 TL");
        lines.forEach(l -> text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                .append(") '"));
        text.append(" ET");
        final byte[] stream = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        final List<String> objects = List.of("<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica/Encoding/WinAnsiEncoding>>",
                "<</Length " + stream.length + ">>stream\n");
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final List<Integer> offsets = new ArrayList<>();
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            out.writeBytes(((i + 1) + " 0 obj" + objects.get(i)).getBytes(StandardCharsets.ISO_8859_1));
            if (i == objects.size() - 1) {
                out.writeBytes(stream);
                out.writeBytes("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
            }
            out.writeBytes("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        final int xref = out.size();
        final StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        offsets.forEach(o -> tail.append(String.format("%010d 00000 n \n", o)));
        tail.append("trailer<</Size ").append(objects.size() + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref)
                .append("\n%%EOF\n");
        out.writeBytes(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        return new Answer(200, "application/pdf", out.toByteArray());
    }
}
