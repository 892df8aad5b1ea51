/*
 * Builds the editing form for one course with three cards: course fields, an instructor pool
 * table, and a planning area where a list of time slots sits beside an editor for the selected
 * slot. Controls are exposed through package-private accessors so other classes in the package can
 * attach handlers and read values. The slot editor shows one slot at a time: bindTimeSlotEditor
 * links the controls to that slot, unbindTimeSlotEditor releases them, and boundTimeSlot records
 * which slot is linked. The style and place combos wrap their choice lists in a FilteredList and
 * are wired to SearchableComboBox only once. Session instructor choices are a snapshot of pool
 * persons taken each time a slot is bound.
 */
package net.lanvilin.manager.client.club.ui.course;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.club.fxo.CourseInstructorFxo;
import net.lanvilin.manager.client.club.fxo.CourseTimeSlotInstructorFxo;
import net.lanvilin.manager.client.club.i18n.ClubI18n;
import net.lanvilin.manager.client.club.ui.licence.LicenceStyleChoiceSupport;
import net.lanvilin.manager.client.common.ui.SearchableComboBox;
import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.formimage.FormImageField;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.richtext.RichTextEditor;
import net.lanvilin.manager.client.common.ui.time.HourMinuteField;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PlaceDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/** Course detail view — master-detail with instructors table and schedule sessions. */
public final class CourseFormView extends AbstractView<CourseFormModel, VBox, CourseFormController> {

    /**
     * Key group passed as the first argument of every ClubI18n.text call in this view.
     */
    private static final String I18N = "course";


    /**
     * Raw day values stored in a slot's dayOfWeek property; their order is the order the day combo
     * lists them, and CourseDayOfWeekLabels turns each into display text.
     */
    private static final String[] DAY_VALUES = {
            "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY",
            "FRIDAY", "SATURDAY", "SUNDAY"
    };

    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();
    private final ComboBox<net.lanvilin.manager.client.common.fxo.StyleFxo> styleCombo = new ComboBox<>();
    private final TextField disciplineField = new TextField();
    private final TextField nameField = new TextField();
    private final RichTextEditor descriptionEditor = new RichTextEditor();
    /**
     * Image picker configured with a preview size, the course image hints, the course byte limit
     * and an identifier string.
     */
    private final FormImageField imageField = new FormImageField(
        FormImageField.PreviewSize.CATEGORY_IMAGE,
        net.lanvilin.manager.util.EntityImageFieldHints.courseImage(),
            net.lanvilin.manager.util.EntityImageFieldHints.COURSE_IMAGE_MAX_BYTES, "course-image");
    /**
     * Sort order is typed as text and starts at "0".
     */
    private final TextField sortOrderField = new TextField("0");
    /**
     * Selected by default in initView, so a fresh form starts active.
     */
    private final CheckBox activeCheck = new CheckBox(ClubI18n.text(I18N, "active.public"));

    private final ListView<net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo> timeSlotsList = new ListView<>();
    private final Button addTimeSlotButton = new Button(ClubI18n.text(I18N, "planning.add"));
    private final Button removeTimeSlotButton = new Button(ClubI18n.text(I18N, "planning.remove"));

    private final ComboBox<String> timeSlotDayCombo = new ComboBox<>();
    private final HourMinuteField timeSlotStartField = new HourMinuteField();
    private final HourMinuteField timeSlotEndField = new HourMinuteField();
    /** Session venue — id + label via searchable combo. */
    private final ComboBox<PlaceDto> timeSlotPlaceCombo = new ComboBox<>();
    /**
     * Null until refreshPlaceComboChoices first runs; after that it also marks the place combo as
     * wired, so later calls skip the wiring.
     */
    private FilteredList<PlaceDto> filteredPlaceChoices;
    /**
     * Created by the first wireStyleChoices call; syncStyleSelection searches its source list
     * rather than the filtered view, so an active search filter cannot hide the stored style.
     */
    private FilteredList<net.lanvilin.manager.client.common.fxo.StyleFxo> filteredStyleChoices;

    /**
     * Keeps SearchableComboBox.wire from being applied to the style combo more than once.
     */
    private boolean styleComboWired;
    private final TextField timeSlotSubtitleField = new TextField();

    /**
     * Slot currently shown in the editor; null means nothing is bound, and placeComboListener then
     * ignores combo changes.
     */
    private net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo boundTimeSlot;

