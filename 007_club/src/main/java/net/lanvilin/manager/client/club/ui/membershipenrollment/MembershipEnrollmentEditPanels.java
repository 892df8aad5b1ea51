/*
 * Builds and reads back the optional-option and reduction controls of an enrollment edit screen.
 * applyEditForm clears every earlier control and lookup map. It then fills optionsBox with
 * checkboxes or radio buttons per option group, and reductionsBox with a family-rank spinner, code
 * fields, group code panels or read-only checkboxes. collectInto later reads those same controls
 * and maps into an update DTO, so it reflects only the form last applied. User changes to an
 * option, to the family rank or to a code confirmed with Enter run the callback set through
 * onChoiceChanged(Runnable).
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.dto.MembershipEnrollmentContentUpdateDto;
import net.lanvilin.manager.dto.MembershipEnrollmentEditFormDto;
import net.lanvilin.manager.dto.MembershipEnrollmentOptionChoiceDto;
import net.lanvilin.manager.dto.MembershipEnrollmentOptionGroupDto;
import net.lanvilin.manager.dto.MembershipEnrollmentOptionSectionDto;
import net.lanvilin.manager.dto.MembershipEnrollmentReductionItemDto;
import net.lanvilin.manager.util.FamilyReductionDisplayLabels;

/**
 * Builds optional options and reductions controls for enrollment edit mode.
 */
final class MembershipEnrollmentEditPanels {

    private final VBox optionsBox = new VBox(8);
    private final VBox reductionsBox = new VBox(8);
    /**
     * One ToggleGroup per exclusive option group, keyed by the group's exclusive parameter name;
     * collectInto turns each into a name-to-selected-id entry.
     */
    private final Map<String, ToggleGroup> exclusiveGroups = new LinkedHashMap<>();
    /**
     * Code fields for catalog reductions, keyed by catalog id; legacy and group-coded reductions
     * are held elsewhere.
     */
    private final Map<Long, TextField> reductionCodeFields = new LinkedHashMap<>();
    /**
     * Group code panels keyed by reduction group name; collectInto sends their applied codes under
     * the same key.
     */
    private final Map<String, ReductionGroupCodePanel> reductionGroupPanels = new LinkedHashMap<>();
    /**
     * These three stay null unless the last applied form had a legacy item or a family adhesion
     * count, and collectInto checks them for null before reading.
     */
    private TextField legacyDiscountField;
    private Spinner<Integer> familyReductionCountSpinner;
    private Label familyReductionLabel;
    /**
     * Household size used to build the family ordinal label; reset to 1 on every applyEditForm.
     */
    private int familyHouseholdSize = 1;
    /** Appelé quand l'utilisateur change un choix (option, rang dans le foyer, code validé) : l'aperçu est redemandé. */
    private Runnable onChoiceChanged = () -> { };

    void onChoiceChanged(final Runnable action) {
        onChoiceChanged = action;
    }

    VBox optionsBox() {
        return optionsBox;
    }

    VBox reductionsBox() {
        return reductionsBox;
    }

    /**
     * Everything is reset first so that repeated calls neither stack controls nor leave stale map
     * entries. A null form leaves both boxes empty, and a later collectInto then sends empty lists
     * and maps. Option sections and reduction items are iterated without a null check.
     */
    void applyEditForm(final MembershipEnrollmentEditFormDto form) {
        optionsBox.getChildren().clear();
        reductionsBox.getChildren().clear();
        exclusiveGroups.clear();
        reductionCodeFields.clear();
        reductionGroupPanels.clear();
        legacyDiscountField = null;
        familyReductionCountSpinner = null;
        familyReductionLabel = null;
        familyHouseholdSize = 1;
        if (form == null) {
            return;
        }
        // The family editor is added before any reduction item, so it sits at the top of
        // reductionsBox.
        if (form.getFamilyReductionAdhesionCount() != null) {
            buildFamilyReductionEditor(form);
        }
        // A missing selection set counts as empty, so no optional option starts selected.
        final Set<Long> selectedIds =
                form.getSelectedOptionalOptionIds() != null
                        ? form.getSelectedOptionalOptionIds()
                        : Set.of();
        for (final MembershipEnrollmentOptionSectionDto section : form.getOptionSections()) {
            if (section.getGroup() == null) {
                continue;
            }
            buildOptionGroup(section.getGroup(), selectedIds);
        }
        for (final MembershipEnrollmentReductionItemDto item : form.getReductionItems()) {
            buildReductionItem(item, form);
        }
    }

