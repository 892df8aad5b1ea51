/*
 * Turns the permission catalogue and the keys already granted into a flat list of tree-picker
 * rows. buildCatalogRows hands both collections and a label lookup to
 * PermissionKeyTreeSupport.buildGroups. It then flattens the groups in order and maps each shared
 * row to the matching PermissionDualListRow record. Labels come from a navigation.properties file
 * chosen by the application's language. When that file or a key cannot be read, the fallback
 * passed into the lookup is used.
 */
package net.lanvilin.manager.client.common.ui.widget;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import net.lanvilin.manager.auth.PermissionDisplayLabels;
import net.lanvilin.manager.auth.PermissionKeyTreeSupport;

/**
 * Construction des lignes UI du tree picker de permissions (source + cible) à partir du catalogue.
 */
public final class PermissionKeyTreeClientSupport {

    private static final String NAVIGATION_RESOURCE_PREFIX = "net/lanvilin/competition/i18n/messages/";

    private PermissionKeyTreeClientSupport() {
    }

    /**
     * Construit les lignes regroupées à partir du catalogue complet.
     *
     * @param catalogKeys     permissions disponibles
     * @param selectedKeys    permissions déjà attribuées
     * @return lignes de l'arbre de permissions
     */
    public static List<PermissionDualListRow> buildCatalogRows(
            final Collection<String> catalogKeys,
            final Collection<String> selectedKeys) {
        List<PermissionDualListRow> rows = new ArrayList<>();
        for (PermissionKeyTreeSupport.PermissionTreeGroup group : PermissionKeyTreeSupport.buildGroups(
                catalogKeys,
                selectedKeys,
                navigationLabels())) {
            for (PermissionKeyTreeSupport.PermissionTreeRow row : group.rows()) {
                rows.add(toRow(row));
            }
        }
        // The returned list is unmodifiable.
        return List.copyOf(rows);
    }

    private static PermissionDisplayLabels navigationLabels() {
        // The lookup calls navigationBundle, and so rereads the file, on every call. Any runtime
        // failure, including the MissingResourceException raised for an absent file, yields the
        // fallback text, so a missing translation never stops the rows from being built.
        return PermissionDisplayLabels.fromLookup((key, fallback) -> {
            try {
                ResourceBundle bundle = navigationBundle();
                return bundle.containsKey(key) ? bundle.getString(key) : fallback;
            } catch (RuntimeException ex) {
                return fallback;
            }
        });
    }

    private static ResourceBundle navigationBundle() {
        String language = locale().getLanguage();
        // Only the language part of the locale is used. For example, a French locale resolves to
        // the prefix followed by "fr/navigation.properties", and country variants share that one
        // file.
        String resourcePath = NAVIGATION_RESOURCE_PREFIX + language + "/navigation.properties";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream stream = loader.getResourceAsStream(resourcePath)) {
            if (stream == null) {
                throw new MissingResourceException(
                        "Missing navigation bundle",
                        PermissionKeyTreeClientSupport.class.getName(),
                        resourcePath);
            }
            // A UTF-8 reader makes accented labels load correctly whatever the platform default
            // encoding is.
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return new PropertyResourceBundle(reader);
            }
        } catch (Exception e) {
            throw new MissingResourceException(
                    "Unable to load navigation bundle",
                    PermissionKeyTreeClientSupport.class.getName(),
                    resourcePath);
        }
    }

    private static Locale locale() {
        try {
            // Found by reflection, so this class has no compile-time reference to that one. Any
            // reflective failure, including an exception thrown inside locale(), falls back to the
            // JVM default locale.
            Class<?> i18n = Class.forName("net.lanvilin.manager.client.app.i18n.CompetitionI18n");
            return (Locale) i18n.getMethod("locale").invoke(null);
        } catch (ReflectiveOperationException ex) {
            return Locale.getDefault();
        }
    }

    private static PermissionDualListRow toRow(final PermissionKeyTreeSupport.PermissionTreeRow row) {
        // Exhaustive switch over the row kind. Each case copies fields one to one, and only LEAF
        // carries a permission key.
        return switch (row.kind()) {
            case ROOT_HEADER -> new PermissionDualListRow.RootHeader(row.rootLabel(), row.label(), row.treeDepth());
            case PATH_HEADER -> new PermissionDualListRow.PathHeader(row.rootLabel(), row.label(), row.treeDepth());
            case PERMISSION_HEADER -> new PermissionDualListRow.PermissionHeader(row.rootLabel(), row.label(), row.treeDepth());
            case FIELD_HEADER -> new PermissionDualListRow.FieldHeader(row.rootLabel(), row.label(), row.treeDepth());
            case LEAF -> new PermissionDualListRow.Leaf(row.rootLabel(), row.permissionKey(), row.label(), row.treeDepth());
        };
    }
}
