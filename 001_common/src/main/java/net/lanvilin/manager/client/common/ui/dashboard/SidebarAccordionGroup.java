/*
 * Builds one sidebar group: a header row with chevron, icon and title, plus a list of
 * SidebarSubItem links, one for each activity. The group does not toggle itself. A header click
 * reports the wanted state through onExpandRequested, and the owner must call setExpanded for
 * anything to change. setCollapsed switches between two modes. In the full-width mode the links
 * appear inline under the header. In the collapsed mode the title and chevron are hidden, and a
 * click instead toggles a Popup placed to the right of the header, built lazily from the same
 * sub-items; each popup entry calls the matching sub-item's select.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Popup;

import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;

/**
 * Expandable permission group in the dashboard sidebar.
 * When the sidebar is collapsed, clicking the header opens a flyout popup
 * to the right that floats over page content and lists the subgroup links.
 */
public final class SidebarAccordionGroup extends VBox {

    private final String groupId;
    private final String groupName;
    private final HBox header;
    /** Inline container for expanded (full-width) sidebar state. */
    private final VBox linksBox;
    private final List<SidebarSubItem> subItems = new ArrayList<>();
    private final Label chevron;
    private final Label titleLabel;
    /**
     * expanded is the requested open state. The links are shown only when expanded is true and
     * collapsed is false.
     */
    private boolean expanded;
    private boolean collapsed;
    /**
     * Receives the negation of the current expanded state. It is a no-op by default, so clicks do
     * nothing until an owner subscribes.
     */
    private Consumer<Boolean> onExpandRequested = expand -> {};
    /** Flyout shown when the sidebar is collapsed, built on first use. */
    private Popup collapsedPopup;

    public SidebarAccordionGroup(String groupId, String groupName, DashboardIcon icon,
                                 List<Activity> activities) {
        this.groupId = groupId;
        this.groupName = groupName;
        getStyleClass().add("sidebar-accordion");
        setFillWidth(true);

        chevron = new Label("▸");
        chevron.getStyleClass().add("sidebar-accordion-chevron");
        titleLabel = new Label(groupName);
        titleLabel.getStyleClass().add("sidebar-item-label");
        HBox.setHgrow(titleLabel, Priority.ALWAYS);

        header = new HBox(10, chevron, DashboardIcons.icon(icon, 18), titleLabel);
        header.getStyleClass().add("sidebar-item");
        header.setAlignment(Pos.CENTER_LEFT);
        header.setMaxWidth(Double.MAX_VALUE);
        header.setOnMouseClicked(this::handleHeaderClick);

        linksBox = new VBox(2);
        linksBox.getStyleClass().add("sidebar-accordion-links");
        linksBox.setVisible(false);
        linksBox.setManaged(false);

        // A null activity list yields a group with no links. Each link id is derived from the
        // group name passed in together with the activity label.
        if (activities != null) {
            for (Activity activity : activities) {
                String id = NavigationBridge.activityId(groupName, activity.label());
                SidebarSubItem sub = new SidebarSubItem(id, activity.label());
                subItems.add(sub);
                linksBox.getChildren().add(sub);
            }
        }

        getChildren().addAll(header, linksBox);
        // Runs after the children are added so the initial chevron and link visibility come from a
        // single code path.
        setExpanded(false);
    }

    public String groupId() {
        return groupId;
    }

    public String groupName() {
        return groupName;
    }

    public List<SidebarSubItem> subItems() {
        // Returns an unmodifiable copy, so callers cannot add or remove links behind the group's
        // back.
        return List.copyOf(subItems);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        linksBox.setVisible(!collapsed && expanded);
        linksBox.setManaged(!collapsed && expanded);
        // The class is removed before it is conditionally added, which keeps at most one copy
        // however often this is called.
        getStyleClass().remove("sidebar-accordion-expanded");
        if (expanded && !collapsed) {
            getStyleClass().add("sidebar-accordion-expanded");
            chevron.setText("▾");
        } else {
            chevron.setText("▸");
        }
    }

    public void setHeaderActive(boolean active) {
        header.getStyleClass().remove("sidebar-item-active");
        if (active) {
            header.getStyleClass().add("sidebar-item-active");
        }
    }

    /**
     * Toggle collapsed sidebar mode: hide label + chevron, and open a
     * flyout panel to the right on click.
     */
    public void setCollapsed(boolean collapsed) {
        // Storing the flag first matters: setExpanded(false) below reads collapsed when it decides
        // link visibility.
        this.collapsed = collapsed;
        chevron.setVisible(!collapsed);
        chevron.setManaged(!collapsed);
        titleLabel.setVisible(!collapsed);
        titleLabel.setManaged(!collapsed);
        if (collapsed) {
            // Collapsing also clears the expanded flag, so on returning to full width the group
            // starts closed until the owner expands it again.
            setExpanded(false);
            // setOnMouseClicked replaces the previous handler, so only one of the two click modes
            // is ever active.
            header.setOnMouseClicked(this::handleCollapsedClick);
        } else {
            // The popup is hidden when the sidebar widens again, so no flyout is left floating
            // over the expanded layout.
            if (collapsedPopup != null && collapsedPopup.isShowing()) {
                collapsedPopup.hide();
            }
            header.setOnMouseClicked(this::handleHeaderClick);
        }
    }