    /**
     * Fills the DTO from the current controls. Optional ids, exclusive choices and codes are
     * always set, even when empty. The discount code and the family count are set only when
     * present; otherwise those DTO fields are left as they were.
     */
    void collectInto(final MembershipEnrollmentContentUpdateDto dto) {
        final Set<Long> selected = new LinkedHashSet<>();
        collectOptionSelections(optionsBox, selected);
        // The LinkedHashSet keeps first-seen order and drops duplicate ids. A selected radio's id
        // also lands here, in addition to the exclusive map below.
        dto.setOptionalOptionIds(selected.stream().toList());
        final Map<String, Long> exclusive = new LinkedHashMap<>();
        for (final Map.Entry<String, ToggleGroup> entry : exclusiveGroups.entrySet()) {
            final RadioButton selectedRadio =
                    entry.getValue().getSelectedToggle() instanceof RadioButton rb ? rb : null;
            // Groups with nothing selected, or whose selected radio carries a null id, are left
            // out of the map.
            if (selectedRadio != null && selectedRadio.getUserData() instanceof Long id) {
                exclusive.put(entry.getKey(), id);
            }
        }
        dto.setExclusiveGroups(exclusive);
        final Map<Long, String> codes = new LinkedHashMap<>();
        // Blank fields send no code; text such as "  ABC " is sent as "ABC".
        reductionCodeFields.forEach((reductionId, field) -> {
            if (field.getText() != null && !field.getText().isBlank()) {
                codes.put(reductionId, field.getText().trim());
            }
        });
        dto.setReductionCodes(codes);
        final Map<String, List<String>> groupCodes = new LinkedHashMap<>();
        reductionGroupPanels.forEach(
                (key, panel) -> {
                    final List<String> applied = panel.appliedCodes();
                    if (!applied.isEmpty()) {
                        groupCodes.put(key, applied);
                    }
                });
        dto.setReductionGroupCodes(groupCodes);
        if (legacyDiscountField != null
                && legacyDiscountField.getText() != null
                && !legacyDiscountField.getText().isBlank()) {
            dto.setDiscountCode(legacyDiscountField.getText().trim());
        }
        // The spinner is editable, so its value is null-checked before use.
        if (familyReductionCountSpinner != null && familyReductionCountSpinner.getValue() != null) {
            dto.setFamilyReductionAdhesionCount(familyReductionCountSpinner.getValue());
        }
    }

