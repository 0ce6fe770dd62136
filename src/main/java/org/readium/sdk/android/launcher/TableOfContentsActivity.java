/*
 * Lists the package's table of contents, or a fresh "toc" table when there is no package or table,
 * the same as the inherited method.
 */
package org.readium.sdk.android.launcher;

import org.readium.sdk.android.components.navigation.NavigationTable;

public class TableOfContentsActivity  extends NavigationTableActivity {

	@Override
	protected NavigationTable getNavigationTable() {
		NavigationTable table = null;
		if (pckg!=null){
			table = pckg.getTableOfContents();
		}

		if (table == null) {
			table = new NavigationTable("toc", "", "");
		}
		return table;
	}
}