    public void setOnExpandRequested(Consumer<Boolean> listener) {
        this.onExpandRequested = listener != null ? listener : expand -> {};
    }

    public static SidebarAccordionGroup fromGroup(ActivityGroup group) {
        String id = NavigationBridge.groupId(group.name());
        // The group's icon is taken from its first activity, with HOME as the fallback when there
        // are none. The id comes from group.name(), while the displayed name, which is also used
        // for the link ids, is group.displayName().
        DashboardIcon icon = group.activities().isEmpty()
                ? DashboardIcon.HOME
                : group.activities().getFirst().icon();
        return new SidebarAccordionGroup(id, group.displayName(), icon, group.activities());
    }

    private void handleHeaderClick(MouseEvent event) {
        if (event.getClickCount() == 1) {
            onExpandRequested.accept(!expanded);
        }
    }

    private void handleCollapsedClick(MouseEvent event) {
        if (event.getClickCount() != 1) {
            return;
        }
        // The popup is built only once, from subItems. That list is filled only in the
        // constructor, so the popup cannot go out of date.
        if (collapsedPopup == null) {
            collapsedPopup = buildCollapsedPopup();
        }
        if (collapsedPopup.isShowing()) {
            collapsedPopup.hide();
        } else {
            // The header's bounds are converted to screen coordinates, because Popup.show takes
            // screen positions. The flyout opens 6 pixels right of the header's right edge,
            // aligned with its top.
            Bounds bounds = header.localToScreen(header.getBoundsInLocal());
            collapsedPopup.show(header.getScene().getWindow(), bounds.getMaxX() + 6, bounds.getMinY());
        }
        // Consuming the click stops it from reaching handlers on parent nodes.
        event.consume();
    }

    private Popup buildCollapsedPopup() {
        VBox content = new VBox(0);
        // The flyout is styled inline, which does not depend on the sidebar's stylesheet being
        // applied to the popup window.
        content.setStyle("-fx-background-color: #1E293B;-fx-background-radius: 10px;-fx-padding: 8 0 8 0;-fx-min-width: 210px;-fx-effect: dropshadow(gaussian, rgba(0,0,0,0.35), 18, 0.1, 4, 4);");

        Label title = new Label(groupName.toUpperCase());
        title.setStyle("-fx-text-fill: #6B7280;-fx-font-size: 10px;-fx-font-weight: 700;-fx-padding: 4 16 8 16;");
        title.setMaxWidth(Double.MAX_VALUE);

        // The separator is one pixel high. Its width is bound to the content box, so it always
        // spans the full flyout.
        Rectangle sep = new Rectangle(0, 1);
        sep.setFill(Color.rgb(255, 255, 255, 0.07));
        sep.widthProperty().bind(content.widthProperty());
        content.getChildren().addAll(title, sep);

        for (SidebarSubItem sub : subItems) {
            Label item = new Label(sub.label());
            item.setMaxWidth(Double.MAX_VALUE);
            item.setStyle("-fx-text-fill: #E2E8F0;-fx-font-size: 13px;-fx-padding: 9 16 9 16;-fx-cursor: hand;-fx-background-radius: 0;");
            // Hover is shown by swapping between two complete style strings, so any change to the
            // base style must be made in both strings.
            item.setOnMouseEntered(e -> item.setStyle("-fx-text-fill: #F9FAFB;-fx-font-size: 13px;-fx-padding: 9 16 9 16;-fx-cursor: hand;-fx-background-color: rgba(255,255,255,0.08);-fx-background-radius: 0;"));
            item.setOnMouseExited(e -> item.setStyle("-fx-text-fill: #E2E8F0;-fx-font-size: 13px;-fx-padding: 9 16 9 16;-fx-cursor: hand;-fx-background-radius: 0;"));
            item.setOnMouseClicked(e -> {
                // select runs the same onSelect as the inline link, so navigation works the same
                // in both sidebar modes. The flyout then closes.
                sub.select();
                if (collapsedPopup != null) {
                    collapsedPopup.hide();
                }
            });
            content.getChildren().add(item);
        }

        Popup popup = new Popup();
        // With auto-hide set, a click outside closes the flyout; auto-fix moves it back inside the
        // screen if it would overflow.
        popup.setAutoHide(true);
        popup.setAutoFix(true);
        popup.getContent().add(content);
        return popup;
    }
}
