/*
 * Builds the membership-category edit form as a VBox holding card sections. The sections are a
 * grid of category fields (club, season, name, subtitle, display order, description and two
 * public-site visibility toggles), two size-capped image fields and a dual-list chooser for
 * linking catalogue options. The view only creates and lays out widgets and exposes them through
 * package-private accessors. syncLinkedOptionsToFxo writes the chooser's current selection into
 * the model object as ordered link records, so those links match the chooser only after it runs.
 * The static syncVisibilityToggle sets a toggle pair from a boolean and keeps the active style
 * class in step with the selection.
 */
package net.lanvilin.manager.client.club.ui.membershipcategory;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.club.fxo.MembershipCategoryOptionFxo;
import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.client.common.ui.DualListChooser;
import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.formimage.FormImageField;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.richtext.RichTextEditor;
import net.lanvilin.manager.client.common.ui.season.SeasonYearField;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.util.EntityImageFieldHints;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Form panel for membership categories using grouped card sections.
 */
public final class MembershipCategoryFormView extends AbstractView<MembershipCategoryFormModel, VBox, MembershipCategoryFormController> {

	/**
	 * Upload cap for the category image: 100 × 1024 = 102,400 bytes. The long literal keeps the
	 * product in long arithmetic.
	 */
	private static final long MAX_IMAGE_BYTES = 100 * 1024L;
	/**
	 * Upload cap for the badge icon: 50 × 1024 = 51,200 bytes, half the image cap.
	 */
	private static final long MAX_BADGE_ICON_BYTES = 50 * 1024L;

	/**
	 * Shows clubs by name through the cell factory installed in initView, not through ClubDto's
	 * toString.
	 */
	private final ComboBox<ClubDto> clubCombo = new ComboBox<>();
	private final SeasonYearField seasonField = new SeasonYearField();
	private final TextField nameField = new TextField();
	private final TextField subtitleField = new TextField();
	private final RichTextEditor descriptionEditor = new RichTextEditor();
	/**
	 * Preview size, hint text and byte cap come from the arguments. EntityImageFieldHints supplies
	 * the hints shown under the field.
	 */
	private final FormImageField imageField = new FormImageField(FormImageField.PreviewSize.CATEGORY_IMAGE,
			EntityImageFieldHints.membershipCategoryImage(), MAX_IMAGE_BYTES, "type-adhesion-image");
	private final FormImageField badgeIconField = new FormImageField(FormImageField.PreviewSize.BADGE,
			EntityImageFieldHints.membershipCategoryBadgeIcon(), MAX_BADGE_ICON_BYTES, "type-adhesion-icone");
	private final TextField displayOrderField = new TextField();
	private final ToggleButton offerNewHiddenToggle = new ToggleButton("Masqué");
	private final ToggleButton offerNewVisibleToggle = new ToggleButton("Visible");
	/**
	 * Instance fields initialise in textual order, so both buttons above must be declared before
	 * this line. Moving this line earlier would pass null buttons into buildVisibilityToggle.
	 */
	private final HBox offerNewToggle = buildVisibilityToggle(offerNewHiddenToggle, offerNewVisibleToggle);
	private final ToggleButton offerExistingHiddenToggle = new ToggleButton("Masqué");
	private final ToggleButton offerExistingVisibleToggle = new ToggleButton("Visible");
	private final HBox offerExistingToggle = buildVisibilityToggle(offerExistingHiddenToggle, offerExistingVisibleToggle);

	/**
	 * Rows are labelled by option name, and a null option or null name shows as an empty string.
	 * The comparator sorts case-insensitively by that same label, so "judo" sorts before "Karate",
	 * and unnamed options sort first as "".
	 */
	private final DualListChooser<MembershipOptionFxo> optionChooser = new DualListChooser<>(
			"Options catalogue (club)", "Options liées au type",
			opt -> opt == null || opt.getName() == null ? "" : opt.getName(),
			(a, b) -> {
				String an = a == null || a.getName() == null ? "" : a.getName();
				String bn = b == null || b.getName() == null ? "" : b.getName();
				return an.compareToIgnoreCase(bn);
			});

	public MembershipCategoryFormView(final MembershipCategoryFormModel model) throws CoreException {
		super(model);
	}

