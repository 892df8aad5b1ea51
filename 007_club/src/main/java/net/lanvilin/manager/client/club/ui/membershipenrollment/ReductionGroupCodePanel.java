/*
 * A JavaFX panel where the user enters reduction codes for one reduction group. The constructor
 * parses a JSON live-pricing config into two subtotals and a list of reductions, keeping only the
 * REGEX members of the given group. Each entered code is upper-cased and must match the pattern of
 * a member that no earlier applied code has already claimed. An accepted code is shown as a
 * removable chip with its computed discount. Codes that are duplicates or find no free member are
 * dropped silently, and appliedCodes returns an unmodifiable snapshot of the accepted codes.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;

final class ReductionGroupCodePanel extends VBox {

    /**
     * One mapper is shared by every panel and used only to read the config.
     */
    private static final ObjectMapper MAPPER = AbstractLanvilinApiClient.createStandardMapper();

    private final String groupKey;
    private final List<ReductionMember> members;
    /**
     * Each row is tagged with its code as user data, so removeCode can find it again.
     */
    private final VBox codeRows = new VBox(4);
    private final TextField input = new TextField();
    /**
     * Insertion order matters because findMemberForCode replays this list in order to work out
     * which members are already taken.
     */
    private final List<String> appliedCodes = new ArrayList<>();
    /**
     * Both subtotals are fixed at construction and are zero when the config is missing or
     * unparseable.
     */
    private final BigDecimal subtotal;
    private final BigDecimal courseSubtotal;

    ReductionGroupCodePanel(final String groupLabel,
                            final String groupKey,
                            final List<String> initialCodes,
                            final String liveConfigJson) {
        super(8);
        this.groupKey = groupKey;
        LivePricing pricing = parsePricing(liveConfigJson);
        this.subtotal = pricing.subtotal();
        this.courseSubtotal = pricing.courseSubtotal();
        this.members = loadMembers(groupKey, pricing.reductions());
        getChildren().add(new Label(
                groupLabel != null ? groupLabel : "Codes réduction"));
        getChildren().add(codeRows);
        input.setPromptText("Saisir un code");
        // Both Enter and focus loss commit the text. Input is cleared after a commit, so a second
        // trigger sees blank text and does nothing.
        input.setOnAction(event -> commitInput());
        input.focusedProperty().addListener((obs, wasFocused, focused) -> {
            if (!focused) {
                commitInput();
            }
        });
        getChildren().add(input);
        // Initial codes pass the same checks as typed ones, so unknown or repeated codes are
        // dropped.
        if (initialCodes != null) {
            initialCodes.forEach(this::tryAddCode);
        }
    }

    List<String> appliedCodes() {
        return List.copyOf(appliedCodes);
    }

    private void commitInput() {
        String raw = input.getText();
        if (raw == null || raw.isBlank()) {
            return;
        }
        // Commas, semicolons and whitespace all separate codes, so "ab, cd;ef" tries AB, CD and EF
        // in turn.
        for (String token : raw.trim().split("[,;\\s]+")) {
            tryAddCode(token);
        }
        input.clear();
    }

    private void tryAddCode(final String rawCode) {
        String code = normalizeCode(rawCode);
        // Duplicates are detected after normalisation, so "promo" and "PROMO" are treated as the
        // same code.
        if (code == null || appliedCodes.contains(code)) {
            return;
        }
        ReductionMember member = findMemberForCode(code);
        if (member == null) {
            return;
        }
        appliedCodes.add(code);
        renderCodeRow(code, member);
    }

    private void removeCode(final String code) {
        appliedCodes.remove(code);
        // This matches the user data set in renderCodeRow.
        codeRows.getChildren().removeIf(node -> code.equals(node.getUserData()));
        input.requestFocus();
    }

    private void renderCodeRow(final String code, final ReductionMember member) {
        HBox row = new HBox(8);
        row.setAlignment(Pos.CENTER_LEFT);
        row.setUserData(code);
        HBox chip = new HBox(4);
        chip.setAlignment(Pos.CENTER_LEFT);
        chip.getStyleClass().add("reduction-group-code-chip");
        Label codeLabel = new Label(code);
        Button remove = new Button("×");
        remove.getStyleClass().add("reduction-group-code-chip__remove");
        remove.setOnAction(event -> removeCode(code));
        chip.getChildren().addAll(codeLabel, remove);
        HBox.setHgrow(chip, Priority.ALWAYS);
        // The discount is computed once, when the row is created.
        Label amount = new Label(formatAmount(memberAmount(member)));
        amount.getStyleClass().add("reduction-group-code-amount");
        row.getChildren().addAll(chip, amount);
        codeRows.getChildren().add(row);
    }

    /**
     * Members are assigned greedily. Each applied code, in order, claims the first unused eligible
     * member whose pattern matches it, and then the new code gets the first remaining match.
     * Example: members A and B both use "PROMO.*". PROMO1 takes A and PROMO2 takes B, while PROMO3
     * finds no member and is rejected, so each member backs at most one code.
     */
    private ReductionMember findMemberForCode(final String code) {
        Set<Long> usedMemberIds = new LinkedHashSet<>();
        for (String applied : appliedCodes) {
            for (ReductionMember member : members) {
                if (!usedMemberIds.contains(member.id())
                        && member.satisfiesCourseRequirement(courseSubtotal)
                        && matchesPattern(member.codePattern(), applied)) {
                    usedMemberIds.add(member.id());
                    break;
                }
            }
        }
        for (ReductionMember member : members) {
            if (usedMemberIds.contains(member.id())) {
                continue;
            }
            if (!member.satisfiesCourseRequirement(courseSubtotal)) {
                continue;
            }
            if (matchesPattern(member.codePattern(), code)) {
                return member;
            }
        }
        return null;
    }

    private BigDecimal memberAmount(final ReductionMember member) {
        if (member == null) {
            return BigDecimal.ZERO;
        }
        // Members flagged for course options are priced against the course subtotal. A base of
        // zero or less yields no discount.
        BigDecimal base = member.appliesToOptionsWithCourse() ? courseSubtotal : subtotal;
        if (base.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO;
        }
        if ("PERCENTAGE".equals(member.reductionType()) && member.percent() != null) {
            // Example: a base of 80 at 15 percent gives 12.00.
            return base.multiply(member.percent()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        if (member.amount() != null) {
            // A fixed amount is capped at the base, so 50 against a base of 30 gives 30.
            return member.amount().min(base);
        }
        return BigDecimal.ZERO;
    }

    private static String formatAmount(final BigDecimal amount) {
        // Zero, negative or null amounts show a dash.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
            return "—";
        }
        // Otherwise the amount is shown with a leading minus sign, French digit grouping and a
        // decimal comma, to two places.
        return String.format(Locale.FRENCH, "−%,.2f €", amount);
    }

    private static String normalizeCode(final String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        // Locale.ROOT keeps upper-casing independent of the user's locale, so the Turkish dotted-i
        // rule never applies.
        return trimmed.isEmpty() ? null : trimmed.toUpperCase(Locale.ROOT);
    }

    /**
     * A blank pattern or null code never matches. The pattern is wrapped in a group so
     * alternatives apply to the whole code. matches() requires the entire code to fit, ignoring
     * case.
     */
    private static boolean matchesPattern(final String pattern, final String code) {
        if (pattern == null || pattern.isBlank() || code == null) {
            return false;
        }
        String compiled = pattern.trim();
        // Accept patterns written in /.../ form by stripping the delimiters.
        if (compiled.length() >= 3 && compiled.charAt(0) == '/') {
            int closing = compiled.lastIndexOf('/');
            // A lone leading slash leaves closing at 0, and the pattern is then kept unchanged.
            if (closing > 0) {
                compiled = compiled.substring(1, closing);
            }
        }
        try {
            return Pattern.compile("(?:" + compiled + ")", Pattern.CASE_INSENSITIVE)
                    .matcher(code)
                    .matches();
        } catch (PatternSyntaxException ex) {
            // An invalid regex falls back to a case-insensitive literal comparison with the
            // pattern text.
            return code.equalsIgnoreCase(compiled);
        }
    }

    private static List<ReductionMember> loadMembers(final String groupKey,
                                                     final List<ReductionMember> allReductions) {
        // Without a group key or reductions, the panel has no members and rejects every code.
        if (groupKey == null || allReductions == null) {
            return List.of();
        }
        return allReductions.stream()
                .filter(member -> groupKey.equals(member.reductionGroup()))
                .filter(member -> "REGEX".equals(member.kind()))
                .toList();
    }

    /**
     * Any parse failure gives empty pricing, which means zero subtotals and no reductions.
     */
    private static LivePricing parsePricing(final String liveConfigJson) {
        if (liveConfigJson == null || liveConfigJson.isBlank()) {
            return LivePricing.empty();
        }
        try {
            JsonNode root = MAPPER.readTree(liveConfigJson);
            BigDecimal subtotal = decimal(root.get("subtotal"));
            BigDecimal courseSubtotal = decimal(root.get("courseOptionsSubtotal"));
            List<ReductionMember> reductions = new ArrayList<>();
            JsonNode entries = root.get("reductions");
            if (entries != null && entries.isArray()) {
                for (JsonNode entry : entries) {
                    // A missing id reads as 0, and missing text fields read as null.
                    reductions.add(new ReductionMember(
                            entry.path("id").asLong(),
                            entry.path("kind").asText(null),
                            entry.path("reductionType").asText(null),
                            decimal(entry.get("amount")),
                            decimal(entry.get("percent")),
                            entry.path("codePattern").asText(null),
                            entry.path("reductionGroup").asText(null),
                            entry.path("appliesToOptionsWithCourse").asBoolean(false)));
                }
            }
            return new LivePricing(subtotal, courseSubtotal, reductions);
        } catch (Exception ex) {
            return LivePricing.empty();
        }
    }

    /**
     * Numeric nodes are used as they are. Text such as "12.5" is parsed, and null, missing or
     * unparseable values become zero.
     */
    private static BigDecimal decimal(final JsonNode node) {
        if (node == null || node.isNull()) {
            return BigDecimal.ZERO;
        }
        if (node.isNumber()) {
            return node.decimalValue();
        }
        try {
            return new BigDecimal(node.asText("0"));
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    private record LivePricing(BigDecimal subtotal,
                               BigDecimal courseSubtotal,
                               List<ReductionMember> reductions) {

        private static LivePricing empty() {
            return new LivePricing(BigDecimal.ZERO, BigDecimal.ZERO, List.of());
        }
    }

    private record ReductionMember(Long id,
                                   String kind,
                                   String reductionType,
                                   BigDecimal amount,
                                   BigDecimal percent,
                                   String codePattern,
                                   String reductionGroup,
                                   boolean appliesToOptionsWithCourse) {

        /**
         * A member flagged for course options is eligible only while the course subtotal is
         * positive.
         */
        private boolean satisfiesCourseRequirement(final BigDecimal courseSubtotal) {
            return !appliesToOptionsWithCourse || courseSubtotal.compareTo(BigDecimal.ZERO) > 0;
        }
    }
}