    private void buildFamilyReductionEditor(final MembershipEnrollmentEditFormDto form) {
        // Without a household size from the server, the clamped adhesion count stands in, so the
        // ordinal label always has a size to work with.
        familyHouseholdSize =
                form.getFamilyHouseholdSize() != null
                        ? form.getFamilyHouseholdSize().intValue()
                        : FamilyReductionDisplayLabels.clampAdhesionCount(
                                form.getFamilyReductionAdhesionCount());
        final int initial =
                FamilyReductionDisplayLabels.clampAdhesionCount(form.getFamilyReductionAdhesionCount());
        // The value factory limits the rank to 1 through 5.
        familyReductionCountSpinner = new Spinner<>(new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 5, initial));
        familyReductionCountSpinner.setEditable(true);
        // The server label is shown first; after any spinner change the label is recomputed
        // locally with ordinalLabel.
        familyReductionLabel =
                new Label(
                        form.getFamilyReductionLabel() != null
                                ? form.getFamilyReductionLabel()
                                : FamilyReductionDisplayLabels.ordinalLabel(initial, familyHouseholdSize));
        familyReductionCountSpinner.valueProperty().addListener((obs, o, n) -> {
            if (n != null && familyReductionLabel != null) {
                familyReductionLabel.setText(
                        FamilyReductionDisplayLabels.ordinalLabel(n, familyHouseholdSize));
                onChoiceChanged.run();
            }
        });
        reductionsBox.getChildren().add(new Label("Réduction famille"));
        reductionsBox.getChildren().add(familyReductionCountSpinner);
        reductionsBox.getChildren().add(familyReductionLabel);
        // The household-size line appears only when the server sent a size, not for the fallback.
        if (form.getFamilyHouseholdSize() != null) {
            reductionsBox
                    .getChildren()
                    .add(new Label("Taille du foyer au moment de l'adhésion : " + form.getFamilyHouseholdSize()));
        }
    }

    private void buildOptionGroup(
            final MembershipEnrollmentOptionGroupDto group,
            final Set<Long> selectedIds) {
        // An empty group creates no toggle group and no controls.
        if (group.getOptions() == null || group.getOptions().isEmpty()) {
            return;
        }
        ToggleGroup toggleGroup = null;
        // An exclusive group without a parameter name is rendered as plain checkboxes.
        if (group.isExclusive() && group.getExclusiveParamName() != null) {
            toggleGroup = new ToggleGroup();
            exclusiveGroups.put(group.getExclusiveParamName(), toggleGroup);
        }
        for (final MembershipEnrollmentOptionChoiceDto option : group.getOptions()) {
            // Mandatory options show checked and disabled, with no user data;
            // collectOptionSelections skips disabled checkboxes, so their ids are never sent.
            if (option.isMandatory()) {
                final CheckBox mandatory = new CheckBox(optionLabel(option));
                mandatory.setSelected(true);
                mandatory.setDisable(true);
                optionsBox.getChildren().add(mandatory);
                continue;
            }
            // Options that are neither mandatory nor selectable are not shown at all.
            if (!option.isSelectable()) {
                continue;
            }
            if (toggleGroup != null) {
                final RadioButton radio = new RadioButton(optionLabel(option));
                radio.setToggleGroup(toggleGroup);
                radio.setUserData(option.getId());
                // If several ids of one exclusive group are in the set, the ToggleGroup keeps only
                // the last one selected.
                radio.setSelected(option.getId() != null && selectedIds.contains(option.getId()));
                radio.setOnAction(e -> onChoiceChanged.run());
                optionsBox.getChildren().add(radio);
                continue;
            }
            final CheckBox checkBox = new CheckBox(optionLabel(option));
            checkBox.setUserData(option.getId());
            checkBox.setSelected(option.getId() != null && selectedIds.contains(option.getId()));
            checkBox.setOnAction(e -> onChoiceChanged.run());
            optionsBox.getChildren().add(checkBox);
        }
    }

    /**
     * For example, name "Judo" with price 12.50 gives "Judo — 12.50 €", and a missing price shows
     * "—" instead.
     */
    private static String optionLabel(final MembershipEnrollmentOptionChoiceDto option) {
        final String name = option.getName() != null ? option.getName() : "Option";
        final String price =
                option.getPrice() != null ? option.getPrice().toPlainString() + " €" : "—";
        return name + " — " + price;
    }

    /**
     * Items with a code input are checked in order: a disciplined item with a group gets a group
     * panel, kind LEGACY gets the discount field, and a catalog id gets its own field. Any other
     * code-input item is not shown. Items without a code input become disabled checkboxes that
     * show whether they were applied.
     */
    private void buildReductionItem(
            final MembershipEnrollmentReductionItemDto item,
            final MembershipEnrollmentEditFormDto form) {
        if (item == null) {
            return;
        }
        if (item.isShowsCodeInput()) {
            if (item.isDisciplined() && item.getReductionGroup() != null) {
                final ReductionGroupCodePanel panel =
                        new ReductionGroupCodePanel(
                                item.getName(),
                                item.getReductionGroup(),
                                initialGroupCodes(item, form),
                                form.getReductionLiveConfigJson());
                reductionGroupPanels.put(item.getReductionGroup(), panel);
                reductionsBox.getChildren().add(panel);
                return;
            }
            if ("LEGACY".equals(item.getKind())) {
                legacyDiscountField =
                        new TextField(
                                form.getDiscountCode() != null ? form.getDiscountCode() : "");
                legacyDiscountField.setPromptText(item.getName());
                // A TextField's action fires on Enter, so the preview is asked for again only when
                // a code is confirmed, not on every keystroke.
                legacyDiscountField.setOnAction(e -> onChoiceChanged.run());
                reductionsBox.getChildren().add(legacyDiscountField);
                return;
            }
            if (item.getCatalogId() != null) {
                final TextField field =
                        new TextField(
                                item.getSubmittedCode() != null ? item.getSubmittedCode() : "");
                field.setPromptText(item.getName());
                field.setOnAction(e -> onChoiceChanged.run());
                reductionCodeFields.put(item.getCatalogId(), field);
                reductionsBox.getChildren().add(field);
            }
            return;
        }
        final CheckBox applied =
                new CheckBox(item.getName() != null ? item.getName() : "Réduction");
        applied.setSelected(item.isApplied());
        applied.setDisable(true);
        reductionsBox.getChildren().add(applied);
    }

    /**
     * Codes the item already submitted win; otherwise the form-level codes for the item's group
     * are used, and otherwise the list is empty.
     */
    private static List<String> initialGroupCodes(
            final MembershipEnrollmentReductionItemDto item,
            final MembershipEnrollmentEditFormDto form) {
        if (item.getSubmittedGroupCodes() != null && !item.getSubmittedGroupCodes().isEmpty()) {
            return item.getSubmittedGroupCodes();
        }
        if (form.getReductionGroupCodes() != null && item.getReductionGroup() != null) {
            final List<String> codes = form.getReductionGroupCodes().get(item.getReductionGroup());
            if (codes != null && !codes.isEmpty()) {
                return codes;
            }
        }
        return List.of();
    }

    /**
     * Walks the box recursively, so options placed inside nested VBoxes are still collected.
     * Unlike checkboxes, radios are collected whether or not they are disabled.
     */
    private static void collectOptionSelections(final VBox box, final Set<Long> selected) {
        for (final Node child : box.getChildren()) {
            if (child instanceof CheckBox checkBox
                    && !checkBox.isDisable()
                    && checkBox.isSelected()
                    && checkBox.getUserData() instanceof Long id) {
                selected.add(id);
                continue;
            }
            if (child instanceof RadioButton radio
                    && radio.isSelected()
                    && radio.getUserData() instanceof Long radioId) {
                selected.add(radioId);
                continue;
            }
            if (child instanceof VBox nested) {
                collectOptionSelections(nested, selected);
            }
        }
    }
}