	@Override
	protected void initView() {
		clubCombo.setMaxWidth(Double.MAX_VALUE);
		VBox.setVgrow(descriptionEditor, Priority.NEVER);
		// Cells are reused, so empty cells and null items must get null text. Otherwise a recycled
		// cell would keep showing an earlier club's name.
		clubCombo.setCellFactory(lv -> new ListCell<>() {
			@Override
			protected void updateItem(final ClubDto item, final boolean empty) {
				super.updateItem(item, empty);
				setText(empty || item == null ? null : item.getName());
			}
		});
		// The closed combo's button cell comes from the same factory, so the selected club also
		// displays by name. The lambda ignores its ListView argument, which is why passing null is
		// accepted here.
		clubCombo.setButtonCell(clubCombo.getCellFactory().call(null));

		final FormGrid typeGrid = new FormGrid();
		// addPair returns the next free row index. Threading r through each call puts every label
		// and field pair on its own row, in the order written.
		int r = 0;
		r = typeGrid.addPair(r, "Club *", clubCombo);
		r = typeGrid.addPair(r, "Saison", seasonField);
		r = typeGrid.addPair(r, "Nom *", nameField);
		r = typeGrid.addPair(r, "Sous-titre (site web)", subtitleField);
		r = typeGrid.addPair(r, "Ordre d'affichage", displayOrderField);
		r = typeGrid.addPair(r, "Description", descriptionEditor);
		r = typeGrid.addPair(r, "Première adhésion (site public)", offerNewToggle);
		r = typeGrid.addPair(r, "Renouvellement (site public)", offerExistingToggle);

		// The chooser is wrapped in a VBox so that it can grow vertically inside its card while
		// starting from a 180-pixel preferred height.
		final VBox optionsBox = new VBox(6, optionChooser.root());
		optionsBox.setMaxWidth(Double.MAX_VALUE);
		VBox.setVgrow(optionChooser.root(), Priority.ALWAYS);
		optionChooser.root().setPrefHeight(180);

		// The card order here is the on-screen order: category fields, website image, badge icon,
		// then the option links.
		final FormSectionsPane sections = new FormSectionsPane(
				new FormSectionCard(DashboardIcon.USERS, "Type", typeGrid),
				new FormSectionCard(DashboardIcon.AWARD, "Image (site web)", imageField),
				new FormSectionCard(DashboardIcon.AWARD, "Icône pastille", badgeIconField),
				new FormSectionCard(DashboardIcon.BOOK, "Options catalogue", optionsBox, true));

		// node() returns the VBox root managed by AbstractView. Padding and sections are applied
		// to it once, here.
		final VBox root = node();
		root.getChildren().add(sections);
		root.setPadding(new Insets(4));
	}

	/**
	 * The remaining lifecycle hooks are empty; all setup happens in initView.
	 */
	@Override
	protected void bootView() {
	}

	@Override
	public void reload() {
	}

	@Override
	public void start() {
	}

	@Override
	public void hide() {
	}

	ComboBox<ClubDto> clubCombo() {
		return clubCombo;
	}

	SeasonYearField seasonField() {
		return seasonField;
	}

	TextField nameField() {
		return nameField;
	}

	TextField subtitleField() {
		return subtitleField;
	}

	RichTextEditor descriptionEditor() {
		return descriptionEditor;
	}

	FormImageField imageField() {
		return imageField;
	}

	FormImageField badgeIconField() {
		return badgeIconField;
	}

	TextField displayOrderField() {
		return displayOrderField;
	}

	ToggleButton offerNewHiddenToggle() {
		return offerNewHiddenToggle;
	}

	ToggleButton offerNewVisibleToggle() {
		return offerNewVisibleToggle;
	}

	ToggleButton offerExistingHiddenToggle() {
		return offerExistingHiddenToggle;
	}

	ToggleButton offerExistingVisibleToggle() {
		return offerExistingVisibleToggle;
	}

	DualListChooser<MembershipOptionFxo> optionChooser() {
		return optionChooser;
	}

	/**
	 * Rebuilds the model object's option links from the chooser's selected items, in selection
	 * order. Options that are null or have no form id are skipped and do not use up a sort number.
	 * For example, selected [A(id 5), B(no id), C(id 9)] gives links (5, order 0) and (9, order
	 * 1). setAll replaces the whole list, so an empty selection clears every link.
	 */
	void syncLinkedOptionsToFxo() {
		final List<MembershipCategoryOptionFxo> links = new ArrayList<>();
		int order = 0;
		for (final MembershipOptionFxo option : optionChooser.selectedItems()) {
			if (option == null || option.formIdProperty().get() == null) {
				continue;
			}
			final MembershipCategoryOptionFxo link = new MembershipCategoryOptionFxo();
			link.membershipOptionIdProperty().set(option.formIdProperty().get());
			link.sortOrderProperty().set(order++);
			links.add(link);
		}
		model().object().options().setAll(links);
	}

	/**
	 * Putting both buttons in one ToggleGroup makes them mutually exclusive. No button is selected
	 * and no active class is set here; syncVisibilityToggle does both.
	 */
	private static HBox buildVisibilityToggle(final ToggleButton hidden, final ToggleButton visible) {
		hidden.getStyleClass().add("app-toggle__option");
		visible.getStyleClass().add("app-toggle__option");

		final ToggleGroup group = new ToggleGroup();
		hidden.setToggleGroup(group);
		visible.setToggleGroup(group);

		final HBox box = new HBox(hidden, visible);
		box.getStyleClass().add("app-toggle");
		box.setAlignment(Pos.CENTER_LEFT);
		return box;
	}

	/**
	 * Selects the button that matches the flag and adds the active style class to it. removeAll
	 * strips every copy of that class from the other button, so only the selected side is styled
	 * as active.
	 */
	static void syncVisibilityToggle(final boolean visible, final ToggleButton hidden, final ToggleButton shown) {
		if (visible) {
			shown.setSelected(true);
			shown.getStyleClass().add("app-toggle__option--active");
			hidden.getStyleClass().removeAll("app-toggle__option--active");
		} else {
			hidden.setSelected(true);
			hidden.getStyleClass().add("app-toggle__option--active");
			shown.getStyleClass().removeAll("app-toggle__option--active");
		}
	}
}