    /**
     * Copies the chosen place back into the bound slot as both id and label, because the place
     * combo is not bound bidirectionally; clearing the combo sets the id to null and the name to
     * an empty string.
     */
    private final ChangeListener<PlaceDto> placeComboListener = (obs, oldVal, newVal) -> {
        if (boundTimeSlot == null) {
            return;
        }
        boundTimeSlot.placeIdProperty().set(newVal != null ? newVal.getId() : null);
        boundTimeSlot.placeNameProperty().set(newVal != null ? PlaceLabels.label(newVal) : "");
    };

    private final TableView<CourseInstructorFxo> instructorsTable = new TableView<>();
    private final Button addInstructorButton = new Button(ClubI18n.text(I18N, "instructors.add"));
    private final Button removeInstructorButton = new Button(ClubI18n.text(I18N, "instructors.remove"));

    /** Links a pool instructor ({@link CourseInstructorFxo}) to the selected session and assigns a teaching role. */
    private final TableView<CourseTimeSlotInstructorFxo> slotInstructorsTable = new TableView<>();
    private final Button addSlotInstructorButton = new Button(ClubI18n.text(I18N, "slotInstructors.add"));
    private final Button removeSlotInstructorButton = new Button(ClubI18n.text(I18N, "slotInstructors.remove"));

    public CourseFormView(final CourseFormModel model) throws CoreException {
        super(model);
    }

    /**
     * Nothing is needed before initView, which builds the whole layout.
     */
    @Override
    protected void bootView() {
    }

