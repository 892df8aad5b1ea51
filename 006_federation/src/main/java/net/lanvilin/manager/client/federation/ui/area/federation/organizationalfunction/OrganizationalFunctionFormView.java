/*
 * Builds the form layout for an organizational function and exposes its widgets to the model,
 * which does all the binding. initView creates a two-column grid of fields: code, label, sort
 * order and active flag. Below it is a tab pane with one grouped permission picker per scope
 * level, stored in a map keyed by scope. The accessors are package-private and only return
 * widgets. permissionPicker therefore needs initView to have run, since the map is empty until
 * then. The lifecycle hooks after the accessors are left empty.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction;

import java.util.EnumMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.widget.GroupedPermissionDualListPicker;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class OrganizationalFunctionFormView
        extends AbstractView<OrganizationalFunctionFormModel, VBox, OrganizationalFunctionFormController> {

    private final TextField codeField = new TextField();
    private final TextField labelField = new TextField();
    /**
     * Starts at 0 so the field shows a valid integer before the model binds it to the object's
     * sort order.
     */
    private final TextField sortOrderField = new TextField("0");
    private final CheckBox activeCheck = new CheckBox("Active");
    /**
     * Filled only in initView; before that, permissionPicker returns null for every scope.
     */
    private final Map<ScopeLevel, GroupedPermissionDualListPicker> permissionPickers = new EnumMap<>(ScopeLevel.class);

    public OrganizationalFunctionFormView(final OrganizationalFunctionFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        final GridPane fields = new GridPane();
        fields.setHgap(8);
        fields.setVgap(6);
        fields.setPadding(new Insets(6));
        // The label column keeps at least its preferred width and never grows, so labels are not
        // truncated. The field column absorbs all extra width.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        fields.getColumnConstraints().setAll(labelCol, fieldCol);
        // Hgrow alone is not enough: a TextField's default max width caps its growth, so each
        // field also gets an unbounded max width to fill the column.
        GridPane.setHgrow(codeField, Priority.ALWAYS);
        codeField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(labelField, Priority.ALWAYS);
        labelField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(sortOrderField, Priority.ALWAYS);
        sortOrderField.setMaxWidth(Double.MAX_VALUE);
        // r is post-incremented after each field, so the rows are 0 to 3 and the status row is the
        // last one, placed without incrementing.
        int r = 0;
        fields.add(new Label("Code *"), 0, r);
        fields.add(codeField, 1, r++);
        fields.add(new Label("Libell\u00e9 *"), 0, r);
        fields.add(labelField, 1, r++);
        fields.add(new Label("Ordre"), 0, r);
        fields.add(sortOrderField, 1, r++);
        fields.add(new Label("Statut"), 0, r);
        fields.add(activeCheck, 1, r);

        final TabPane scopeTabs = new TabPane();
        // Closing is disabled because the model binds one picker per scope; a closed tab would
        // leave its picker bound but unreachable.
        scopeTabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        // One tab per scope constant, in declaration order. Each picker starts with an empty
        // observable list, and its catalog rows are set later by the model.
        for (ScopeLevel scopeLevel : ScopeLevel.values()) {
            final GroupedPermissionDualListPicker picker = new GroupedPermissionDualListPicker(FXCollections.observableArrayList());
            picker.setMaxVisibleRows(48);
            VBox.setVgrow(picker, Priority.ALWAYS);
            picker.setMaxWidth(Double.MAX_VALUE);
            permissionPickers.put(scopeLevel, picker);
            final Tab tab = new Tab(scopeLabel(scopeLevel), picker);
            scopeTabs.getTabs().add(tab);
        }
        scopeTabs.setMaxWidth(Double.MAX_VALUE);
        final Label permLabel = new Label("Mandats par périmètre");

        final VBox root = node();
        root.setSpacing(8);
        root.setPadding(new Insets(6));
        root.getChildren().addAll(fields, permLabel, scopeTabs);
        // Only the tab pane grows vertically, so extra height goes to the permission pickers and
        // not to the field grid.
        VBox.setVgrow(scopeTabs, Priority.ALWAYS);
    }

    /**
     * Maps each of the four scope constants to its tab caption.
     */
    private static String scopeLabel(final ScopeLevel scopeLevel) {
        return switch (scopeLevel) {
        case CLUB -> "Club";
        case DISTRICT -> "Comit\u00e9 d\u00e9p.";
        case LEAGUE -> "Ligue";
        case FEDERATION -> "F\u00e9d\u00e9ration";
        };
    }

    TextField codeField() {
        return codeField;
    }

    TextField labelField() {
        return labelField;
    }

    TextField sortOrderField() {
        return sortOrderField;
    }

    CheckBox activeCheck() {
        return activeCheck;
    }

    GroupedPermissionDualListPicker permissionPicker(final ScopeLevel scopeLevel) {
        return permissionPickers.get(scopeLevel);
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }
}
