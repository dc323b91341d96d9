// Adaptor for MaterialDrawer's obfuscated DividerDrawerItem (c.g): the served DividerDrawerItem 6.0.9.
package com.mikepenz.materialdrawer.c;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;

public class g extends DividerDrawerItem {
}