    @Override
    protected void initView() {
        clubCombo.setMaxWidth(Double.MAX_VALUE);
        // Shows only the club name; empty or null rows get no text.
        clubCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(final ClubDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getName());
            }
        });
        // Uses the same cell for the closed combo so it shows the club name too.
        clubCombo.setButtonCell(clubCombo.getCellFactory().call(null));

        activeCheck.setSelected(true);
        descriptionEditor.setMinHeight(140.0);
        descriptionEditor.setPrefHeight(160.0);
        descriptionEditor.setMaxWidth(Double.MAX_VALUE);
        styleCombo.setMaxWidth(Double.MAX_VALUE);
        // Read-only: its text is only written by syncStyleSelection from the selected style.
        disciplineField.setEditable(false);
        disciplineField.setPromptText("—");
        disciplineField.setMaxWidth(Double.MAX_VALUE);

        // Column and cell setup runs before layout; the two refresh methods for instructor choices
        // return early until these tables have their columns.
        setupTimeSlotsList();
        setupTimeSlotEditor();
        setupInstructorsTable();
        setupSlotInstructorsTable();

        // Each addPair call returns the row index for the next call, so r threads the rows through
        // the chain.
        final FormGrid grid = new FormGrid();
        int r = 0;
        r = grid.addPair(r, ClubI18n.text(I18N, "field.club"), clubCombo);
        r = grid.addPair(r, ClubI18n.text(I18N, "field.style"), styleCombo, ClubI18n.text(I18N, "field.discipline"), disciplineField);
        r = grid.addPair(r, ClubI18n.text(I18N, "field.name"), nameField);
        r = grid.addPair(r, ClubI18n.text(I18N, "field.description"), descriptionEditor);
        r = grid.addPair(r, ClubI18n.text(I18N, "field.image"), imageField);
        r = grid.addPair(r, ClubI18n.text(I18N, "field.order"), sortOrderField);
        r = grid.addPair(r, ClubI18n.text(I18N, "field.active"), activeCheck);

        // Slot list and its add/remove buttons form the left pane, held between 220 and 320 pixels
        // wide.
        final HBox planningActions = new HBox(8.0, addTimeSlotButton, removeTimeSlotButton);
        final VBox listPane = new VBox(8.0, timeSlotsList, planningActions);
        VBox.setVgrow(timeSlotsList, javafx.scene.layout.Priority.ALWAYS);
        timeSlotsList.setPrefHeight(200.0);
        timeSlotsList.setMinWidth(220.0);
        timeSlotsList.setMaxWidth(320.0);

        final FormGrid timeSlotEditorGrid = new FormGrid();
        int slotRow = 0;
        slotRow = timeSlotEditorGrid.addPair(slotRow, ClubI18n.text(I18N, "column.day"), timeSlotDayCombo);
        slotRow = timeSlotEditorGrid.addPair(slotRow, ClubI18n.text(I18N, "column.start"), timeSlotStartField);
        slotRow = timeSlotEditorGrid.addPair(slotRow, ClubI18n.text(I18N, "column.end"), timeSlotEndField);
        slotRow = timeSlotEditorGrid.addPair(slotRow, ClubI18n.text(I18N, "column.room"), timeSlotPlaceCombo);
        slotRow = timeSlotEditorGrid.addPair(slotRow, ClubI18n.text(I18N, "column.subtitle"), timeSlotSubtitleField);
        final HBox slotInstructorActions = new HBox(8.0, addSlotInstructorButton, removeSlotInstructorButton);
        final VBox slotInstructorsBox = new VBox(8.0, slotInstructorsTable, slotInstructorActions);
        slotInstructorsTable.setPrefHeight(120.0);
        // The returned row is not kept because nothing is placed after the slot instructors box.
        timeSlotEditorGrid.addPair(slotRow, ClubI18n.text(I18N, "slotInstructors.title"), slotInstructorsBox);

        final VBox editorPane = new VBox(timeSlotEditorGrid);
        editorPane.setFillWidth(true);
        HBox.setHgrow(editorPane, javafx.scene.layout.Priority.ALWAYS);

        // The slot list keeps its width (NEVER) while the editor pane takes any extra width
        // (ALWAYS).
        final HBox planningBox = new HBox(16.0, listPane, editorPane);
        planningBox.setFillHeight(true);
        HBox.setHgrow(listPane, javafx.scene.layout.Priority.NEVER);
        HBox.setHgrow(editorPane, javafx.scene.layout.Priority.ALWAYS);

        final HBox instructorActions = new HBox(8.0, addInstructorButton, removeInstructorButton);
        final VBox instructorsBox = new VBox(8.0, instructorsTable, instructorActions);
        VBox.setVgrow(instructorsTable, javafx.scene.layout.Priority.ALWAYS);
        instructorsTable.setPrefHeight(140.0);

        // Cards appear in this order: course details, instructor pool, planning.
        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.BOOK, ClubI18n.text(I18N, "section.course"), grid),
                new FormSectionCard(DashboardIcon.USERS_COACH, ClubI18n.text(I18N, "section.instructors"), instructorsBox),
                new FormSectionCard(DashboardIcon.CALENDAR, ClubI18n.text(I18N, "section.planning"), planningBox));

        // node() is the VBox root managed by AbstractView; the sections pane is its only child.
        final VBox root = node();
        root.getChildren().add(sections);
        root.setPadding(new Insets(4.0));
        root.setFillWidth(true);
    }

    /**
     * Only the first call chooses which list is wrapped; later calls reuse the existing
     * FilteredList and do not rewire the combo. The converter only renders labels: fromString
     * returns null, so typed text never becomes a style.
     */
    void wireStyleChoices(final ObservableList<net.lanvilin.manager.client.common.fxo.StyleFxo> choices) {
        if (filteredStyleChoices == null) {
            this.filteredStyleChoices = new FilteredList<>(choices, s -> true);
        }
        if (!styleComboWired) {
            final StringConverter<net.lanvilin.manager.client.common.fxo.StyleFxo> converter = new StringConverter<>() {
                @Override
                public String toString(final net.lanvilin.manager.client.common.fxo.StyleFxo style) {
                    return LicenceStyleChoiceSupport.styleChoiceLabel(style);
                }

                @Override
                public net.lanvilin.manager.client.common.fxo.StyleFxo fromString(final String string) {
                    return null;
                }
            };
            SearchableComboBox.wire(styleCombo, filteredStyleChoices, converter);
            styleComboWired = true;
        }
    }

    /**
     * Linear search of all style choices by formId; for example styleId 7 selects the style whose
     * formIdProperty holds 7. A null id, unwired choices or no match selects null, and the
     * discipline text is then whatever disciplineLabel returns for null.
     */
    void syncStyleSelection(final Long styleId) {
        net.lanvilin.manager.client.common.fxo.StyleFxo match = null;
        if (styleId != null && filteredStyleChoices != null) {
            for (final net.lanvilin.manager.client.common.fxo.StyleFxo style : filteredStyleChoices.getSource()) {
                if (style != null && styleId.equals(style.formIdProperty().get())) {
                    match = style;
                    break;
                }
            }
        }
        styleCombo.getSelectionModel().select(match);
        disciplineField.setText(LicenceStyleChoiceSupport.disciplineLabel(match));
    }



    /**
     * Each row's text is bound to a summary that is recomputed when day, start, end, place name or
     * subtitle changes, so edits in the slot editor show in the list at once. The unbind comes
     * first because cells are reused, and setting a bound text property throws.
     */
    private void setupTimeSlotsList() {
        timeSlotsList.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(final net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo item, final boolean empty) {
                super.updateItem(item, empty);
                textProperty().unbind();
                if (empty || item == null) {
                    setText(null);
                } else {
                    textProperty().bind(Bindings.createStringBinding(
                            () -> CourseTimeSlotLabels.summary(item),
                            item.dayOfWeekProperty(),
                            item.startTimeProperty(),
                            item.endTimeProperty(),
                            item.placeNameProperty(),
                            item.subtitleProperty()));
                }
            }
        });
    }

    private void setupTimeSlotEditor() {
        // Items are the raw day constants; the cell factory only changes how they are displayed.
        timeSlotDayCombo.getItems().setAll(DAY_VALUES);
        timeSlotDayCombo.setMaxWidth(Double.MAX_VALUE);
        timeSlotDayCombo.setCellFactory(cb -> new ListCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : CourseDayOfWeekLabels.label(item));
            }
        });
        // The closed combo uses the same cell, so it also shows the translated day.
        timeSlotDayCombo.setButtonCell(timeSlotDayCombo.getCellFactory().call(null));

        timeSlotStartField.setMaxWidth(Double.MAX_VALUE);
        timeSlotEndField.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(timeSlotStartField, javafx.scene.layout.Priority.ALWAYS);
        HBox.setHgrow(timeSlotEndField, javafx.scene.layout.Priority.ALWAYS);

        timeSlotPlaceCombo.setMaxWidth(Double.MAX_VALUE);
        timeSlotSubtitleField.setMaxWidth(Double.MAX_VALUE);

        // Wires the place combo during initView, so model().placeChoices() must already be
        // available here.
        refreshPlaceComboChoices();

        // The editor stays disabled until a slot is bound.
        setTimeSlotEditorEnabled(false);
    }

    /**
     * Wiring happens once; the FilteredList wraps the model's list itself, so later changes to
     * that list appear without another call.
     */
    void refreshPlaceComboChoices() {
        if (filteredPlaceChoices == null) {
            this.filteredPlaceChoices = new FilteredList<>(model().placeChoices(), p -> true);
            final StringConverter<PlaceDto> converter = new StringConverter<>() {
                @Override
                public String toString(final PlaceDto place) {
                    return PlaceLabels.label(place);
                }

                @Override
                public PlaceDto fromString(final String string) {
                    return null;
                }
            };
            SearchableComboBox.wire(timeSlotPlaceCombo, filteredPlaceChoices, converter);
        }
    }

    /**
     * Releases the previous slot first so that edits never reach two slots. A null slot leaves the
     * editor cleared and disabled.
     */
    void bindTimeSlotEditor(final net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo slot) {
        unbindTimeSlotEditor();
        this.boundTimeSlot = slot;
        if (slot == null) {
            clearTimeSlotEditor();
            setTimeSlotEditorEnabled(false);
            return;
        }

        // Bidirectional binding first copies the slot's values into the controls, then keeps both
        // sides in step.
        timeSlotDayCombo.valueProperty().bindBidirectional(slot.dayOfWeekProperty());
        timeSlotStartField.valueProperty().bindBidirectional(slot.startTimeProperty());
        timeSlotEndField.valueProperty().bindBidirectional(slot.endTimeProperty());
        // The combo is set before the listener is attached, so this initial selection is not
        // written back into the slot.
        syncPlaceComboFromSlot(slot);
        timeSlotPlaceCombo.valueProperty().addListener(placeComboListener);
        timeSlotSubtitleField.textProperty().bindBidirectional(slot.subtitleProperty());
        // The table edits the slot's own instructor list directly; the choices are rebuilt from
        // the current pool each time a slot is bound.
        slotInstructorsTable.setItems(slot.instructors());
        refreshSlotInstructorChoices();

        setTimeSlotEditorEnabled(true);
    }

    /**
     * Does nothing when no slot is bound. Each binding is removed from the same slot object it was
     * added to, which is why boundTimeSlot is cleared only at the end.
     */
    void unbindTimeSlotEditor() {
        if (boundTimeSlot == null) {
            return;
        }
        timeSlotDayCombo.valueProperty().unbindBidirectional(boundTimeSlot.dayOfWeekProperty());
        timeSlotStartField.valueProperty().unbindBidirectional(boundTimeSlot.startTimeProperty());
        timeSlotEndField.valueProperty().unbindBidirectional(boundTimeSlot.endTimeProperty());
        timeSlotPlaceCombo.valueProperty().removeListener(placeComboListener);
        timeSlotSubtitleField.textProperty().unbindBidirectional(boundTimeSlot.subtitleProperty());
        slotInstructorsTable.setItems(null);
        boundTimeSlot = null;
    }

    /**
     * Looks up the slot's place id among the model's places; a null id leaves the combo empty.
     */
    private void syncPlaceComboFromSlot(final net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo slot) {
        final Long placeId = slot.placeIdProperty().get();
        PlaceDto match = null;
        if (placeId != null) {
            for (final PlaceDto p : model().placeChoices()) {
                if (placeId.equals(p.getId())) {
                    match = p;
                    break;
                }
            }
        }
        // Unknown place id still shown as a synthetic entry
        if (match == null && placeId != null) {
            match = new PlaceDto();
            match.setId(placeId);
            match.setName(slot.placeNameProperty().get());
        }
        timeSlotPlaceCombo.setValue(match);
    }

    /**
     * Runs after unbinding, with boundTimeSlot null and the listener removed, so these resets are
     * not written into any slot.
     */
    private void clearTimeSlotEditor() {
        timeSlotDayCombo.setValue(null);
        timeSlotStartField.setValue("");
        timeSlotEndField.setValue("");
        timeSlotPlaceCombo.setValue(null);
        timeSlotSubtitleField.clear();
        slotInstructorsTable.setItems(null);
    }

    /**
     * Toggles only the slot editor controls and the slot instructor buttons; the add and remove
     * time slot buttons are left as they are.
     */
    private void setTimeSlotEditorEnabled(final boolean enabled) {
        timeSlotDayCombo.setDisable(!enabled);
        timeSlotStartField.setDisable(!enabled);
        timeSlotEndField.setDisable(!enabled);
        timeSlotPlaceCombo.setDisable(!enabled);
        timeSlotSubtitleField.setDisable(!enabled);
        slotInstructorsTable.setDisable(!enabled);
        addSlotInstructorButton.setDisable(!enabled);
        removeSlotInstructorButton.setDisable(!enabled);
    }

    /**
     * A single person column; its combo cell factory is set later by
     * refreshInstructorPersonChoices.
     */
    private void setupInstructorsTable() {
        instructorsTable.setEditable(true);

        final TableColumn<CourseInstructorFxo, net.lanvilin.manager.dto.PersonDto> colPerson = new TableColumn<>(ClubI18n.text(I18N, "column.instructor"));
        colPerson.setCellValueFactory(c -> c.getValue().personProperty());
        // Keeps the person object and its id in step; a null person clears the id.
        colPerson.setOnEditCommit(e -> {
            final net.lanvilin.manager.dto.PersonDto p = e.getNewValue();
            e.getRowValue().personProperty().set(p);
            e.getRowValue().personIdProperty().set(p != null ? p.getId() : null);
        });

        instructorsTable.getColumns().add(colPerson);
    }

    /**
     * Column order matters: refreshSlotInstructorChoices reads the person column at index 0 and
     * the role column at index 1.
     */
    private void setupSlotInstructorsTable() {
        slotInstructorsTable.setEditable(true);

        final TableColumn<CourseTimeSlotInstructorFxo, PersonDto> colPerson = new TableColumn<>(
                ClubI18n.text(I18N, "column.instructor"));
        colPerson.setCellValueFactory(c -> c.getValue().personProperty());
        colPerson.setOnEditCommit(e -> {
            final PersonDto p = e.getNewValue();
            e.getRowValue().personProperty().set(p);
            e.getRowValue().personIdProperty().set(p != null ? p.getId() : null);
        });

        final TableColumn<CourseTimeSlotInstructorFxo, String> colRole = new TableColumn<>(
                ClubI18n.text(I18N, "column.teachingRole"));
        colRole.setCellValueFactory(c -> c.getValue().teachingRoleProperty());
        // The role is stored as the raw value picked from CourseTeachingRoleLabels.VALUES.
        colRole.setOnEditCommit(e -> e.getRowValue().teachingRoleProperty().set(e.getNewValue()));

        slotInstructorsTable.getColumns().addAll(colPerson, colRole);
    }

    /**
     * Returns early if the person column does not exist yet, because it reads that column by
     * position.
     */
    void refreshInstructorPersonChoices() {
        if (instructorsTable.getColumns().isEmpty()) {
            return;
        }
        @SuppressWarnings("unchecked")
        final TableColumn<CourseInstructorFxo, PersonDto> colPerson =
                (TableColumn<CourseInstructorFxo, PersonDto>) instructorsTable.getColumns().getFirst();
        // Hands the model's person list to the combo cells, so the cells offer whatever that list
        // holds when a cell is edited.
        colPerson.setCellFactory(ComboBoxTableCell.forTableColumn(new StringConverter<>() {
            @Override
            public String toString(final net.lanvilin.manager.dto.PersonDto p) {
                return CoursePersonLabels.label(p);
            }

            @Override
            public net.lanvilin.manager.dto.PersonDto fromString(final String s) {
                return null;
            }
        }, model().personChoices()));
    }

    /** Offers pool instructors with a database id, and the teaching roles, as session instructor choices. */
    void refreshSlotInstructorChoices() {
        // Returns early unless both the person and role columns exist.
        if (slotInstructorsTable.getColumns().size() < 2) {
            return;
        }
        // A new snapshot on each call: pool rows with no person or with a person whose id is null
        // are skipped, and duplicates are not removed. Later pool edits do not show here until the
        // next call.
        final ObservableList<PersonDto> poolPersons = FXCollections.observableArrayList();
        for (final CourseInstructorFxo instructor : model().object().instructors()) {
            final PersonDto person = instructor.personProperty().get();
            if (person != null && person.getId() != null) {
                poolPersons.add(person);
            }
        }

        @SuppressWarnings("unchecked")
        final TableColumn<CourseTimeSlotInstructorFxo, PersonDto> colPerson =
                (TableColumn<CourseTimeSlotInstructorFxo, PersonDto>) slotInstructorsTable.getColumns().get(0);
        colPerson.setCellFactory(ComboBoxTableCell.forTableColumn(new StringConverter<>() {
            @Override
            public String toString(final PersonDto p) {
                return CoursePersonLabels.label(p);
            }

            @Override
            public PersonDto fromString(final String s) {
                return null;
            }
        }, poolPersons));

        @SuppressWarnings("unchecked")
        final TableColumn<CourseTimeSlotInstructorFxo, String> colRole =
                (TableColumn<CourseTimeSlotInstructorFxo, String>) slotInstructorsTable.getColumns().get(1);
        // The cells show translated role labels while keeping the raw role values.
        colRole.setCellFactory(ComboBoxTableCell.forTableColumn(new StringConverter<>() {
            @Override
            public String toString(final String role) {
                return CourseTeachingRoleLabels.label(role);
            }

            @Override
            public String fromString(final String s) {
                return null;
            }
        }, CourseTeachingRoleLabels.VALUES));
    }

    /**
     * The lifecycle hooks do nothing; all setup happens in initView.
     */
    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }

    /**
     * Package-private accessors let other classes in the package attach handlers to these controls
     * and read their values.
     */
    FormImageField imageField() {
        return imageField;
    }

    ComboBox<ClubDto> clubCombo() {
        return clubCombo;
    }

    ComboBox<net.lanvilin.manager.client.common.fxo.StyleFxo> styleCombo() {
        return styleCombo;
    }

    TextField disciplineField() {
        return disciplineField;
    }

    TextField nameField() {
        return nameField;
    }

    RichTextEditor descriptionEditor() {
        return descriptionEditor;
    }

    TextField sortOrderField() {
        return sortOrderField;
    }

    CheckBox activeCheck() {
        return activeCheck;
    }

    ListView<net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo> timeSlotsList() {
        return timeSlotsList;
    }

    Button addTimeSlotButton() {
        return addTimeSlotButton;
    }

    Button removeTimeSlotButton() {
        return removeTimeSlotButton;
    }

    TableView<CourseInstructorFxo> instructorsTable() {
        return instructorsTable;
    }

    Button addInstructorButton() {
        return addInstructorButton;
    }

    Button removeInstructorButton() {
        return removeInstructorButton;
    }

    TableView<CourseTimeSlotInstructorFxo> slotInstructorsTable() {
        return slotInstructorsTable;
    }

    Button addSlotInstructorButton() {
        return addSlotInstructorButton;
    }

    Button removeSlotInstructorButton() {
        return removeSlotInstructorButton;
    }
}
