package com.cyralin.wubiime.ime.widget.softkeyboardview;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of keys; rowId -1 means the row is always shown.
 */
public class KeyRow {
    public List keys = new ArrayList();
    int rowId = -1;
}
