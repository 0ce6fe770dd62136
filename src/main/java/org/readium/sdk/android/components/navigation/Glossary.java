package org.readium.sdk.android.components.navigation;

/**
 * Grouping structure for contents: page list, list of illustrations, list of tables, glossary,
 * index entries, glossary, gui dialog elements, etc.
 *
 */
public class Glossary extends NavigationElement {
    /**
     * Passes the title to NavigationElement and adds no behaviour of its own.
     */
    public Glossary(String title) {
        super(title);
    }
}
